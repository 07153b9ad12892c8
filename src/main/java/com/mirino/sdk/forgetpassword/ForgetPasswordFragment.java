package com.mirino.sdk.forgetpassword;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mirino.sdk.base.BaseFragment;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.callback.ResponseCallback;
import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.utils.CountDownButtonTimer;
import com.mirino.sdk.utils.Encryptor;
import com.mirino.sdk.utils.InputValidator;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener {
    private ImageView backButton, closeButton;
    private EditText phoneInput, authCodeInput, passwordInput, passwordAgainInput;
    private Button submitButton, sendCodeButton;
    private CountDownButtonTimer countDownTimer;

    private class PasswordInputWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            String phoneStr = phoneInput.getText().toString().trim();
            String codeStr = authCodeInput.getText().toString().trim();
            String passwordStr = passwordInput.getText().toString().trim();
            String passwordA = passwordAgainInput.getText().toString().trim();
            sendCodeButton.setEnabled(InputValidator.isValidPhone(phoneStr) && !countDownTimer.isCounting());
            boolean submitCheck = InputValidator.isValidInput(passwordStr)
                    && InputValidator.isValidInput(passwordA)
                    && InputValidator.isValidPhone(phoneStr)
                    && InputValidator.isLengthBetween(codeStr, 4, 4);
            submitButton.setEnabled(submitCheck);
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
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        phoneInput.addTextChangedListener(new PasswordInputWatcher());
        authCodeInput.addTextChangedListener(new PasswordInputWatcher());
        passwordInput.addTextChangedListener(new PasswordInputWatcher());
        passwordAgainInput.addTextChangedListener(new PasswordInputWatcher());
    }

    public static ForgetPasswordFragment newInstance() {
        return new ForgetPasswordFragment();
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewByName("iv_forget_password_back");
        closeButton = (ImageView) findViewByName("iv_forget_password_close");

        phoneInput = (EditText) findViewByName("et_forget_password_phone");
        authCodeInput = (EditText) findViewByName("et_forget_password_auth_code");
        passwordInput = (EditText) findViewByName("et_forget_password");
        passwordAgainInput = (EditText) findViewByName("et_forget_password_again");

        submitButton = (Button) findViewByName("btn_forget_password_goto");
        sendCodeButton = (Button) findViewByName("btn_forget_password_auth_code");
        countDownTimer = new CountDownButtonTimer(sendCodeButton, 60000, 1000);
    }

    @Override
    public void onClick(View view) {
        if (this.closeButton != null && view.getId() == this.closeButton.getId()) {
            this.activity.finish();
        } else if (this.backButton != null && view.getId() == this.backButton.getId()) {
            obtainFragmentManager(activity).popBackStack();
        } else if (this.sendCodeButton != null && view.getId() == this.sendCodeButton.getId()) {
            Map<String, String> map = new HashMap<String, String>(16);
            map.put("mobile", phoneInput.getText().toString().trim());
            map.put("sms_type", "find_pwd");
            HttpRequest.getInstance().url("https://api.gamesdk.example/sms/sendSms.html").params(map).execute(new ResponseCallback<BaseResponse<Object>>() {
                @Override
                public void onSuccess(BaseResponse<Object> objectBaseResponse) {
                    ToastUtils.show(activity, objectBaseResponse.getMessage());
                    if (objectBaseResponse.isSuccess()) {
                        countDownTimer.start();
                    }
                }
            });
        } else if (this.submitButton != null && view.getId() == this.submitButton.getId()) {
            Map<String, String> map = new HashMap<String, String>(16);
            map.put("mobile", phoneInput.getText().toString().trim());
            map.put("user_pwd", Encryptor.encrypt(passwordInput.getText().toString().trim()));
            map.put("again_user_pwd", Encryptor.encrypt(passwordAgainInput.getText().toString().trim()));
            map.put("sms_yzm", authCodeInput.getText().toString().trim());
            HttpRequest.getInstance().url("https://api.gamesdk.example/ucentersdk/forgetPwd.html").params(map).execute(new ResponseCallback<BaseResponse<Object>>() {
                @Override
                public void onSuccess(BaseResponse<Object> objectBaseResponse) {
                    if (objectBaseResponse.isSuccess()) {
                        obtainFragmentManager(activity).popBackStack();
                    }
                    ToastUtils.show(activity, objectBaseResponse.getMessage());
                }
            });
        }
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        this.initViews();
        this.bindListeners();
    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "bssdk_fragment_forget_password");
    }

}
