package com.mirino.sdk.login.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.mirino.sdk.base.BaseFragment;
import com.mirino.sdk.even.EventManager;
import com.mirino.sdk.login.adapter.LoginPagerAdapter;
import com.mirino.sdk.ui.login.tab.MainTab;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.widget.viewpager.PagerSlidingTabStrip;
import com.mirino.sdk.widget.viewpager.PageTransformer;

public class LoginParentFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_START_TAB = "start_tab";
    private static final String ARG_PARAM2 = "param2";

    private String startTab;
    private String param2;

    private ImageView closeButton;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private LoginPagerAdapter pagerAdapter;
    private int scrollState;

    private void bindCloseButton() {
        closeButton.setOnClickListener(this);
    }

    private void initPager() {

        pagerAdapter = new LoginPagerAdapter(getChildFragmentManager(), getActivity(), viewPager);

        viewPager.setOffscreenPageLimit(pagerAdapter.getTabCount());
        viewPager.setPageTransformer(true, new PageTransformer());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                tabStrip.onPageScrollStateChanged(state);
                scrollState = state;
                dispatchTabSelected(viewPager.getCurrentItem());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabStrip.onPageScrolled(position, positionOffset, positionOffsetPixels);
                pagerAdapter.onScrolled(position);
            }

            @Override
            public void onPageSelected(int position) {
                tabStrip.onPageSelected(position);
                dispatchTabSelected(position);
            }
        });
    }

    private void initTabStrip() {

        tabStrip.setOnCustomTabListener(new PagerSlidingTabStrip.OnCustomTabListener() {
            @Override
            public int getTabLayoutId(int position) {
                return ResourceUtils.getLayoutId(activity, "bssdk_tab_layout_main");
            }

            @Override
            public boolean useCustomTab() {
                return true;
            }
        });
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnTabClickListener(pagerAdapter);
        tabStrip.setOnTabDoubleTapListener(pagerAdapter);
    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "bssdk_fragment_login_parent");
    }

    @Override
    protected void initViews() {
        closeButton = (ImageView) findViewByName("iv_bs_login_close");
        tabStrip = (PagerSlidingTabStrip) findViewByName("psts_bs_tab_layout");
        viewPager = (ViewPager) findViewByName("vs_bs_viewpager");
    }

    @Override
    public void onClick(View v) {
        if (this.closeButton != null && v.getId() == this.closeButton.getId()) {
            EventManager.getInstance().sendEvent(6, "");
            this.activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            startTab = getArguments().getString(ARG_START_TAB);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param startTab "register" opens the register tab.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LoginParentFragment.
     */
    public static LoginParentFragment newInstance(String startTab, String param2) {
        LoginParentFragment fragment = new LoginParentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_START_TAB, startTab);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void dispatchTabSelected(int position) {
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            pagerAdapter.onTabSelected(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        this.initViews();
        this.initPager();
        this.initTabStrip();
        this.bindCloseButton();
        if ("register".equals(startTab)) {
            selectTab(MainTab.REGISTER.tabIndex);
        }
    }

    public void selectTab(int position) {
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
    }
}
