/*
 * Lets the signed-in user bind a phone number by requesting an SMS code and then submitting the
 * number with that code. onViewReady runs initViews, bindListeners and loadData in that order, so
 * the views exist before listeners attach to them. Every text change in either field calls
 * updateButtonStates. That method enables the send button only for a valid number while the
 * 60-second timer is idle, and the confirm button only for a valid number with a code of the
 * required length. A successful bind writes the number into the SDK's cached login result and pops
 * this page off the back stack.
 */
package com.mirino.sdk.ui.slidingview.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mirino.sdk.BSSDK;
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
 * 绑定手机页面
 *
 */
public class BindPhoneFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 参数1
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * 参数2
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * 返回按钮
     */
    private TextView backView;

    /**
     * 手机号
     */
    private EditText phoneEditText;

    /**
     * 验证码
     */
    private EditText codeEditText;

    /**
     * 发送手机验证码按钮
     */
    private Button sendCodeButton;

    /**
     * 提交按钮
     */
    private Button confirmButton;

    /**
     * 获取验证码获取后Timer
     */
    private CountDownButtonTimer codeTimer;

    @Override
    public int getLayoutId() {
        // Resolves the layout by resource name at run time rather than through a generated R
        // constant.
        return ResourceUtils.getLayoutId(activity, "bssdk_fragment_bind_phone_center");
    }

    @Override
    protected void initViews() {
        backView = (TextView) findViewByName("tv_bind_phone_back");
        phoneEditText = (EditText) findViewByName("et_bind_phone_phone");
        codeEditText = (EditText) findViewByName("et_bind_phone_code");
        sendCodeButton = (Button) findViewByName("btn_bind_phone_auth_code");
        confirmButton = (Button) findViewByName("btn_bind_phone_confirm");

        //系统默认的Tab(下组件选择)指向更改
        //焦点由手机号输入框→验证码输入框
        phoneEditText.setNextFocusDownId(codeEditText.getId());
        //焦点由验证码输入框→提交按钮
        codeEditText.setNextFocusDownId(confirmButton.getId());
        //焦点由提交按钮→恒不再移动
        confirmButton.setNextFocusDownId(0);

        // Counts 60,000 ms in 1,000 ms steps, so one successful request gives 60 ticks of
        // countdown; updateButtonStates reads isCounting so typing during the countdown cannot
        // re-enable the send button.
        codeTimer = new CountDownButtonTimer(sendCodeButton, 60 * 1000, 1000);
    }

    @Override
    protected void loadData() {
    }

    private void updateButtonStates() {
        // Both inputs are trimmed before validation, and onClick trims them the same way, so a
        // number with surrounding spaces is validated and sent in the same form.
        String phone = phoneEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();
        boolean phoneNumberCheckRet = InputValidator.isValidPhone(phone);
        // Both conditions are needed: a valid number alone would let the user resend while the
        // countdown from the last request is still running.
        sendCodeButton.setEnabled(phoneNumberCheckRet && !codeTimer.isCounting());
        // Passes 4 as both the lower and the upper length bound, so confirm depends on the code
        // length matching that single value as well as on the number being valid.
        boolean canConfirm = InputValidator.isValidPhone(phone)
                && InputValidator.isLengthBetween(code, 4, 4);
        confirmButton.setEnabled(canConfirm);
    }

    @Override
    public void onClick(View v) {
        // Each branch checks its field for null before comparing ids, so a click cannot fail on a
        // view reference that has not been assigned.
        if (backView != null && v.getId() == backView.getId()) {
            obtainFragmentManager(activity).popBackStack();
        } else if (sendCodeButton != null && v.getId() == sendCodeButton.getId()) {
            Map<String, String> params = new HashMap<>(16);
            params.put("mobile", phoneEditText.getText().toString().trim());
            params.put("sms_type", "bindMobile");
            // Uses ActivityHttpCallback bound to the host activity and overrides only onSuccess,
            // so network errors are left to that base class.
            HttpRequest.getInstance().url("https://sdkapi.example/sms/sendSms.html").params(params).execute(new ActivityHttpCallback<BaseResponse<Object>>(activity) {
                @Override
                public void onSuccess(BaseResponse<Object> r) {
                    ToastUtils.show(BindPhoneFragment.this.activity, r.getMessage());
                    // The server message is shown whatever the outcome, but the countdown starts
                    // only when the server reports success, so a failed send does not lock the
                    // button.
                    if (r.isSuccess()) {
                        codeTimer.start();
                    }
                }
            });
        } else if (confirmButton != null && v.getId() == confirmButton.getId()) {
            Map<String, String> params = new HashMap<>(16);
            params.put("mobile", phoneEditText.getText().toString().trim());
            params.put("sms_yzm", codeEditText.getText().toString().trim());
            // Besides the trimmed number and the typed code sent as sms_yzm, the request
            // identifies the account by the guid from UserUtils.
            params.put("guid", UserUtils.getGuid());
            HttpRequest.getInstance().url("https://sdkapi.example/ucentersdk/bindMobile.html").params(params).execute(new ResponseCallback<BaseResponse<Object>>() {
                @Override
                public void onSuccess(BaseResponse<Object> r) {
                    ToastUtils.show(BindPhoneFragment.this.activity, r.getMessage());
                    if (r.isSuccess()) {
                        // Writes the bound number into the in-memory login result, so code reading
                        // that cached result sees it without another login.
                        BSSDK.getInstance().getBssdkInit().loginResponse.result.phone = phoneEditText.getText().toString().trim();
                        BindPhoneFragment.this.obtainFragmentManager(BindPhoneFragment.this.activity).popBackStack();
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Transport failures get a fixed network-error toast, while server-side
                    // rejections arrive through onSuccess with isSuccess false.
                    ToastUtils.show(BindPhoneFragment.this.activity, "网络异常，请稍后重试");
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        // initViews must run first because bindListeners dereferences the fields it fills.
        initViews();
        bindListeners();
        loadData();
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        backView.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        // A separate watcher per field, each re-evaluating both buttons, since the confirm button
        // depends on both inputs.
        phoneEditText.addTextChangedListener(new InputWatcher());
        codeEditText.addTextChangedListener(new InputWatcher());
        confirmButton.setOnClickListener(this);
    }

    /**
     * 输入框变化监听
     */
    private class InputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateButtonStates();
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BindPhoneFragment.
     */
    public static BindPhoneFragment newInstance(String param1, String param2) {
        // Stores the two strings in the arguments bundle under ARG_PARAM1 and ARG_PARAM2 so they
        // survive fragment re-creation; onCreate reads them back from there.
        BindPhoneFragment fragment = new BindPhoneFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
}
