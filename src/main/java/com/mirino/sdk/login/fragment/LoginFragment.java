/*
 * Account-and-password login screen. Once the view is ready, it looks up its widgets, attaches
 * listeners and puts the caret at the end of the account text. An edit to either field enables the
 * login button only when both trimmed values pass validation. One click handler routes the guest,
 * phone, forgot-password and login views. A login tap posts the name and an encrypted password; on
 * success it stores the session data, notifies the SDK and closes the hosting activity.
 */
package com.mirino.sdk.login.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirino.sdk.BSSDK;
import com.mirino.sdk.base.BaseFragment;
import com.mirino.sdk.callback.ResponseCallback;
import com.mirino.sdk.even.EventManager;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.openbean.CheckTokenEntity;
import com.mirino.sdk.forgetpassword.ForgetPasswordFragment;
import com.mirino.sdk.utils.Encryptor;
import com.mirino.sdk.utils.HealthReporter;
import com.mirino.sdk.utils.InputValidator;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.ToastUtils;
import com.mirino.sdk.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText accountInput;
    private EditText passwordInput;
    private ImageView passwordToggle;
    private CheckBox rememberCheckBox;
    private TextView forgotPasswordView;
    private Button loginButton;
    private Button phoneLoginButton;
    private Button guestLoginButton;
    private ImageView logoView;

    /**
     * Holds the button label captured just before a request replaces it with a progress text, so
     * both callbacks can put it back.
     */
    private String originalButtonText;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public int getLayoutId() {
        // The layout is found by its resource name at run time rather than through a generated id.
        return ResourceUtils.getLayoutId(activity, "bssdk_fragment_name_login");
    }

    /**
     * Views are looked up by their resource entry names; bindListeners dereferences these fields,
     * so this must run before it.
     */
    @Override
    protected void initViews() {
        accountInput = (EditText) findViewByName("et_login_account");
        passwordInput = (EditText) findViewByName("et_login_password");
        passwordToggle = (ImageView) findViewByName("iv_login_password_state");
        rememberCheckBox = (CheckBox) findViewByName("cv_login_state");
        forgotPasswordView = (TextView) findViewByName("tv_login_forget_password");
        loginButton = (Button) findViewByName("btn_login_goto");
        phoneLoginButton = (Button) findViewByName("btn_login_phone_goto");
        guestLoginButton = (Button) findViewByName("btn_login_as_guest");
        logoView = (ImageView) findViewByName("iv_login_logo");
    }

    /**
     * Every view except the password toggle shares this fragment's onClick. Each text field gets
     * its own watcher instance, but every watcher reads both fields.
     */
    private void bindListeners() {
        phoneLoginButton.setOnClickListener(this);
        guestLoginButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
        logoView.setOnClickListener(this);

        accountInput.addTextChangedListener(new LoginTextWatcher());
        passwordInput.addTextChangedListener(new LoginTextWatcher());

        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's activated state is the only record of whether the password is
                // currently shown.
                passwordToggle.setActivated(!passwordToggle.isActivated());
                // An activated toggle shows the characters; otherwise they are masked.
                passwordInput.setInputType(passwordToggle.isActivated()
                        ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Changing the input type can move the caret, so it is put back after the last
                // character.
                Editable editable = passwordInput.getText();
                if (editable != null) {
                    Selection.setSelection(editable, editable.length());
                }
            }
        });
    }

    /**
     * Calls the two UserUtils loaders, then moves the caret to the end of whatever the account
     * field holds.
     */
    public void focusAccount() {
        UserUtils.loadAccount();
        UserUtils.loadSession();
        Editable editable = accountInput.getText();
        if (editable != null) {
            Selection.setSelection(editable, editable.length());
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch checks its field for null first, because a click is matched by comparing ids
        // with views that initViews has already found.
        if (guestLoginButton != null && v.getId() == guestLoginButton.getId()) {
            // On API 23 and later, guest login needs external-storage write permission. If it is
            // missing, this tap only asks for it with request code 1 and returns without
            // navigating.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    String[] strings = {Manifest.permission.WRITE_EXTERNAL_STORAGE,};
                    activity.requestPermissions(strings, 1);
                    return;
                }
            }
            // Guest and forgot-password screens replace the fl_sdk_parent container, while phone
            // login replaces only fl_login_parent.
            replaceFragment(GuestLoginFragment.newInstance(), "fl_sdk_parent");
        } else if (phoneLoginButton != null && v.getId() == phoneLoginButton.getId()) {
            replaceFragment(PhoneLoginFragment.newInstance(), "fl_login_parent");
        } else if (forgotPasswordView != null && v.getId() == forgotPasswordView.getId()) {
            replaceFragment(ForgetPasswordFragment.newInstance(), "fl_sdk_parent");
        } else if (loginButton != null && v.getId() == loginButton.getId()) {
            // Both values are trimmed, so leading or trailing spaces in the password are never
            // sent.
            String userName = accountInput.getText().toString().trim();
            String userPwd = passwordInput.getText().toString().trim();

            originalButtonText = loginButton.getText().toString();
            // Disabling the button stops further taps from sending a second request until one of
            // the callbacks re-enables it.
            loginButton.setEnabled(false);
            loginButton.setText("正在登录中...");

            Map<String, String> params = new HashMap<>(16);
            params.put("user_name", userName);
            // The password is encrypted and then upper-cased. login_type 1 marks an account login;
            // the phone screen sends 2.
            params.put("user_pwd", Encryptor.encrypt(userPwd).toUpperCase());
            params.put("login_type", "1");
            HttpRequest.getInstance().url("https://api.example/ucentersdk/login.html")
                    .params(params).execute(new ResponseCallback<BaseResponse<CheckTokenEntity>>() {
                        @Override
                        public void onSuccess(BaseResponse<CheckTokenEntity> response) {
                            // The label and enabled state are restored before branching, so the
                            // button comes back whether the server accepts or rejects the login.
                            loginButton.setText(originalButtonText);
                            loginButton.setEnabled(true);
                            // On success the steps run in this order: keep the response on the SDK
                            // init object, send event 4, persist token, id, name, age and ID card,
                            // tell the login helper, start the health check, then finish the
                            // activity.
                            if (response.isSuccess()) {
                                //登录成功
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
                                // A rejected login shows the server message and sends it with
                                // event 5; the screen stays open for another try.
                                ToastUtils.show(activity, response.getMessage());
                                EventManager.getInstance().sendEvent(5, response.getMessage());
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // Request errors send event 5 with the exception message but show no
                            // toast; the button is still restored.
                            EventManager.getInstance().sendEvent(5, e.getMessage());
                            loginButton.setText(originalButtonText);
                            loginButton.setEnabled(true);
                        }
                    });
        }
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        // initViews must run before bindListeners, which dereferences the views it finds;
        // focusAccount comes last.
        initViews();
        bindListeners();
        focusAccount();
    }

    private class LoginTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are read on any edit, so the button follows the combined result, not
            // just the field that changed.
            String account = accountInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            boolean enable = InputValidator.isValidInput(account)
                    && InputValidator.isValidPassword(password);
            loginButton.setEnabled(enable);
        }
    }
}
