/*
 * Hosts the SDK's login and pay flows as fragments inside a window sized as a dialog. The static
 * start methods put a jump code and either a string extra or a pay map into the Intent. onCreate
 * reads these extras, sets the layout and window size, and then picks the fragment. Every fragment
 * swap goes on the back stack under the fragment's tag, and the back-key handling depends on those
 * entry counts and names. The most recently created instance is kept in a static field.
 */
package com.mirino.sdk.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.mirino.sdk.BSSDK;
import com.mirino.sdk.base.BaseFragment;
import com.mirino.sdk.even.EventManager;
import com.mirino.sdk.pay.ActivityResultHandler;
import com.mirino.sdk.login.fragment.LoginParentFragment;
import com.mirino.sdk.login.fragment.PhoneLoginFragment;
import com.mirino.sdk.pay.dialog.PayDialogFragment;
import com.mirino.sdk.utils.DensityUtils;
import com.mirino.sdk.utils.Logger;
import com.mirino.sdk.utils.ResourceUtils;

import java.util.HashMap;

public class BSSDKShowActivity extends Activity {
    /**
     * This is set in every onCreate, so it refers to the most recently created instance, even
     * after that instance finishes.
     */
    public static BSSDKShowActivity instance;

    public static final int CODE_LOGIN = 1050;
    public static final int CODE_PAY = 1060;
    public static final int CODE_THIRD = 1070;
    public static final int CODE_FOURTH = 1080;
    public static final int CODE_FIFTH = 1090;

    private static final String EXTRA_JUMP_CODE = "jumpcode";
    private static final String EXTRA_VALUE = "extra";
    private static final String EXTRA_PAY_CODE = "paycode";

    /**
     * This timestamp is shared by both start methods, so a launch through either one blocks the
     * other for one second.
     */
    private static long lastStartTime = 0L;
    public static int payTypeIndex = 0;
    private int jumpCode;
    private String extraValue;
    private LoginParentFragment loginFragment;
    private PayDialogFragment payFragment;
    private HashMap<String, String> payParams;


    /**
     * The shared result handler runs first, and then the pay fragment gets the result. The pay
     * fragment is only present when this screen was opened with CODE_PAY.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultHandler.handle(this, requestCode, resultCode, data);
        if (payFragment != null) {
            payFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The window is resized on every rotation because only the window attributes change here, and
     * the content is not rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitLayout();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeLayout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        readIntentExtras();

        showFragmentForCode();
    }

    /**
     * Only CODE_LOGIN and CODE_PAY show a fragment. A code of 0 means the Intent had no jump code,
     * and it is logged as an exception. Any other code leaves the container empty.
     */
    private void showFragmentForCode() {
        switch (jumpCode) {
            case CODE_LOGIN:
                loginFragment = LoginParentFragment.newInstance(extraValue, "");
                replaceFragment(loginFragment, ResourceUtils.getId(this,"fl_sdk_parent"));
                break;
            case CODE_PAY:
                payFragment = PayDialogFragment.newInstance(payParams, "");
                replaceFragment(payFragment, ResourceUtils.getId(this,"fl_sdk_parent"));
                break;
            case 0:
                Logger.logException(new RuntimeException("activity extraCode is 0"));
                break;
        }
    }

