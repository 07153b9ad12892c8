/*
 * Defines the two voucher tabs, each tying a tab index, a reminder id, the fragment class that
 * shows it, a title string id and a layout id. The ids are resolved by name from the SDK's current
 * activity when the enum class is first initialised, and they stay fixed from then on.
 * fromTabIndex and fromReminderId look a tab up by number.
 */
package com.mirino.sdk.ui.slidingview.tab;

import com.mirino.sdk.BSSDK;
import com.mirino.sdk.login.fragment.BaseTabFragment;
import com.mirino.sdk.ui.slidingview.account.ExpiredVoucherFragment;
import com.mirino.sdk.ui.slidingview.account.ValidVoucherFragment;
import com.mirino.sdk.utils.ResourceUtils;

/**
 * 用户中心代金券的tab
 */
public enum UserVoucherTab {
    //不过期
    RECENT_LOGIN(0, 0, ValidVoucherFragment.class, ResourceUtils.getStringId(BSSDK.getInstance().getActivity(), "bssdk_not_out_of_date_tab"),
            ResourceUtils.getLayoutId(BSSDK.getInstance().getActivity(), "bssdk_fragment_tab_user_voucher")),
    //过期
    REGISTER(1, 1, ExpiredVoucherFragment.class, ResourceUtils.getStringId(BSSDK.getInstance().getActivity(), "bssdk_out_of_date_tab"),
            ResourceUtils.getLayoutId(BSSDK.getInstance().getActivity(), "bssdk_fragment_tab_user_voucher"));
    /**
     * The list fragments also send this as isExpire: 0 for the valid tab and 1 for the expired
     * one.
     */
    public final int tabIndex;
    public final int reminderId;
    public final Class<? extends BaseTabFragment> clazz;
    public final int resId;
    public final int fragmentId;
    public final int layoutId;

    UserVoucherTab(int tabIndex, int reminderId, Class<? extends BaseTabFragment> clazz, int resId, int layoutId) {
        this.tabIndex = tabIndex;
        this.reminderId = reminderId;
        this.clazz = clazz;
        this.resId = resId;
        // fragmentId is not passed in; it always equals tabIndex.
        this.fragmentId = tabIndex;
        this.layoutId = layoutId;
    }

    /**
     * Returns the first tab with a matching reminder id; here reminder ids equal tab indexes.
     */
    public final static UserVoucherTab fromReminderId(int reminderId) {
        for (UserVoucherTab tab : UserVoucherTab.values()) {
            if (tab.reminderId == reminderId) {
                return tab;
            }
        }
        return null;
    }

    /**
     * fromTabIndex(1) returns REGISTER, and any index other than 0 or 1 returns null, so callers
     * must check for null.
     */
    public final static UserVoucherTab fromTabIndex(int tabIndex) {
        for (UserVoucherTab tab : values()) {
            if (tab.tabIndex == tabIndex) {
                return tab;
            }
        }
        return null;
    }
}
