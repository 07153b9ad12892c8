/*
 * Registration tab that creates an account from a user name, password, phone number and SMS code.
 * Every edit to any of the four fields recomputes the send-code and register buttons, and the
 * countdown timer keeps the send button off while it runs. The layout comes from the tab value set
 * through setTab. A successful registration clears the form, saves the returned session and, when
 * the parent is a LoginParentFragment, switches it to tab 0.
 */
package com.mirino.sdk.login.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirino.sdk.activity.BSSDKWebViewActivity;
import com.mirino.sdk.bean.RegisterEntity;
import com.mirino.sdk.callback.ResponseCallback;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.ui.login.tab.MainTab;
import com.mirino.sdk.utils.CountDownButtonTimer;
import com.mirino.sdk.utils.Encryptor;
import com.mirino.sdk.utils.InputValidator;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.ToastUtils;
import com.mirino.sdk.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterFragment extends BaseTabFragment<MainTab> implements View.OnClickListener {

    private EditText usernameInput;
    private EditText passwordInput;
    private ImageView passwordToggle;
    private EditText phoneInput;
    private EditText authCodeInput;
    private Button sendCodeButton;
    private CheckBox agreementCheckBox;
    private Button registerButton;
    private TextView agreementLink;
    /**
     * Uses the same 60-second, one-second-tick timer as the phone-login screen, created in
     * initViews after the button it controls.
     */
    private CountDownButtonTimer countDownTimer;

    /**
     * Runs after every edit to any of the four fields and reads all four, so the result never
     * depends on which field changed.
     */
    private void updateRegisterButton() {
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String authCode = authCodeInput.getText().toString().trim();
        // The phone is checked with isValidPhone here, not isValidInput as on the phone-login
        // screen. The button also stays off while a countdown runs.
        sendCodeButton.setEnabled(InputValidator.isValidPhone(phone) && !countDownTimer.isCounting());
        // Registration needs all four checks at once. For example, a valid name, password and
        // phone with a three-character code stays disabled until a fourth character is typed.
        boolean enable = InputValidator.isValidInput(username)
                && InputValidator.isValidInput(password) && InputValidator.isValidPhone(phone)
                && InputValidator.isLengthBetween(authCode, 4, 4);
        registerButton.setEnabled(enable);
    }

    /**
     * Each setText fires the watchers, so the buttons are recomputed four times while the form
     * empties.
     */
    private void clearInputs() {
        usernameInput.setText("");
        passwordInput.setText("");
        phoneInput.setText("");
        authCodeInput.setText("");
    }

    /**
     * Four separate watcher instances, one per field, all call updateRegisterButton.
     */
    private void bindListeners() {
        usernameInput.addTextChangedListener(new RegisterTextWatcher());
        passwordInput.addTextChangedListener(new RegisterTextWatcher());
        phoneInput.addTextChangedListener(new RegisterTextWatcher());
        authCodeInput.addTextChangedListener(new RegisterTextWatcher());

        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordToggle.setActivated(!passwordToggle.isActivated());
                // Same toggle as the login screen: visible when activated, masked otherwise, with
                // the caret moved to the end afterwards.
                passwordInput.setInputType(passwordToggle.isActivated()
                        ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                Spannable spanText = passwordInput.getText();
                if (spanText != null) {
                    Selection.setSelection(spanText, spanText.length());
                }
            }
        });

        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreementLink.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        usernameInput = (EditText) findViewByName("et_refister_account");
        passwordInput = (EditText) findViewByName("et_refister_password");
        passwordToggle = (ImageView) findViewByName("iv_refister_password_state");
        phoneInput = (EditText) findViewByName("et_refister_phone");
        authCodeInput = (EditText) findViewByName("et_refister_auth_code");
        sendCodeButton = (Button) findViewByName("btn_refister_auth_code");
        agreementCheckBox = (CheckBox) findViewByName("cv_refister_login_state");
        registerButton = (Button) findViewByName("btn_refister_togo");
        agreementLink = (TextView) findViewByName("tv_refister_user_agreement");
        countDownTimer = new CountDownButtonTimer(sendCodeButton, 60000L, 1000L);
    }

    @Override
    public void onClick(View v) {
        if (agreementLink != null && v.getId() == agreementLink.getId()) {
            // The agreement link opens the SDK's web view activity, with an empty string as its
            // last argument.
            BSSDKWebViewActivity.start(activity, "http://www.site.example/about/user_agreement.html", "");
        } else if (sendCodeButton != null && v.getId() == sendCodeButton.getId()) {
            Map<String, String> params = new HashMap<>(16);
            params.put("mobile", phoneInput.getText().toString().trim());
            // The register SMS type requests a registration code. Success starts the countdown;
            // failure only shows the message and leaves the button enabled.
            params.put("sms_type", "register");
            HttpRequest.getInstance().url("https://api.example/sms/sendSms.html").params(params)
                    .execute(new ResponseCallback<BaseResponse<Object>>() {
                        @Override
                        public void onSuccess(BaseResponse<Object> response) {
                            ToastUtils.show(activity, response.getMessage());
                            if (response.isSuccess()) {
                                countDownTimer.start();
                            }
                        }
                    });
        } else if (registerButton != null && v.getId() == registerButton.getId()) {
            // Without the agreement checked, a toast is shown and nothing is sent.
            if (!agreementCheckBox.isChecked()) {
                ToastUtils.show(activity, getString(ResourceUtils.getStringId(activity, "bssdk_user_agreement_request")));
                return;
            }
            Map<String, String> params = new HashMap<>(16);
            // The password is encrypted but, unlike in the account-login request, not upper-cased.
            params.put("user_pwd", Encryptor.encrypt(passwordInput
                    .getText().toString().trim()));
            params.put("user_name", usernameInput.getText().toString().trim());
            params.put("mobile", phoneInput.getText().toString().trim());
            params.put("sms_yzm", authCodeInput.getText().toString().trim());
            params.put("register_type", "1");

            HttpRequest.getInstance().url("https://api.example/ucentersdk/register.html").params(params)
                    .execute(new ResponseCallback<BaseResponse<RegisterEntity>>() {
                        @Override
                        public void onSuccess(BaseResponse<RegisterEntity> response) {
                            // The server message is shown whether or not registration succeeded.
                            ToastUtils.show(activity, response.getMessage());
                            if (response.isSuccess()) {
                                // On success the form is cleared first, then the returned token,
                                // id and name are saved. Unlike the login screens, no event is
                                // sent and the activity stays open.
                                clearInputs();
                                UserUtils.saveLogin(response.getData().bs_token,
                                        response.getData().bs_guid, response.getData().bs_uname);
                                // Only a parent that is a LoginParentFragment is asked to switch,
                                // to tab 0; under any other parent this tab stays shown.
                                Fragment fragment = getParentFragment();
                                if (fragment instanceof LoginParentFragment) {
                                    ((LoginParentFragment) fragment).selectTab(0);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        // initViews runs first, since the listeners and watchers use the views and the timer it
        // creates.
        initViews();
        bindListeners();
    }

    @Override
    public int getLayoutId() {
        // setTab must be called before the layout is requested; tab is read directly, so an unset
        // tab throws NullPointerException.
        return tab.layoutId;
    }

    private class RegisterTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateRegisterButton();
        }
    }
}
