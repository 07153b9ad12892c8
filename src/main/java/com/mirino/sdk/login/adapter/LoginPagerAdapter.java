package com.mirino.sdk.login.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.view.ViewPager;

import com.mirino.sdk.login.fragment.BaseTabFragment;
import com.mirino.sdk.ui.login.tab.MainTab;
import com.mirino.sdk.utils.FragmentStack;
import com.mirino.sdk.widget.viewpager.TabPagerAdapter;

import java.util.List;

public class LoginPagerAdapter extends TabPagerAdapter {

    public LoginPagerAdapter(FragmentManager fm, Context context, ViewPager viewPager) {
        super(fm, MainTab.values().length, context.getApplicationContext(), viewPager);

        for (MainTab tab : MainTab.values()) {

            BaseTabFragment tabFragment = null;
            try {
                List<Fragment> fragments = FragmentStack.getInstance().getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        if (fragment.getClass() == tab.clazz) {
                            tabFragment = (BaseTabFragment) fragment;
                            break;
                        }
                    }
                }
                if (null == tabFragment) {
                    tabFragment = tab.clazz.newInstance();
                }
                tabFragment.setSwitchCallback(this);
                tabFragment.setTab(tab);
                tabFragments[tab.tabIndex] = tabFragment;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getTabCount() {
        return MainTab.values().length;
    }

    @Override
    public int getCount() {
        return MainTab.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        MainTab tab = MainTab.fromTabIndex(position);
        CharSequence title = "";
        int resid = 0;
        if (tab != null) {
            resid = tab.resId;
        }
        if (resid != 0) {
            title = context.getText(resid);
        }
        return title;
    }

}
