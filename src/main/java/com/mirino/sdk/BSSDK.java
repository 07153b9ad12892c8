/*
 * Singleton entry point a game calls to open the SDK's screens. Each open method first stores the
 * caller's activity in the shared activity field and then starts its screen: the sliding user
 * centre, the show activity in login or pay mode, the ID-binding screen, the check dialog
 * activity, or an exit dialog built here. Other SDK code reads that activity back through
 * getActivity(), so a page must be opened before such code runs. logout uses the same field to
 * tell whether the SDK has been opened. Only openPayPage passes its data map on; the other open
 * methods ignore theirs.
 */
package com.mirino.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.mirino.sdk.activity.AlertDialogActivity;
import com.mirino.sdk.activity.BSSDKShowActivity;
import com.mirino.sdk.activity.IDBindActivity;
import com.mirino.sdk.even.EventManager;
import com.mirino.sdk.exception.BSLackActivityException;
import com.mirino.sdk.exception.BSNotInitException;
import com.mirino.sdk.ui.slidingview.SlideViewActivity;
import com.mirino.sdk.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry point for a game: every page opener records the game's activity, which the SDK's
 * screens read back through getActivity().
 */
public class BSSDK implements PageLauncher {

    public static final int REQUESTCODE = 1000;

    /**
     * Created eagerly when the class loads, so getInstance() always returns this one object.
     */
    private static final BSSDK INSTANCE = new BSSDK();

    /**
     * Each open method overwrites this with its caller, and nothing here clears it, so it keeps
     * pointing at the most recent caller even after that activity has finished.
     */
    public Activity activity;

    private final BSSDKInit bssdkInit = new BSSDKInit();

    private BSSDK() {
    }

    public static BSSDK getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return activity;
    }

    public BSSDKInit getBssdkInit() {
        return bssdkInit;
    }

    @Override
    public void openPage(Activity activity, Map<String, String> data) {
        this.activity = activity;
        activity.startActivity(new Intent(activity, SlideViewActivity.class));
    }

    @Override
    public void openLoginPage(Activity activity, Map<String, String> data) {
        this.activity = activity;
        // Login and register both use CODE_LOGIN and differ only by this extra, which is empty for
        // plain login.
        BSSDKShowActivity.startWithExtra(activity, BSSDKShowActivity.CODE_LOGIN, "");
    }

    @Override
    public void openRegisterPage(Activity activity, Map<String, String> data) {
        this.activity = activity;
        BSSDKShowActivity.startWithExtra(activity, BSSDKShowActivity.CODE_LOGIN, "register");
    }

    @Override
    public void openBindPage(Activity activity, Map<String, String> data) {
        this.activity = activity;
        activity.startActivity(new Intent(activity, IDBindActivity.class));
    }

    @Override
    public void openPayPage(Activity activity, HashMap<String, String> data) {
        this.activity = activity;
        // This is the only opener whose data goes anywhere; it is forwarded as the pay parameters.
        BSSDKShowActivity.startWithPayParams(activity, BSSDKShowActivity.CODE_PAY, data);
    }

    @Override
    public void openCheckPage(Activity activity, Map<String, String> data) {
        this.activity = activity;
        activity.startActivity(new Intent(activity, AlertDialogActivity.class));
    }

    @Override
    public void openExitPage(Activity activity, Map<String, String> data) {
        this.activity = activity;
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // sendEvent calls the game's listener directly, so event 15 is handled
                        // before the next line kills the process; work the listener posts for
                        // later never runs.
                        EventManager.getInstance().sendEvent(15, "正在退出");
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }).show();
    }

    /**
     * Ends the session: the stored login is cleared.
     */
    public void logout(Activity activity, Map<String, String> data)
            throws BSLackActivityException, BSNotInitException {
        // A null argument is reported before a never-opened SDK is.
        if (activity == null) {
            throw new BSLackActivityException();
        }
        // The field stays null until some open method has run, which is what "not initialised"
        // means here.
        if (this.activity == null) {
            throw new BSNotInitException();
        }
        UserUtils.clear();
    }
}
