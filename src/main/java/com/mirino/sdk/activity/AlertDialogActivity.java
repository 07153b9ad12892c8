/*
 * Shows a blocking dialog-style screen with two choices: end the whole process, or go on to
 * identity binding. Touching outside and pressing back both do nothing, so the user has to press
 * one of the two buttons.
 */
package com.mirino.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.mirino.sdk.BSSDK;
import com.mirino.sdk.even.EventManager;
import com.mirino.sdk.utils.ResourceUtils;

public class AlertDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this,"bssdk_activity_alert_dialog"), null);
        setContentView(view);
        setFinishOnTouchOutside(false);

        view.findViewById(ResourceUtils.getId(getApplicationContext(),"bssdk_btn_exit_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event 15 is sent before the kill, because no code in this process runs after
                // killProcess.
                EventManager.getInstance().sendEvent(15, "正在退出");
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        view.findViewById(ResourceUtils.getId(getApplicationContext(),"bssdk_btn_go_to_check")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The binding screen is started from the SDK's stored host Activity, not from this
                // one. This screen then finishes so that it does not remain under the binding
                // screen.
                BSSDK.getInstance().getActivity().startActivity(new Intent(BSSDK.getInstance().getActivity(), IDBindActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

}
