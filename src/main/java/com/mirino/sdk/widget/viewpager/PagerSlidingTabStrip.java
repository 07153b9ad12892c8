/*
 * Builds a horizontal row of equal-width tabs from a ViewPager's adapter and paints a 2 dp
 * indicator under them. The owner must feed in the pager's scroll events: onPageScrolled keeps
 * currentPosition and currentPositionOffset, which onDraw uses to slide the indicator between
 * tabs, while onPageSelected and the idle state mark the selected tab. Listeners should be set
 * before setViewPager, because the custom tab layout is chosen when the tabs are built.
 */
package com.mirino.sdk.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirino.sdk.utils.DensityUtils;
import com.mirino.sdk.utils.ResourceUtils;

/**
 * A row of tabs, one per page of a ViewPager, with a line under the selected tab that follows the
 * pager's scrolling. The owner forwards the pager's page-change calls to onPageScrolled,
 * onPageSelected and onPageScrollStateChanged. Tapping a tab shows its page and tells the click
 * listener; a second tap on the same tab within the double-tap time also tells the double-tap
 * listener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager pager;
    private OnCustomTabListener customTabListener;
    private OnTabClickListener tabClickListener;
    private OnTabDoubleTapListener tabDoubleTapListener;
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * -1 means no tab is waiting for a second tap.
     */
    private int lastClickPosition = -1;
    private long lastClickTime;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fills the viewport so the weighted tabs share the full width when they would not
        // otherwise fill it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default, and the indicator is drawn there, so drawing must
        // be enabled.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = DensityUtils.dpToPx(2);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(ContextCompat.getColor(context, ResourceUtils.getColorId(context, "bssdk_widget_indicator")));
    }

    public void setOnCustomTabListener(OnCustomTabListener listener) {
        customTabListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    public void setOnTabDoubleTapListener(OnTabDoubleTapListener listener) {
        tabDoubleTapListener = listener;
    }

    /**
     * Builds one tab per page of the pager's adapter, so the adapter must be set first.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // getAdapter() must not be null here; getPageTitle gives each tab its label, which is null
        // unless the adapter overrides it.
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // Starts the indicator and the selection on the pager's current page.
        currentPosition = pager.getCurrentItem();
        updateSelection(currentPosition);
    }

    private void addTab(final int position, CharSequence title) {
        View tab;
        if (customTabListener != null && customTabListener.useCustomTab()) {
            // The custom layout must contain tab_title_label, or the lookup returns null and
            // setText fails.
            tab = LayoutInflater.from(getContext()).inflate(customTabListener.getTabLayoutId(position), tabsContainer, false);
            TextView label = tab.findViewById(ResourceUtils.getId(getContext(), "tab_title_label"));
            label.setText(title);
        } else {
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setText(title);
            tab = label;
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabTapped(position);
            }
        });
        // Width 0 with weight 1 gives every tab an equal share of the row.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void onTabTapped(int position) {
        long now = SystemClock.uptimeMillis();
        // A second tap counts when it lands on the same tab within the system double-tap timeout,
        // e.g. taps at 1000 ms and 1200 ms on tab 2 with a 300 ms timeout.
        boolean doubleTap = position == lastClickPosition && now - lastClickTime <= ViewConfiguration.getDoubleTapTimeout();
        // Resetting to -1 after a double tap means a third quick tap starts a new pair instead of
        // counting as another double tap.
        lastClickPosition = doubleTap ? -1 : position;
        lastClickTime = now;
        // Click is reported on every tap; a double tap is reported only in addition to it.
        pager.setCurrentItem(position);
        if (tabClickListener != null) {
            tabClickListener.onTabClick(position);
        }
        if (doubleTap && tabDoubleTapListener != null) {
            tabDoubleTapListener.onTabDoubleTap(position);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        currentPositionOffset = positionOffset;
        invalidate();
    }

    public void onPageSelected(int position) {
        updateSelection(position);
    }

    public void onPageScrollStateChanged(int state) {
        // When scrolling settles, the selected tab is taken from the pager's current item again.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            updateSelection(pager.getCurrentItem());
        }
    }

    private void updateSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // setSelected lets each tab's state-list resources show which one is current.
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        // No tab exists before setViewPager or with an empty adapter, so nothing is drawn.
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && currentPositionOffset > 0f) {
            // Moves both edges toward the next tab by the scroll offset: tab 0 at 0..100 and tab 1
            // at 100..220 with offset 0.25 give 25..130.
            left += currentPositionOffset * (next.getLeft() - left);
            right += currentPositionOffset * (next.getRight() - right);
        }
        int bottom = getHeight();
        // The bar is indicatorHeight pixels tall along the bottom edge of the strip.
        canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
    }

    /**
     * Tabs come from the layout getTabLayoutId gives when useCustomTab is true; the layout holds a
     * TextView tab_title_label for the page title.
     */
    public interface OnCustomTabListener {
        int getTabLayoutId(int position);

        boolean useCustomTab();
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public interface OnTabDoubleTapListener {
        void onTabDoubleTap(int position);
    }
}
