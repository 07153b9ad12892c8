/*
 * Moves the account to a new phone number in two steps: request an SMS code for the number, then
 * submit the number, the code and the password. Any edit in the three fields calls
 * updateButtonStates. That method gates the code button on the phone field and on the shared
 * countDownTimer not running. It gates confirm on the phone field, a four-character code and a
 * non-empty password. The countdown starts only after the server accepts the SMS request. Confirm
 * posts the encrypted password with the code and pops the screen on success. initViews must run
 * before any watcher fires, because updateButtonStates uses countDownTimer and the view fields.
 */
package com.mirino.sdk.ui.slidingview.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mirino.sdk.base.BaseFragment;
import com.mirino.sdk.callback.ActivityHttpCallback;
import com.mirino.sdk.callback.ResponseCallback;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.utils.CountDownButtonTimer;
import com.mirino.sdk.utils.Encryptor;
import com.mirino.sdk.utils.InputValidator;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.ToastUtils;
import com.mirino.sdk.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 更换手机
 *
 */
public class ChangePhoneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in initViews and bound to the code button. It is started only after a successful SMS
     * request, and its isCounting state feeds updateButtonStates.
     */
    private CountDownButtonTimer countDownTimer;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private TextView backView;

    private EditText phoneInput;

    private EditText codeInput;

    private Button authCodeButton;

    private EditText passwordInput;

    private Button confirmButton;

    /**
     * Recomputes both buttons from the current field text. The code button also needs the timer
     * idle, so typing during a countdown keeps it disabled. isLengthBetween(code, 4, 4) demands
     * exactly four characters after trimming: "1234" passes, while "123" and "12345" fail.
     */
    private void updateButtonStates() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        boolean isValidPhone = InputValidator.isValidInput(phone);

        authCodeButton.setEnabled(isValidPhone && !countDownTimer.isCounting());
        confirmButton.setEnabled(InputValidator.isValidInput(phone)
                && InputValidator.isLengthBetween(code, 4, 4) && !TextUtils.isEmpty(password));
    }

    /**
     * Forwards every edit to updateButtonStates, so the button rules live in one place.
     */
    private class PhoneWatcher implements TextWatcher {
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
     * One watcher instance per field, each leading to the same recomputation.
     */
    private void setListeners() {
        backView.setOnClickListener(this);
        authCodeButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new PhoneWatcher());
        codeInput.addTextChangedListener(new PhoneWatcher());
        passwordInput.addTextChangedListener(new PhoneWatcher());
        confirmButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        // The layout is resolved by name, so a layout named bssdk_fragment_change_phone_center
        // must exist.
        return ResourceUtils.getLayoutId(activity, "bssdk_fragment_change_phone_center");
    }

    @Override
    protected void initViews() {
        backView = ((TextView) findViewByName("tv_change_phone_back"));
        phoneInput = ((EditText) findViewByName("et_change_phone_phone"));
        codeInput = ((EditText) findViewByName("et_change_phone_code"));
        passwordInput = ((EditText) findViewByName("et_change_phone_password"));
        authCodeButton = ((Button) findViewByName("btn_change_phone_auth_code"));
        confirmButton = ((Button) findViewByName("btn_change_phone_confirm"));

        // The focus chain runs from phone to code to password to the confirm button; 0 ends it at
        // the button.
        phoneInput.setNextFocusDownId(codeInput.getId());
        codeInput.setNextFocusDownId(passwordInput.getId());
        passwordInput.setNextFocusDownId(confirmButton.getId());
        confirmButton.setNextFocusDownId(0);
        // 60 * 1000L gives a 60 000 ms span with a 1000 ms tick, so one countdown runs sixty
        // ticks. Creating the timer here, before setListeners, means it exists before any watcher
        // calls isCounting.
        countDownTimer = new CountDownButtonTimer(authCodeButton,
                60 * 1000L, 1000L);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        if (backView != null && v.getId() == backView.getId()) {
            obtainFragmentManager(activity).popBackStack();
        } else if (authCodeButton != null && v.getId() == authCodeButton.getId()) {
            // Sends the trimmed phone, the fixed sms_type "modify_mobile" and the guid; no token
            // is included. The capacity of 16 only sizes the map.
            Map<String, String> map = new HashMap<>(16);
            map.put("mobile", phoneInput.getText().toString().trim());
            map.put("sms_type", "modify_mobile");
            map.put("guid", UserUtils.getGuid());
            HttpRequest
                    .getInstance()
                    .url("https://api.sdk.example/sms/sendSms.html")
                    .params(map)
                    .execute(new ActivityHttpCallback<BaseResponse<Object>>(activity) {
                        @Override
                        public void onSuccess(BaseResponse<Object> response) {
                            // The message is toasted either way. The countdown starts only on
                            // success, so after a failed request the code button stays as
                            // updateButtonStates last left it.
                            ToastUtils.show(activity, response.getMessage());
                            if (response.isSuccess()) {
                                countDownTimer.start();
                            }
                        }
                    });
        } else if (confirmButton != null && v.getId() == confirmButton.getId()) {
            // Sends the trimmed phone and code, the password through Encryptor.encrypt, and the
            // guid; no token is included.
            Map<String, String> map = new HashMap<>(16);
            map.put("mobile", phoneInput.getText().toString().trim());
            map.put("sms_yzm", codeInput.getText().toString().trim());
            map.put("user_pwd", Encryptor.encrypt(passwordInput.getText().toString().trim()));
            map.put("guid", UserUtils.getGuid());
            HttpRequest
                    .getInstance()
                    .url("https://api.sdk.example/ucenter/modifyMobile.html")
                    .params(map)
                    .execute(new ResponseCallback<BaseResponse<Object>>() {
                        @Override
                        public void onSuccess(BaseResponse<Object> response) {
                            // Success closes the screen; otherwise the toasted message is the only
                            // feedback and the inputs stay.
                            ToastUtils.show(activity, response.getMessage());
                            if (response.isSuccess()) {
                                obtainFragmentManager(activity).popBackStack();
                            }
                        }

                        // This request uses the plain ResponseCallback, so it supplies its own
                        // onError. On failure it shows a fixed network-error toast and keeps the
                        // screen open.
                        @Override
                        public void onError(Exception e) {
                            ToastUtils.show(activity, "网络异常，请稍后重试");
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

    /**
     * Stores both strings in the arguments Bundle under the same keys that onCreate reads.
     */
    public static ChangePhoneFragment newInstance(String param1, String param2) {
        ChangePhoneFragment fragment = new ChangePhoneFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * initViews must run before setListeners because the watchers and click handler use the fields
     * it fills; loadData has nothing to do here.
     */
    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        initViews();
        setListeners();
        loadData();
    }
}
