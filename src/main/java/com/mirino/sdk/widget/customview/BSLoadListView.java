package com.mirino.sdk.widget.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirino.sdk.utils.ResourceUtils;

/**
 * A ListView that asks for the next page when the user has scrolled to its end. The page to ask
 * for is kept in the page bean; it moves on by one each time a load-more starts. A load-more
 * starts only when no other is running and loadFinish / loadFinishNoHaveText has not been called.
 */
public class BSLoadListView extends ListView implements AbsListView.OnScrollListener {

    private final BsPageBean bsPageBean = new BsPageBean();
    private View footer;
    private View footerLayout;
    private ProgressBar footerProgress;
    private TextView footerText;
    private IloadListener loadListener;
    private boolean isLoading;
    private boolean isFinished;

    public BSLoadListView(Context context) {
        this(context, null);
    }

    public BSLoadListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public BSLoadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        footer = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "bssdk_listview_footer"), this, false);
        footerLayout = footer.findViewById(ResourceUtils.getId(context, "footer_layout"));
        footerProgress = footer.findViewById(ResourceUtils.getId(context, "pb_footer"));
        footerText = footer.findViewById(ResourceUtils.getId(context, "tv_footer"));
        footerLayout.setVisibility(View.GONE);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public BsPageBean getBsPageBean() {
        return bsPageBean;
    }

    public void setInterface(IloadListener listener) {
        loadListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && !isLoading && !isFinished && loadListener != null) {
            isLoading = true;
            bsPageBean.page++;
            footerLayout.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText(ResourceUtils.getStringId(getContext(), "bssdk_widget_footer_loading"));
            loadListener.onLoad(footer);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * The running load-more has ended; the footer hides and the next one may start.
     */
    public void loadComplete() {
        isLoading = false;
        footerLayout.setVisibility(View.GONE);
    }

    /**
     * The last page is in: no further load-more, the footer says there is no more.
     */
    public void loadFinish() {
        isLoading = false;
        isFinished = true;
        footerLayout.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.GONE);
        footerText.setText(ResourceUtils.getStringId(getContext(), "bssdk_widget_footer_no_more"));
    }

    /**
     * Like loadFinish, with the footer hidden (a list of one page).
     */
    public void loadFinishNoHaveText() {
        isLoading = false;
        isFinished = true;
        footerLayout.setVisibility(View.GONE);
    }

    public interface IloadListener {
        void onLoad(View footerView);
    }

    /**
     * The page to ask for (from 1), the page size, and whether the answer replaces the list
     * (isRefresh, true until a caller clears it for a load-more).
     */
    public static class BsPageBean {
        private int page = 1;
        public int pageSize = 10;
        public boolean isRefresh = true;

        public int getPage() {
            return page;
        }
    }
}
