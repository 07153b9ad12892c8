/*
 * Enforces a play-time check for young users. An age of 0 opens AlertDialogActivity. Any other age
 * up to 18 starts a Timer that sends a GET request at once and then every 30 minutes. The request
 * carries the id card number when one is set, and the age otherwise, plus the user guid. When the
 * JSON reply has result.continue false, a dialog that cannot be cancelled is shown, and its button
 * sends event 15 and kills the process. Ages above 18 start nothing.
 */
package com.mirino.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.mirino.sdk.BSSDK;
import com.mirino.sdk.activity.AlertDialogActivity;
import com.mirino.sdk.even.EventManager;
import com.mirino.sdk.http.HttpRequest;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthReporter {

    /**
     * Static, so it is true only for the first request in the process. After that, every request
     * uses the endpoint that counts play time.
     */
    private static boolean withoutPlayTime = true;

    /**
     * 开始进行青少年健康检查
     */
    public static void startHealthCheck() {
        // The activity is read once and captured by the timer task for all later runs.
        final Activity activity = BSSDK.getInstance().getActivity();
        if (UserUtils.getAge() == 0) {//年龄为0时启动AlertDialogActivity
            activity.startActivity(new Intent(activity, AlertDialogActivity.class));
        } else {
            if (UserUtils.getAge() <= 18) {//年龄不超过18岁
                // Each call that reaches this point creates a new Timer, so calling twice gives
                // two request loops.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        OkHttpClient client = HttpRequest.client();
                        Request request;
                        if (!TextUtils.isEmpty(UserUtils.getIdCardNumber())) {
                            request = new Request.Builder()
                                    .url((withoutPlayTime ?
                                            "https://gamehealth.example/owl/healthy_report_without_cumulate_play_time?shenfenzheng=" :
                                            "https://gamehealth.example/owl/healthy_report?shenfenzheng=") + UserUtils.getIdCardNumber() + "&user_id=" + UserUtils.getGuid())
                                    .get()
                                    .addHeader("cache-control", "no-cache")
                                    .build();
                        } else {
                            request = new Request.Builder()
                                    .url((withoutPlayTime ?
                                            "https://gamehealth.example/owl/healthy_report_without_cumulate_play_time?age=" :
                                            "https://gamehealth.example/owl/healthy_report?age=") + UserUtils.getAge() + "&user_id=" + UserUtils.getGuid())
                                    .get()
                                    .addHeader("cache-control", "no-cache")
                                    .build();
                        }
                        try {
                            // Cleared before execute, so a failed first request still moves later
                            // requests to the other endpoint.
                            withoutPlayTime = false;
                            Response response = client.newCall(request).execute();
                            ResponseBody responseBody = response.body();
                            if (responseBody != null) {
                                String data = response.body().string();
                                if (!TextUtils.isEmpty(data)) {
                                    try {
                                        // Expects a reply shaped like
                                        // {"result":{"continue":false}}. A missing key or bad JSON
                                        // ends in JSONException, which is only logged.
                                        JSONObject result = new JSONObject(data).getJSONObject("result");
                                        boolean carryOn = result.getBoolean("continue");
                                        if (!carryOn) {
                                            Log.i("healthy_report", "continue false");
                                            // The task runs on the Timer's thread, so the dialog
                                            // is built and shown on the UI thread.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //超过游戏时长限制
                                                    AlertDialog dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                                            .setTitle("游戏时长限制")
                                                            .setMessage("已经超过国家规定的未成年人游戏时长限制，点击确定关闭游戏。")
                                                            .setCancelable(false)
                                                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    EventManager.getInstance().sendEvent(15, "正在退出");
                                                                    // Ends this app's own process right after the event
                                                                    // is sent.
                                                                    android.os.Process.killProcess(android.os.Process.myPid());
                                                                }
                                                            }).create();
                                                    dialog.show();

                                                }
                                            });

                                        } else {
                                            Log.i("healthy_report", "continue true");
                                        }

                                    } catch (JSONException e) {
                                        Log.e("healthy_report", "JSONException");
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (IOException e) {
                            Log.e("healthy_report", "IOException");
                            e.printStackTrace();
                        }
                    }
                }, 0, 30 * 60 * 1000);
            }
        }
    }
}
