/*
 * Shows an information dialog whose layout name comes from the Intent, and starts a process-wide
 * timer that polls a health report service. The timer's first poll sends no identity, and every
 * later poll sends the stored ID card number and guid. When a response's result.continue is false,
 * an undismissable alert on the host Activity offers only a button that ends the process. Opening
 * the dialog again cancels the old timer and starts a new one, and closing the dialog leaves the
 * timer running.
 */
package com.mirino.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.mirino.sdk.BSSDK;
import com.mirino.sdk.even.EventManager;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.utils.DeviceUtils;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.UserUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogInfoActivity extends Activity {

    /**
     * This is static, so only the first poll in the whole process uses the report call without
     * identity, even across several dialogs.
     */
    private static boolean isFirstReport = true;
    /**
     * One report timer for the process: it outlives this dialog, and a new dialog replaces it.
     */
    private static Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout extra names a layout resource. IDBindActivity passes the child, teen or
        // sixteen variant.
        String layout = getIntent().getStringExtra("layout");
        View view = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, layout), null);
        setContentView(view);
        setFinishOnTouchOutside(false);

        // The alert is shown on the SDK's host Activity, so it can still appear after this dialog
        // has closed.
        final Activity activity = BSSDK.getInstance().getActivity();
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // This task runs on the Timer's background thread, so the blocking execute call is
                // allowed here. UI work is sent to the main thread with runOnUiThread.
                OkHttpClient client = HttpRequest.client();
                Request request = null;
                // The first poll sends an empty shenfenzheng and no user_id. Later polls append
                // the values from UserUtils.
                if (isFirstReport) {
                    request = new Request.Builder()
                            .url("https://health.example/owl/healthy_report_without_cumulate_play_time?shenfenzheng=")
                            .get()
                            .addHeader("cache-control", "no-cache")
                            .build();
                } else {
                    request = new Request.Builder()
                            .url("https://health.example/owl/healthy_report?shenfenzheng=" + UserUtils.getIdCardNumber() + "&user_id=" + UserUtils.getGuid())
                            .get()
                            .addHeader("cache-control", "no-cache")
                            .build();
                }
                try {
                    // The flag is cleared before the request, so a poll that fails still counts as
                    // the first one.
                    isFirstReport = false;
                    Response response = client.newCall(request).execute();
                    ResponseBody body = response.body();
                    if (body != null) {
                        String json = body.string();
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // If result or continue is missing, getJSONObject or getBoolean
                                // throws JSONException. That exception is printed and ignored, and
                                // the timer keeps polling.
                                boolean carryOn = jsonObject.getJSONObject("result").getBoolean("continue");
                                if (carryOn) {
                                    System.out.println("healthy_report continue true");
                                } else {
                                    System.out.println("healthy_report continue false");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The alert cannot be cancelled, and its only button
                                            // sends event 15 and kills the process.
                                            new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                                    .setTitle("游戏时长限制")
                                                    .setMessage("已经超过国家规定的未成年人游戏时长限制，点击确定关闭游戏。")
                                                    .setCancelable(false)
                                                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            EventManager.getInstance().sendEvent(15, "正在退出");
                                                            android.os.Process.killProcess(android.os.Process.myPid());
                                                        }
                                                    })
                                                    .create()
                                                    .show();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        // 立即检测一次，之后每30分钟检测一次
        timer.schedule(task, 0, 1800000);

        // Clicks that DeviceUtils throttles are ignored. Otherwise the default back handling
        // closes the dialog, and the static timer keeps running.
        view.findViewById(ResourceUtils.getId(getApplicationContext(),"bssdk_info_button_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceUtils.isThrottled()) {
                    return;
                }
                DialogInfoActivity.this.onBackPressed();
            }
        });
    }
}
