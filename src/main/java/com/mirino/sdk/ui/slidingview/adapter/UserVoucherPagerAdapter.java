/*
 * Builds the tab fragments for the voucher pager from the UserVoucherTab enum and places each at
 * its tabIndex in tabFragments. The constructor reuses a fragment already held by FragmentStack if
 * its class matches the tab's class, and otherwise creates one by reflection. Each fragment then
 * gets this adapter as its switch callback, along with its tab.
 */
package com.mirino.sdk.ui.slidingview.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.view.ViewPager;

import com.mirino.sdk.login.fragment.BaseTabFragment;
import com.mirino.sdk.ui.slidingview.tab.UserVoucherTab;
import com.mirino.sdk.utils.FragmentStack;
import com.mirino.sdk.widget.viewpager.TabPagerAdapter;

import java.util.List;

public class UserVoucherPagerAdapter extends TabPagerAdapter {
    public UserVoucherPagerAdapter(FragmentManager fm, Context context, ViewPager pager) {
        super(fm, UserVoucherTab.values().length, context.getApplicationContext(), pager);

        for (UserVoucherTab tab : UserVoucherTab.values()) {
            try {
                BaseTabFragment fragment = null;
                // reuse an already created fragment of this tab's class if one exists
                List<Fragment> fs = FragmentStack.getInstance().getFragments();
                if (fs != null) {
                    for (Fragment f : fs) {
                        // The match is on the exact class, so an instance of a subclass of
                        // tab.clazz is not reused.
                        if (f.getClass() == tab.clazz) {
                            fragment = (BaseTabFragment) f;
                            break;
                        }
                    }
                }
                if (fragment == null) {
                    // Reflective creation needs an accessible no-argument constructor; if it
                    // fails, the exception is printed and that tab's slot is left unset.
                    fragment = tab.clazz.newInstance();
                }
                fragment.setSwitchCallback(this);
                fragment.setTab(tab);
                this.tabFragments[tab.tabIndex] = fragment;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getTabCount() {
        return UserVoucherTab.values().length;
    }

    @Override
    public int getCount() {
        return UserVoucherTab.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An unknown position, or a tab whose resId is 0, yields an empty title.
        UserVoucherTab tab = UserVoucherTab.fromTabIndex(position);
        int id = 0;
        if (tab != null) {
            id = tab.resId;
        }
        return id != 0 ? this.context.getText(id) : "";
    }
}
