/*
 * Hosts the voucher screen: a back button, a rules button and a tab strip over a ViewPager whose
 * pages come from UserVoucherPagerAdapter. The rule text arrives in the argument bundle written by
 * newInstance and read in onCreate, and the rules button shows it in a centred TipPopup.
 * onViewReady sets up the views, then the pager, then the strip, because the strip takes the pager
 * and its adapter. Page events go to both the strip and the adapter. The adapter learns of a
 * selected tab only when the pager is not scrolling.
 */
package com.mirino.sdk.ui.slidingview.account;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirino.sdk.base.BaseFragment;
import com.mirino.sdk.ui.slidingview.adapter.UserVoucherPagerAdapter;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.widget.TipPopup;
import com.mirino.sdk.widget.viewpager.PageTransformer;
import com.mirino.sdk.widget.viewpager.PagerSlidingTabStrip;

public class UserVoucherFragment extends BaseFragment implements View.OnClickListener {
    private String ticketRule;
    private String secondParam;
    /**
     * newInstance and onCreate both use these keys; renaming one without the other leaves the
     * fields null.
     */
    private static final String TICKET_RULE_KEY = "tikectRule";
    private static final String SECOND_PARAM_KEY = "param2";
    private TextView backButton, regulationsButton;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private UserVoucherPagerAdapter pagerAdapter;
    /**
     * Last scroll state reported by the pager. It starts at 0, which equals SCROLL_STATE_IDLE, so
     * selections made before any scroll are passed on at once.
     */
    private int scrollState;

    @Override
    public int getLayoutId() {
        // The layout is looked up by resource name at run time.
        return ResourceUtils.getLayoutId(activity, "bssdk_fragment_user_voucher_parent");
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        regulationsButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        backButton = (TextView) findViewByName("tv_user_voucher_back");
        regulationsButton = (TextView) findViewByName("tv_user_voucher_service_regulations");
        tabStrip = (PagerSlidingTabStrip) findViewByName("psts_user_voucher_tab_layout");
        viewPager = (ViewPager) findViewByName("vs_user_voucher");
    }

    @Override
    protected void loadData() {
    }

    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Back pops the top entry of the fragment back stack. The rules button opens the popup
        // only when a non-empty rule string was passed in.
        if (backButton != null && v.getId() == backButton.getId()) {
            obtainFragmentManager(activity).popBackStack();
        } else if (regulationsButton != null && v.getId() == regulationsButton.getId()) {
            if (!TextUtils.isEmpty(ticketRule))
                new TipPopup(activity, TipPopup.TYPE_CENTER).show(regulationsButton, ticketRule);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and the rules button then does nothing.
        if (getArguments() != null) {
            ticketRule = getArguments().getString(TICKET_RULE_KEY);
            secondParam = getArguments().getString(SECOND_PARAM_KEY);
        }
    }

    public static UserVoucherFragment newInstance(String ticketRule, String secondParam) {
        UserVoucherFragment fragment = new UserVoucherFragment();
        Bundle args = new Bundle();
        args.putString(TICKET_RULE_KEY, ticketRule);
        args.putString(SECOND_PARAM_KEY, secondParam);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        // Order matters: setClickListeners needs the buttons from initViews, and setupTabStrip
        // hands pagerAdapter to the strip, which is null until setupViewPager has run.
        initViews();
        setClickListeners();
        setupViewPager();
        setupTabStrip();
        initData();
    }

    private void setupViewPager() {
        pagerAdapter = new UserVoucherPagerAdapter(getChildFragmentManager(), getActivity(), viewPager);
        // An off-screen limit equal to the tab count keeps every tab's page attached, so switching
        // tabs does not tear down a tab's view.
        viewPager.setOffscreenPageLimit(pagerAdapter.getTabCount());
        viewPager.setPageTransformer(true, new PageTransformer());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                tabStrip.onPageScrollStateChanged(state);
                // The state is stored before notifying, so reaching IDLE at the end of a swipe
                // reports the page the pager settled on.
                scrollState = state;
                notifyPageSelected(viewPager.getCurrentItem());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabStrip.onPageScrolled(position, positionOffset, positionOffsetPixels);
                pagerAdapter.onScrolled(position);
            }

            @Override
            public void onPageSelected(int position) {
                tabStrip.onPageSelected(position);
                // Swiping from tab 0 to tab 1 gives DRAGGING, then SETTLING with
                // onPageSelected(1), then IDLE. Only the IDLE step passes the check and reports
                // item 1, so the adapter is told once the pager comes to rest.
                notifyPageSelected(position);
            }
        });
    }

    private void notifyPageSelected(int pageIndex) {
        // Both callers end up reporting viewPager.getCurrentItem(), which after IDLE is the
        // settled page.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            pagerAdapter.onTabSelected(viewPager.getCurrentItem());
        }
    }

    private void setupTabStrip() {
        tabStrip.setOnCustomTabListener(new PagerSlidingTabStrip.OnCustomTabListener() {
            @Override
            public int getTabLayoutId(int position) {
                // Every position uses the same custom tab layout, found by name.
                return ResourceUtils.getLayoutId(activity, "bssdk_tab_layout_main");
            }

            @Override
            public boolean useCustomTab() {
                return true;
            }
        });
        tabStrip.setViewPager(viewPager);
        // The pager adapter also serves as the strip's tab click and double-tap listener.
        tabStrip.setOnTabClickListener(pagerAdapter);
        tabStrip.setOnTabDoubleTapListener(pagerAdapter);
    }
}
