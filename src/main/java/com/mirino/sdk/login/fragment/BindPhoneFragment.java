package com.mirino.sdk.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mirino.sdk.base.BaseFragment;
import com.mirino.sdk.callback.ActivityHttpCallback;
import com.mirino.sdk.callback.ResponseCallback;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.utils.CountDownButtonTimer;
import com.mirino.sdk.utils.InputValidator;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.ToastUtils;
import com.mirino.sdk.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @category 手机绑定页
 */
public class BindPhoneFragment extends BaseFragment implements View.OnClickListener {

    private EditText phoneInput, authCodeInput;
    private Button sendCodeButton;
    private Button doneButton;
    private ImageView backButton;
    private CountDownButtonTimer countDownTimer;

    /**
     * 更新按钮状态
     */
    private void updateButtonStates() {
        String phoneStr = phoneInput.getText().toString().trim();
        String codeStr = authCodeInput.getText().toString().trim();

        boolean phoneCheck = InputValidator.isValidInput(phoneStr);
        sendCodeButton.setEnabled(phoneCheck && !countDownTimer.isCounting());

        boolean btnCheck = InputValidator.isValidInput(phoneStr)
                && InputValidator.isLengthBetween(codeStr, 4, 4);
        doneButton.setEnabled(btnCheck);
    }

    private class PhoneInputWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            updateButtonStates();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        phoneInput.addTextChangedListener(new PhoneInputWatcher());
        authCodeInput.addTextChangedListener(new PhoneInputWatcher());
    }

    public static BindPhoneFragment newInstance() {
        return new BindPhoneFragment();
    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "bssdk_fragment_bind_phone");
    }

    @Override
    protected void initViews() {

        phoneInput = (EditText) findViewByName("et_bind_phone_account");
        authCodeInput = (EditText) findViewByName("et_bind_phone_auth_code");

        sendCodeButton = (Button) findViewByName("btn_bind_phone_auth_code");
        doneButton = (Button) findViewByName("btn_bind_phone_done");

        backButton = (ImageView) findViewByName("iv_bind_phone_back");

        countDownTimer = new CountDownButtonTimer(sendCodeButton, 60000, 1000);
    }

    @Override
    public void onClick(View view) {
        if (this.backButton != null && view.getId() == this.backButton.getId()) { //返回
            obtainFragmentManager(activity).popBackStack();
        } else if (this.sendCodeButton != null && view.getId() == this.sendCodeButton.getId()) { //发送验证码
            Map<String, String> map = new HashMap<>(16);
            map.put("mobile", phoneInput.getText().toString().trim());
            map.put("sms_type", "bindMobile");
            HttpRequest.getInstance().url("https://api.gamesdk.example/sms/sendSms.html").params(map)
                    .execute(new ActivityHttpCallback<BaseResponse<Object>>(activity) {
                        @Override
                        public void onSuccess(BaseResponse<Object> objectBaseResponse) {
                            ToastUtils.show(BindPhoneFragment.this.activity, objectBaseResponse.getMessage());
                            if (objectBaseResponse.isSuccess()) {
                                BindPhoneFragment.this.countDownTimer.start();
                            }
                        }
                    });
        } else if (this.doneButton != null && view.getId() == this.doneButton.getId()) { //确定绑定
            Map<String, String> map = new HashMap<>(16);
            map.put("mobile", phoneInput.getText().toString().trim());
            map.put("sms_yzm", authCodeInput.getText().toString().trim());
            map.put("guid", UserUtils.getGuid());
            HttpRequest.getInstance().url("https://api.gamesdk.example/ucentersdk/bindMobile.html").params(map)
                    .execute(new ResponseCallback<BaseResponse<Object>>() {
                        @Override
                        public void onError(Exception e) {
                            ToastUtils.show(activity, "网络异常，请稍后重试");
                        }

                        @Override
                        public void onSuccess(BaseResponse<Object> objectBaseResponse) {
                            ToastUtils.show(activity, objectBaseResponse.getMessage());

                            if (objectBaseResponse.isSuccess()) {
                                activity.finish();
                            }
                        }
                    });
        }
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        this.initViews();
        this.bindListeners();
    }
}
