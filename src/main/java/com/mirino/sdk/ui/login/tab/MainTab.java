/*
 * Lists the login screen's tabs, tying each tab position to its fragment class, title string id
 * and layout id. Resource ids are looked up once, when the enum class loads, using the activity
 * BSSDK holds at that moment.
 */
package com.mirino.sdk.ui.login.tab;

import com.mirino.sdk.BSSDK;
import com.mirino.sdk.login.fragment.BaseTabFragment;
import com.mirino.sdk.login.fragment.LoginTabFragment;
import com.mirino.sdk.login.fragment.RegisterFragment;
import com.mirino.sdk.utils.ResourceUtils;

public enum MainTab {

    RECENT_LOGIN(0, 0, LoginTabFragment.class, ResourceUtils.getStringId(BSSDK.getInstance().getActivity(), "bssdk_login_tab"), ResourceUtils.getLayoutId(BSSDK.getInstance().getActivity(), "bssdk_fragment_login")),
    REGISTER(1, 1, RegisterFragment.class, ResourceUtils.getStringId(BSSDK.getInstance().getActivity(), "bssdk_register_tab"), ResourceUtils.getLayoutId(BSSDK.getInstance().getActivity(), "bssdk_fragment_register")),;

    public final int fragmentId;
    public final Class<? extends BaseTabFragment> clazz;
    public final int tabIndex;
    public final int reminderId;
    public final int resId;
    public final int layoutId;

    MainTab(int fragmentId, int reminderId, Class<? extends BaseTabFragment> clazz, int resId, int layoutId) {
        // tabIndex and fragmentId both take the first argument, so they are always equal.
        this.tabIndex = fragmentId;
        this.reminderId = reminderId;
        this.clazz = clazz;
        this.resId = resId;
        this.fragmentId = fragmentId;
        this.layoutId = layoutId;
    }


    /**
     * Linear scan returning the first tab with a matching value, or null when none matches.
     */
    public static final MainTab fromReminderId(int reminderId) {
        for (MainTab tab : MainTab.values()) {
            if (tab.reminderId == reminderId) {
                return tab;
            }
        }
        return null;
    }

    /**
     * For example, 1 gives REGISTER and 5 gives null.
     */
    public static final MainTab fromTabIndex(int tabIndex) {
        for (MainTab tab : MainTab.values()) {
            if (tab.tabIndex == tabIndex) {
                return tab;
            }
        }
        return null;
    }
}
