/*
 * Phone-number login screen that signs in with an SMS code. Edits to either field call
 * updateButtons. It enables the send-code button for a valid number when no countdown is running,
 * and the login button for a valid number plus a four-character code. Sending a code starts a
 * 60-second countdown on success. Logging in requires the agreement box, posts the number and
 * code, and on success saves the session, notifies the SDK and finishes the activity.
 */
package com.mirino.sdk.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mirino.sdk.BSSDK;
import com.mirino.sdk.base.BaseFragment;
import com.mirino.sdk.callback.ActivityHttpCallback;
import com.mirino.sdk.even.EventManager;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.openbean.CheckTokenEntity;
import com.mirino.sdk.utils.CountDownButtonTimer;
import com.mirino.sdk.utils.HealthReporter;
import com.mirino.sdk.utils.InputValidator;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.ToastUtils;
import com.mirino.sdk.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText phoneInput;
    private EditText authCodeInput;
    private Button sendCodeButton;
    private CheckBox agreeCheckBox;
    private Button loginButton;
    private TextView backView;
    /**
     * Drives the send-code button's countdown. updateButtons checks isCounting so that text edits
     * cannot re-enable the button while the count runs.
     */
    private CountDownButtonTimer countDownTimer;

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "bssdk_fragment_phone_login");
    }

    public static PhoneLoginFragment newInstance() {
        return new PhoneLoginFragment();
    }

    @Override
    protected void initViews() {
        phoneInput = (EditText) findViewByName("et_phone_login_account");
        authCodeInput = (EditText) findViewByName("et_phone_login_auth_code");
        sendCodeButton = (Button) findViewByName("btn_phone_login_auth_code");
        agreeCheckBox = (CheckBox) findViewByName("cv_phone_login_state");
        loginButton = (Button) findViewByName("btn_phone_login_goto");
        backView = (TextView) findViewByName("tv_phone_login_back");

        // Built after sendCodeButton is found, since it takes that button: 60000 ms in total at
        // 1000 ms ticks gives 60 ticks.
        countDownTimer = new CountDownButtonTimer(sendCodeButton, 60000L, 1000L);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Each field gets a separate watcher instance, and each watcher simply calls
        // updateButtons, which reads both fields.
        phoneInput.addTextChangedListener(new PhoneLoginTextWatcher());
        authCodeInput.addTextChangedListener(new PhoneLoginTextWatcher());

    }

    /**
     * Recomputed on every edit from the trimmed texts. The agreement box plays no part here and is
     * checked only when login is tapped.
     */
    private void updateButtons() {
        String phone = phoneInput.getText().toString().trim();
        String authCode = authCodeInput.getText().toString().trim();
        boolean sendCodeButtonEnabled = InputValidator.isValidInput(phone);
        if (countDownTimer.isCounting()) {
            sendCodeButton.setEnabled(false);
        } else {
            sendCodeButton.setEnabled(sendCodeButtonEnabled);
        }

        // isLengthBetween(authCode, 4, 4) needs exactly four characters: "1234" passes, while
        // "123" and "12345" do not.
        boolean loginButtonEnabled = InputValidator.isValidInput(phone)
                && InputValidator.isLengthBetween(authCode, 4, 4);
        loginButton.setEnabled(loginButtonEnabled);


    }

    @Override
    public void onClick(View v) {
        if (backView != null && v.getId() == backView.getId()) {
            // Back pops the fragment back stack, returning to the screen this one replaced.
            obtainFragmentManager(activity).popBackStack();
        } else if (sendCodeButton != null && v.getId() == sendCodeButton.getId()) {
            Map<String, String> params = new HashMap<>(16);
            params.put("mobile", phoneInput.getText().toString().trim());
            // The fast_login SMS type asks for a login code; the register screen sends register
            // instead.
            params.put("sms_type", "fast_login");
            HttpRequest.getInstance().url("https://api.example/sms/sendSms.html").params(params)
                    .execute(new ActivityHttpCallback<BaseResponse<Object>>(activity) {
                        @Override
                        public void onSuccess(BaseResponse<Object> response) {
                            // The server message is shown either way, but the countdown starts
                            // only when the send succeeded, so a failed send leaves the button
                            // usable.
                            ToastUtils.show(activity, response.getMessage());
                            if (response.isSuccess()) {
                                countDownTimer.start();
                            }
                        }
                    });
        } else if (loginButton != null && v.getId() == loginButton.getId()) {
            // With the agreement unchecked, only a toast is shown and no request is sent, as on
            // the register tab.
            if (!agreeCheckBox.isChecked()) {
                ToastUtils.show(activity, getString(ResourceUtils.getStringId(activity, "bssdk_user_agreement_request")));
                return;
            }
            Map<String, String> params = new HashMap<>(16);
            params.put("mobile", phoneInput.getText().toString().trim());
            params.put("sms_yzm", authCodeInput.getText().toString().trim());
            // login_type 2 marks a phone-code login; no password is sent.
            params.put("login_type", "2");
            HttpRequest.getInstance().url("https://api.example/ucentersdk/login.html").params(params)
                    .execute(new ActivityHttpCallback<BaseResponse<CheckTokenEntity>>(activity) {
                        @Override
                        public void onSuccess(BaseResponse<CheckTokenEntity> response) {
                            // The success path matches the account login: store the response, send
                            // event 4, save the session data, notify the login helper, start the
                            // health check, then finish the activity.
                            if (response.isSuccess()) {
                                BSSDK.getInstance().getBssdkInit().loginResponse = response;
                                EventManager.getInstance().sendEvent(4, response);
                                UserUtils.saveLogin(response.getData().bs_token, response.getData().bs_guid,
                                        response.getData().bs_uname);
                                UserUtils.saveAge(response.getData().age);
                                UserUtils.saveIdCard(response.getData().idCard);
                                BSSDK.getInstance().getBssdkInit().getLoginHelper().onLoginSuccess();
                                HealthReporter.startHealthCheck();
                                activity.finish();
                            } else {
                                ToastUtils.show(activity, response.getMessage());
                                EventManager.getInstance().sendEvent(5, response.getMessage());
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // Errors only send event 5 with the exception message. The login
                            // button was never disabled here, so nothing needs restoring.
                            EventManager.getInstance().sendEvent(5, e.getMessage());
                        }
                    });
        }
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        // The watchers use the views and the timer created in initViews, so it must run first.
        initViews();
        bindListeners();
    }

    private class PhoneLoginTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateButtons();
        }
    }
}
