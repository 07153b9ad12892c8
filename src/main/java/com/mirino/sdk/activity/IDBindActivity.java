/*
 * Collects a real name and an ID number, checks them on the account service, and then shows an
 * age-tier notice. The submit button is enabled only while the name is non-empty and the ID number
 * passes InputValidator. On success the age is taken from the ID number's birth digits, and an
 * under-18 user gets a DialogInfoActivity with a matching layout. The close button ends the whole
 * process, and the back key is blocked. So the screen is left only by closing the app or by a
 * successful check.
 */
package com.mirino.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mirino.sdk.BSSDK;
import com.mirino.sdk.callback.ActivityHttpCallback;
import com.mirino.sdk.even.EventManager;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.utils.DeviceUtils;
import com.mirino.sdk.utils.InputValidator;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.ToastUtils;
import com.mirino.sdk.utils.UserUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class IDBindActivity extends Activity {

    EditText nameEdit;
    EditText idNumberEdit;
    Button submitButton;
    ImageView closeButton;
    /**
     * One watcher is shared by both fields, and each change recomputes the state from both fields'
     * current text.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String name = nameEdit.getText().toString().trim();
            String idNumber = idNumberEdit.getText().toString().trim();
            // The name only has to be non-blank after trimming. The ID format check is left
            // entirely to InputValidator.
            boolean enabled = !TextUtils.isEmpty(name) && InputValidator.isValidIdNumber(idNumber);
            submitButton.setEnabled(enabled);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "bssdk_activity_idbind"), null);
        setContentView(view);
        // Touching outside is ignored, so the dialog cannot be dismissed that way.
        setFinishOnTouchOutside(false);

        nameEdit = view.findViewById(ResourceUtils.getId(getApplicationContext(),"bssdk_id_card_bind_et_name"));
        nameEdit.addTextChangedListener(inputWatcher);

        idNumberEdit = view.findViewById(ResourceUtils.getId(getApplicationContext(),"bssdk_id_card_bindet_id_number"));
        idNumberEdit.addTextChangedListener(inputWatcher);

        closeButton = view.findViewById(ResourceUtils.getId(getApplicationContext(),"bssdk_id_card_bind_iv_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throttled clicks are ignored. Otherwise event 15 is sent and the process is
                // killed.
                if (DeviceUtils.isThrottled()) {
                    return;
                }
                EventManager.getInstance().sendEvent(15, "正在退出");
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        submitButton = view.findViewById(ResourceUtils.getId(getApplicationContext(),"btn_check_name_id_number"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceUtils.isThrottled()) {
                    return;
                }
                verifyIdCard(nameEdit.getText().toString().trim(), idNumberEdit.getText().toString().trim());
            }
        });
    }

    /**
     * Sends the stored token and guid along with the trimmed name and ID number. The callback is
     * tied to the SDK's host Activity, not to this screen.
     */
    private void verifyIdCard(final String name, final String idNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserUtils.getToken());
        params.put("guid", UserUtils.getGuid());
        params.put("real_name", name);
        params.put("id_number", idNumber);

        HttpRequest.getInstance().url("https://account.example/ucentersdk/checkIdCard.html")
                .params(params)
                .execute(new ActivityHttpCallback<BaseResponse<Object>>(BSSDK.getInstance().getActivity()) {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        if (response.isSuccess()) {
                            ToastUtils.show(BSSDK.getInstance().getActivity(), "认证成功");
                            // The ID number is read with the year at indices 6–9 and the month-day
                            // at 10–13. For example, when the current year is 14 after the birth
                            // year and today's month-day 0301 is before the birthday 0915, the age
                            // works out as 14 − 1 = 13.
                            int birthYear= Integer.parseInt(idNumber.substring(6, 10));
                            int curYear = Calendar.getInstance().get(Calendar.YEAR);
                            int age = curYear - birthYear;
                            // A birthday (MMdd) still to come this year takes a year off.
                            Calendar today = Calendar.getInstance();
                            if ((today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(idNumber.substring(10, 14))) {
                                age--;
                            }
                            // Ages below 8 get the child layout, 8–15 the teen layout, and 16–17
                            // the sixteen layout. At 18 or over no dialog is shown.
                            if (age < 8) {
                                BSSDK.getInstance().getActivity().startActivity(new Intent(BSSDK.getInstance().getActivity(), DialogInfoActivity.class).putExtra("layout", "bssdk_activity_dialog_child"));
                            } else if (age < 16) {
                                BSSDK.getInstance().getActivity().startActivity(new Intent(BSSDK.getInstance().getActivity(), DialogInfoActivity.class).putExtra("layout", "bssdk_activity_dialog_teen"));
                            } else if (age < 18) {
                                BSSDK.getInstance().getActivity().startActivity(new Intent(BSSDK.getInstance().getActivity(), DialogInfoActivity.class).putExtra("layout", "bssdk_activity_dialog_sixteen"));
                            }
                            // This screen finishes 500 ms after a successful check, whether or not
                            // a tier dialog was opened.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        } else {
                            // On failure the server's message is shown and the screen stays open
                            // so the user can try again.
                            ToastUtils.show(BSSDK.getInstance().getActivity(), response.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