    /**
     * The back key closes the screen when only the flow's base entries are left. For login that is
     * 2 entries, and closing also sends event 6. For pay it is 1 entry. Otherwise, if the top
     * entry is the phone login page, that entry is popped and the login parent is switched back to
     * tab 0. In every other case the default back handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (jumpCode == CODE_LOGIN) {
                if (getFragmentManager().getBackStackEntryCount() == 2) {
                    EventManager.getInstance().sendEvent(6, "");
                    finish();
                    return true;
                }
            } else if (jumpCode == CODE_PAY) {
                if (getFragmentManager().getBackStackEntryCount() == 1) {
                    finish();
                    return true;
                }
            }
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                FragmentManager.BackStackEntry entry = getFragmentManager()
                        .getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1);
                if (entry != null) {
                    String entryName = entry.getName();
                    if (TextUtils.equals(entryName, PhoneLoginFragment.class.getSimpleName())) {
                        getFragmentManager().popBackStack();
                        loginFragment.selectTab(0);
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each replacement is added to the back stack under the fragment's tag. The entry counts and
     * name checks in onKeyDown depend on this. commitAllowingStateLoss lets a commit made after
     * state is saved go ahead without throwing.
     */
    public void replaceFragment(BaseFragment f, int id) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(id, f);
        ft.addToBackStack(f.fragmentTag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Besides reading the extras, this sets the layout and window size. It has to run before
     * showFragmentForCode, because the fl_sdk_parent container comes from this layout. If the pay
     * extra is missing, payParams is null. If the cast throws, payParams becomes an empty map.
     */
    private void readIntentExtras() {
        jumpCode = getIntent().getIntExtra(EXTRA_JUMP_CODE, 0);
        extraValue = getIntent().getStringExtra(EXTRA_VALUE);
        try {
            payParams = (HashMap<String, String>) getIntent().getSerializableExtra(EXTRA_PAY_CODE);
        } catch (Exception e) {
            payParams = new HashMap<>();
        }

        setFinishOnTouchOutside(false);
        setContentView(ResourceUtils.getLayoutId(this,"bssdk_activity_show"));

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeLayout();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitLayout();
        }
    }

    /**
     * The height is 90% of the display height, capped at 360dp. For example, on a 1080px-high
     * display at density 3, 0.9 × 1080 = 972px, which is below 360dp = 1080px, so 972px is used.
     * The width is a fixed 376dp, and the window behind is dimmed by half.
     */
    private void setLandscapeLayout() {
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
        layoutparams.height = (int) Math.min(d.getHeight() * 0.9, DensityUtils.dpToPx(360));
        layoutparams.width = DensityUtils.dpToPx(376);
        layoutparams.alpha = 1.0f;
        layoutparams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutparams);
    }

    /**
     * In portrait the size is fixed at 310 × 361dp, whatever the display size.
     */
    private void setPortraitLayout() {
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
        layoutparams.height = DensityUtils.dpToPx(361);
        layoutparams.width = DensityUtils.dpToPx(310);
        layoutparams.alpha = 1.0f;
        layoutparams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutparams);
    }

    /**
     * A call within 1000 ms of the previous accepted start is dropped. For example, after a start
     * at 5000 ms, a call at 5600 ms is ignored and a call at 6100 ms goes through. The result
     * returns to the caller under BSSDK.REQUESTCODE.
     */
    public static void startWithExtra(Activity activity, int jumpCode, String extra) {
        long now = System.currentTimeMillis();
        if (now - lastStartTime < 1000) {
            return;
        }
        lastStartTime = now;
        Intent intent = new Intent(activity, BSSDKShowActivity.class);
        intent.putExtra(EXTRA_JUMP_CODE, jumpCode);
        intent.putExtra(EXTRA_VALUE, extra);
        activity.startActivityForResult(intent, BSSDK.REQUESTCODE);
    }

    /**
     * This uses the same one-second throttle as startWithExtra. The map goes in as a Serializable
     * under the pay key and no string extra is set, so extraValue is null on the other side.
     */
    public static void startWithPayParams(Activity activity, int jumpCode, HashMap payParams) {
        long now = System.currentTimeMillis();
        if (now - lastStartTime < 1000) {
            return;
        }
        lastStartTime = now;
        Intent intent = new Intent(activity, BSSDKShowActivity.class);
        intent.putExtra(EXTRA_JUMP_CODE, jumpCode);
        intent.putExtra(EXTRA_PAY_CODE, payParams);
        activity.startActivityForResult(intent, BSSDK.REQUESTCODE);
    }

}
