package com.mirino.sdk.login.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.mirino.sdk.ui.login.tab.MainTab;

public class LoginTabFragment extends BaseTabFragment<MainTab> implements View.OnClickListener {

    private FrameLayout childContainer;

    private LoginFragment childFragment;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        initViews();
    }

    @Override
    public int getLayoutId() {
        return tab.layoutId;
    }

    @Override
    protected void initViews() {
        childContainer = (FrameLayout) findViewByName("fl_login_parent");
        childFragment = LoginFragment.newInstance();
        replaceFragment(childFragment, "fl_login_parent");
    }

    @Override
    public void onEnterTab() {
        if (childFragment != null) {
            childFragment.focusAccount();
        }
    }
}
