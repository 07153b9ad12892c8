package com.mirino.sdk.widget.viewpager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.mirino.sdk.base.BaseFragment;
import com.mirino.sdk.login.fragment.BaseTabFragment;

/**
 * Pages of framework fragments, one per tab, that subclasses put into tabFragments in their
 * constructor. The fragments are added to the given FragmentManager into the pager and stay there
 * (detached while off screen).
 * <p>
 * Tab hooks: when the settled tab changes (onTabSelected, or a tap on a tab), the old tab gets
 * onTabUnselected and onExitTab, the new one onEnterTab and onTabSelected. A double tap on a tab
 * gets onTabReset.
 */
public abstract class TabPagerAdapter extends PagerAdapter implements BaseTabFragment.TabSwitchCallback,
        PagerSlidingTabStrip.OnTabClickListener, PagerSlidingTabStrip.OnTabDoubleTapListener {

    protected final BaseTabFragment[] tabFragments;
    protected final Context context;
    private final FragmentManager fragmentManager;
    private final ViewPager viewPager;
    private FragmentTransaction currentTransaction;
    private int currentTab;

    public TabPagerAdapter(FragmentManager fm, int count, Context context, ViewPager viewPager) {
        this.fragmentManager = fm;
        this.tabFragments = new BaseTabFragment[count];
        this.context = context;
        this.viewPager = viewPager;
        this.currentTab = viewPager.getCurrentItem();
    }

    public abstract int getTabCount();

    /**
     * The pager has settled on position.
     */
    public void onTabSelected(int position) {
        if (position == currentTab) {
            return;
        }
        BaseTabFragment old = tabFragments[currentTab];
        old.onTabUnselected();
        old.onExitTab();
        currentTab = position;
        tabFragments[position].onEnterTab();
        tabFragments[position].onTabSelected();
    }

    /**
     * The pager is scrolling, with position the page at the left of the visible area. Nothing to
     * do here; subclasses may override.
     */
    public void onScrolled(int position) {
    }

    /**
     * A tab may switch while it is the one shown.
     */
    @Override
    public boolean canSwitch(BaseFragment fragment) {
        return tabFragments[currentTab] == fragment;
    }

    @Override
    public void onTabClick(int position) {
        onTabSelected(position);
    }

    @Override
    public void onTabDoubleTap(int position) {
        tabFragments[position].onTabReset();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = tabFragments[position];
        if (fragment.isDetached()) {
            currentTransaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            currentTransaction.add(container.getId(), fragment, "tab:" + container.getId() + ":" + position);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        currentTransaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
