/*
 * Shows an account's real-name verification state and, if it is not verified yet, lets the user
 * submit a name and an identity number. All state arrives through arguments: onCreate restores the
 * user name, the verified flag and any stored name and number. initViews then fills the header and
 * chooses between a read-only view and an editable form. While the form is editable, InputWatcher
 * re-checks both fields after every edit to gate confirm. Confirm posts the trimmed values with
 * the token and guid and pops the screen on success.
 */
package com.mirino.sdk.ui.slidingview.account;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirino.sdk.base.BaseFragment;
import com.mirino.sdk.callback.ActivityHttpCallback;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.utils.InputValidator;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.ToastUtils;
import com.mirino.sdk.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证
 *
 */
public class NameAuthenticationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * newInstance writes these keys and onCreate reads them, so both sides must keep using the
     * same constants.
     */
    private static final String ARG_IS_CHECK_ID_CARD = "isCheckIdcard";
    private static final String ARG_USER_NAME = "userName";
    private static final String ARG_REAL_NAME = "real_name";
    private static final String ARG_ID_NUMBER = "id_number";

    private String userName;
    /**
     * getBoolean defaults to false when the argument is missing, so the editable form is shown.
     */
    private boolean isChecked;
    private String realName;
    private String idNumber;

    private TextView backView;

    private TextView userIdView;

    private TextView checkStatusView;

    private EditText nameInput;

    private EditText cardNumberInput;

    private Button confirmButton;

    private View nameLine;

    private LinearLayout nameLayout;

    private View cardNumberLine;

    private LinearLayout cardNumberLayout;

    private void setListeners() {
        backView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        nameInput.addTextChangedListener(new InputWatcher());
        cardNumberInput.addTextChangedListener(new InputWatcher());
    }

    @Override
    public int getLayoutId() {
        // The layout is resolved by name, so bssdk_fragment_name_authentication must exist with
        // the view names used in initViews.
        return ResourceUtils.getLayoutId(activity, "bssdk_fragment_name_authentication");
    }

    @Override
    protected void initViews() {
        backView = ((TextView) findViewByName("tv_name_authentication_back"));
        userIdView = ((TextView) findViewByName("tv_name_authentication_userid"));
        checkStatusView = ((TextView) findViewByName("tv_name_authentication_ischeck"));
        nameInput = ((EditText) findViewByName("et_name_authentication_name"));
        cardNumberInput = ((EditText) findViewByName("et_name_authentication_cardnum"));
        confirmButton = ((Button) findViewByName("btn_name_authentication_confirm"));
        nameLine = findViewByName("view_name_authentication_name");
        nameLayout = (LinearLayout) findViewByName("ll_name_authentication_name");
        cardNumberLine = findViewByName("view_name_authentication_cardnum");
        cardNumberLayout = (LinearLayout) findViewByName("ll_name_authentication_cardnum");

        // Uses the fields restored in onCreate, so onCreate must have run first.
        userIdView.setText(userName);

        // The label text and colour both follow isChecked. Verified uses the checked string and
        // text_color_2eed2d; otherwise the uncheck string and alpha_50_white are used, all looked
        // up by name.
        checkStatusView.setText(getString(ResourceUtils.getStringId(activity, isChecked ?
                "bssdk_name_authentication_checked_text" : "bssdk_name_authentication_uncheck_text")));
        checkStatusView.setTextColor(ContextCompat.getColor(activity,
                ResourceUtils.getColorId(activity, isChecked ? "text_color_2eed2d" : "alpha_50_white")));

        // A verified account shows the stored values in disabled fields with no confirm button.
        // Otherwise the fields are editable and confirm is visible. Text is set here before
        // setListeners, so no watcher fires for it.
        if (isChecked) {
            nameInput.setEnabled(false);
            cardNumberInput.setEnabled(false);
            nameInput.setText(realName);
            cardNumberInput.setText(idNumber);
            confirmButton.setVisibility(View.GONE);
        } else {
            nameInput.setEnabled(true);
            cardNumberInput.setEnabled(true);
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (backView != null && v.getId() == backView.getId()) {
            obtainFragmentManager(activity).popBackStack();
        } else if (confirmButton != null && v.getId() == confirmButton.getId()) {
            // Both values are trimmed before the request, matching what InputWatcher validated.
            checkIdCard(nameInput.getText().toString().trim(), cardNumberInput.getText().toString().trim());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userName = getArguments().getString(ARG_USER_NAME);
            isChecked = getArguments().getBoolean(ARG_IS_CHECK_ID_CARD, false);
            realName = getArguments().getString(ARG_REAL_NAME);
            idNumber = getArguments().getString(ARG_ID_NUMBER);
        }
    }


    /**
     * Packs the four values into the arguments Bundle; onCreate reads them back under the same
     * keys.
     */
    public static NameAuthenticationFragment newInstance(String userName, boolean isChecked, String realName, String idNumber) {
        NameAuthenticationFragment fragment = new NameAuthenticationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_NAME, userName);
        args.putBoolean(ARG_IS_CHECK_ID_CARD, isChecked);
        args.putString(ARG_REAL_NAME, realName);
        args.putString(ARG_ID_NUMBER, idNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only initViews and setListeners run, in that order; no request is made until confirm is
     * pressed.
     */
    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        initViews();
        setListeners();
    }

    /**
     * The parameters hide the realName and idNumber fields, so within this method those names mean
     * the typed values. The values are sent without Encryptor.
     */
    private void checkIdCard(String realName, String idNumber) {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtils.getToken());
        map.put("guid", UserUtils.getGuid());
        map.put("real_name", realName);
        map.put("id_number", idNumber);
        HttpRequest
                .getInstance()
                .url("https://api.sdk.example/ucentersdk/checkIdCard.html")
                .params(map)
                .execute(new ActivityHttpCallback<BaseResponse<Object>>(activity) {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        // The server message is always toasted; only success pops the screen.
                        ToastUtils.show(activity, response.getMessage());
                        if (response.isSuccess()) {
                            obtainFragmentManager(activity).popBackStack();
                        }
                    }
                });
    }

    /**
     * Shared by both inputs. Confirm is enabled only when the name is non-empty and the card
     * number passes isValidIdNumber.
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
            // Values are trimmed first, so a name made only of spaces becomes empty and keeps
            // confirm disabled.
            String name = nameInput.getText().toString().trim();
            String cardNumber = cardNumberInput.getText().toString().trim();

            boolean isValidInput = (!TextUtils.isEmpty(name))
                    && InputValidator.isValidIdNumber(cardNumber);

            confirmButton.setEnabled(isValidInput);
        }
    }
}
