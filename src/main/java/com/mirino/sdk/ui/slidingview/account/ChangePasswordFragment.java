/*
 * Lets a signed-in user change their password. onViewReady runs initViews, then setListeners, then
 * loadData. initViews has to run first because setListeners uses the views it looks up. After any
 * edit in the three fields, PasswordWatcher re-checks all of them and enables or disables the
 * confirm button. A confirm click trims the fields, passes each through Encryptor and posts them
 * with the stored token and guid; the server's message is toasted, and a success response pops
 * this screen off the back stack.
 */
package com.mirino.sdk.ui.slidingview.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mirino.sdk.base.BaseFragment;
import com.mirino.sdk.callback.ActivityHttpCallback;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.utils.Encryptor;
import com.mirino.sdk.utils.InputValidator;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.ToastUtils;
import com.mirino.sdk.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 *
 */
public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;

    private TextView backView;

    private EditText oldPasswordInput;

    private EditText newPasswordInput;

    private EditText confirmPasswordInput;

    private Button confirmButton;

    /**
     * Routes back and confirm clicks to onClick and gives each password field its own
     * PasswordWatcher. The watchers hold no state, so separate instances act the same as one
     * shared instance.
     */
    private void setListeners() {

        backView.setOnClickListener(this);

        oldPasswordInput.addTextChangedListener(new PasswordWatcher());
        newPasswordInput.addTextChangedListener(new PasswordWatcher());
        confirmPasswordInput.addTextChangedListener(new PasswordWatcher());

        confirmButton.setOnClickListener(this);
    }

    /**
     * The layout is resolved by name through ResourceUtils, so a layout with exactly this name
     * must exist in the app's resources.
     */
    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "bssdk_fragment_change_password");
    }

    /**
     * Views are found by resource name, so each name and cast must match the layout. The focus
     * chain runs from the old field to the new field, then the confirm field, then the button, and
     * 0 ends it at the button.
     */
    @Override
    protected void initViews() {
        backView = ((TextView) findViewByName("tv_change_password_back"));
        oldPasswordInput = ((EditText) findViewByName("et_change_password_old"));
        newPasswordInput = ((EditText) findViewByName("et_change_password_new"));
        confirmPasswordInput = ((EditText) findViewByName("et_change_password_new_again"));
        confirmButton = ((Button) findViewByName("btn_change_password_confirm"));

        oldPasswordInput.setNextFocusDownId(newPasswordInput.getId());
        newPasswordInput.setNextFocusDownId(confirmPasswordInput.getId());
        confirmPasswordInput.setNextFocusDownId(confirmButton.getId());
        confirmButton.setNextFocusDownId(0);
    }

    @Override
    protected void loadData() {

    }

    /**
     * Dispatches on view id. Each null check skips a branch whose view has not been looked up.
     * Field values are trimmed before sending, so spaces at the start or end of a typed password
     * are dropped.
     */
    @Override
    public void onClick(View v) {
        if (backView != null && v.getId() == backView.getId()) {
            obtainFragmentManager(activity).popBackStack();
        } else if (confirmButton != null && v.getId() == confirmButton.getId()) {
            changePassword(
                    oldPasswordInput.getText().toString().trim(),
                    newPasswordInput.getText().toString().trim(),
                    confirmPasswordInput.getText().toString().trim()
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    /**
     * Stores both strings in the arguments Bundle so they survive the fragment being recreated;
     * onCreate reads them back under the same keys.
     */
    public static ChangePasswordFragment newInstance(String param1, String param2) {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        initViews();
        setListeners();
        loadData();
    }

    /**
     * 修改密码
     *
     * @param oldPassword     密码
     * @param newPassword     新密码
     * @param confirmPassword 确认密码
     */
    protected void changePassword(String oldPassword, String newPassword, String confirmPassword) {
        // token and guid identify the session, and all three password values go through
        // Encryptor.encrypt before being sent. Neither this method nor PasswordWatcher compares
        // the new value with the confirm value.
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtils.getToken());
        map.put("guid", UserUtils.getGuid());
        map.put("old_user_pwd", Encryptor.encrypt(oldPassword));
        map.put("user_pwd", Encryptor.encrypt(newPassword));
        map.put("again_user_pwd", Encryptor.encrypt(confirmPassword));
        // ActivityHttpCallback is built with the host activity. Only onSuccess is overridden, so
        // failures are handled by that base class.
        HttpRequest
                .getInstance()
                .url("https://api.sdk.example/ucentersdk/modifyPwd.html")
                .params(map)
                .execute(new ActivityHttpCallback<BaseResponse<Object>>(activity) {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        // The server message is toasted for both success and failure. Only success
                        // closes the screen, so after a failure the typed values stay for another
                        // try.
                        ToastUtils.show(activity, response.getMessage());
                        if (response.isSuccess()) {
                            obtainFragmentManager(activity).popBackStack();
                        }
                    }
                });
    }

    /**
     * Reads all three fields fresh on every change, so whichever field was edited, the button
     * reflects the whole form.
     */
    private class PasswordWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String oldPassword = oldPasswordInput.getText().toString().trim();
            String newPassword = newPasswordInput.getText().toString().trim();
            String confirmPassword = confirmPasswordInput.getText().toString().trim();

            //判断输入是否有效
            boolean isValidInput = InputValidator.isValidPassword(oldPassword)
                    && InputValidator.isValidInput(newPassword)
                    && InputValidator.isValidInput(confirmPassword);

            // The old password is checked with isValidPassword, while the new and confirm values
            // use isValidInput, so the two rules may differ. The result is recomputed after every
            // edit, so the button can turn from enabled back to disabled.
            confirmButton.setEnabled(isValidInput);
        }
    }
}
