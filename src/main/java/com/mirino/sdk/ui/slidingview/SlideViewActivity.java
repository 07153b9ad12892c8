/*
 * Hosts the user-center panel as its own activity. onCreate inflates the slide layout, records
 * itself in the static instance field, sets the window gravity to the start edge and adds a
 * UserCenterFragment into the layout's container. finish plays a slide-out animation.
 */
package com.mirino.sdk.ui.slidingview;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mirino.sdk.base.BaseFragment;
import com.mirino.sdk.ui.slidingview.account.UserCenterFragment;
import com.mirino.sdk.utils.ResourceUtils;

public class SlideViewActivity extends Activity {
    /**
     * Set to the most recently created instance in onCreate, and cleared when that one is destroyed.
     */
    public static SlideViewActivity instance;

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish: 0 means no enter animation, and slide_out_left is the exit
        // animation.
        overridePendingTransition(0, ResourceUtils.getAnim(this, "slide_out_left"));
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance's reference when an older one is destroyed
        // after it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int slideLayoutId = ResourceUtils.getLayoutId(this, "bssdk_layout_slideview");
        View topView = LayoutInflater.from(this).inflate(slideLayoutId, null);
        instance = this;
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.START;
        }
        setContentView(topView);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        BaseFragment slideViewFragment = UserCenterFragment.newInstance();
        int rootViewId = ResourceUtils.getId(this, "fl_slidingview_parent");
        // Added under the fragment's own fragmentTag; commit schedules the transaction rather than
        // applying it inside onCreate.
        transaction.add(rootViewId, slideViewFragment, slideViewFragment.fragmentTag);
        transaction.commit();
    }
}
