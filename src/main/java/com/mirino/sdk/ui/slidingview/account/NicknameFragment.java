/*
 * Screen that changes the account's user name, its password, or both. newInstance puts the current
 * name and two permission flags in the arguments. initViews fills in the name and hides the name
 * row or the password row when its flag is false. Confirm posts token, guid, the trimmed name and
 * the encrypted password (empty when none was typed) to the rename endpoint. It then shows the
 * server's message as a toast and goes back only on success. The back button pops the stack
 * without sending anything.
 */
package com.mirino.sdk.ui.slidingview.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirino.sdk.base.BaseFragment;
import com.mirino.sdk.callback.ActivityHttpCallback;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.utils.Encryptor;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.ToastUtils;
import com.mirino.sdk.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改昵称: renames the account and/or sets its password, as far as the server still allows.
 */
public class NicknameFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These argument keys are read back in initViews; arguments are kept when the fragment is
     * recreated, and plain fields are not.
     */
    private static final String ARG_USER_NAME = "user_name";
    private static final String ARG_CAN_RENAME = "can_rename";
    private static final String ARG_CAN_SET_PASSWORD = "can_set_password";

    private TextView backView;
    private LinearLayout nicknameLayout;
    private EditText nicknameInput;
    private ImageView deleteButton;
    private LinearLayout passwordLayout;
    private EditText passwordInput;
    private Button confirmButton;

    public static NicknameFragment newInstance(String userName, boolean canRename, boolean canSetPassword) {
        NicknameFragment fragment = new NicknameFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_NAME, userName);
        args.putBoolean(ARG_CAN_RENAME, canRename);
        args.putBoolean(ARG_CAN_SET_PASSWORD, canSetPassword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "bssdk_fragment_nick_name");
    }

    @Override
    protected void initViews() {
        backView = (TextView) findViewByName("tv_nick_name_back");
        nicknameLayout = (LinearLayout) findViewByName("ll_nick_name");
        nicknameInput = (EditText) findViewByName("et_nick_name");
        deleteButton = (ImageView) findViewByName("iv_nick_name_delete");
        passwordLayout = (LinearLayout) findViewByName("ll_user_password");
        passwordInput = (EditText) findViewByName("et_user_password");
        confirmButton = (Button) findViewByName("btn_nick_name_confirm");

        // The name is filled in even when its row is hidden, so confirm still sends the current
        // name when only the password may change.
        nicknameInput.setText(getArguments().getString(ARG_USER_NAME));
        nicknameLayout.setVisibility(getArguments().getBoolean(ARG_CAN_RENAME) ? View.VISIBLE : View.GONE);
        passwordLayout.setVisibility(getArguments().getBoolean(ARG_CAN_SET_PASSWORD) ? View.VISIBLE : View.GONE);

        backView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        // The base class never calls initViews, so it runs here, once rootView exists and
        // findViewByName works.
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backView.getId()) {
            // Pops the stack directly instead of calling dismissFragment, so this button never
            // finishes the activity.
            obtainFragmentManager(activity).popBackStack();
        } else if (v.getId() == deleteButton.getId()) {
            nicknameInput.setText("");
        } else if (v.getId() == confirmButton.getId()) {
            Map<String, String> params = new HashMap<>();
            // Token and guid are read from UserUtils at click time, not when the screen opens.
            params.put("token", UserUtils.getToken());
            params.put("guid", UserUtils.getGuid());
            // Nothing is checked here: an empty or unchanged name is sent as it is, and the
            // server's reply decides.
            params.put("user_name", nicknameInput.getText().toString().trim());
            // An empty password is sent empty, which leaves the password as it is.
            String password = passwordInput.getText().toString().trim();
            // The trimmed text is what gets encrypted, so spaces at either end never reach the
            // server.
            params.put("user_pwd", password.isEmpty() ? "" : Encryptor.encrypt(password));
            HttpRequest.getInstance().url("https://api.sdk.example/ucentersdk/modifyUserName.html").params(params)
                    .execute(new ActivityHttpCallback<BaseResponse<Object>>(activity) {
                        @Override
                        public void onSuccess(BaseResponse<Object> response) {
                            ToastUtils.show(activity, response.getMessage());
                            // Only code 1 leaves the screen. On any other code the typed values
                            // stay so the user can try again.
                            if (response.isSuccess()) {
                                obtainFragmentManager(activity).popBackStack();
                            }
                        }
                    });
        }
    }
}
