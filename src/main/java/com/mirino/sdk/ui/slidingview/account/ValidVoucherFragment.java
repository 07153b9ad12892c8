/*
 * Lists vouchers page by page for the tab it was given. For RECENT_LOGIN this means isExpire is 0.
 * The request also carries the user's token and guid and the list's page and page size. The first
 * page replaces the adapter's items, and each load-more triggered by scrolling adds to them. The
 * list stays hidden behind the empty view, first loading and then showing errors, until a refresh
 * brings back items.
 */
package com.mirino.sdk.ui.slidingview.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mirino.sdk.bean.TicketsEntity;
import com.mirino.sdk.callback.ResponseCallback;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.login.fragment.BaseTabFragment;
import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.ui.slidingview.adapter.TicketsAdapter;
import com.mirino.sdk.ui.slidingview.tab.UserVoucherTab;
import com.mirino.sdk.utils.UserUtils;
import com.mirino.sdk.widget.customview.BSCustomEmptyView;
import com.mirino.sdk.widget.customview.BSLoadListView;

import java.util.HashMap;
import java.util.Map;

public class ValidVoucherFragment extends BaseTabFragment<UserVoucherTab> implements View.OnClickListener {
    private BSLoadListView lvUserVoucher;
    private TicketsAdapter ticketAdapter;
    private BSCustomEmptyView emptyView;

    @Override
    public int getLayoutId() {
        // The layout id comes from the tab, and both tabs resolve the same layout name, so the
        // same view names are found here.
        return tab.layoutId;
    }

    @Override
    protected void initViews() {
        lvUserVoucher = (BSLoadListView) findViewByName("lv_user_voucher");
        emptyView = (BSCustomEmptyView) findViewByName("cev_user_voucher");
        emptyView.setEmptyText("暂无代金券");
        ticketAdapter= new TicketsAdapter(activity);
        lvUserVoucher.setAdapter(ticketAdapter);
        lvUserVoucher.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        // Loading is shown before the first request; the list becomes visible only in onSuccess.
        emptyView.showLoading();
    }

    private void setupLoadListener(){
        lvUserVoucher.setInterface(new BSLoadListView.IloadListener() {
            @Override
            public void onLoad(View addFootView) {
                // Marking the page bean as not a refresh makes onSuccess add the returned items
                // rather than replace them.
                lvUserVoucher.getBsPageBean().isRefresh = false;
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtils.getToken());
        map.put("guid", UserUtils.getGuid());
        map.put("page", lvUserVoucher.getBsPageBean().getPage() + "");
        map.put("pagesize", lvUserVoucher.getBsPageBean().pageSize + "");
        // The tab index is the only parameter that differs between the two tabs' requests.
        map.put("isExpire", tab.tabIndex + "");
        HttpRequest.getInstance().url("https://api.vendor.example/ucentersdk/ticketList.html").params(map).execute(new ResponseCallback<BaseResponse<TicketsEntity>>() {
            @Override
            public void onSuccess(BaseResponse<TicketsEntity> response) {
                if (response.isSuccess()) {
                    if (lvUserVoucher.getBsPageBean().isRefresh) {
                        // A refresh with no items leaves the empty view showing and skips the
                        // end-of-list handling below.
                        if (response.getData().data == null || response.getData().data.isEmpty()) {
                            emptyView.showError();
                            return;
                        } else {
                            emptyView.setVisibility(View.GONE);
                            lvUserVoucher.setVisibility(View.VISIBLE);
                            ticketAdapter.setItems(response.getData().data);
                        }
                    } else {
                        lvUserVoucher.loadComplete();
                        ticketAdapter.addItems(response.getData().data);
                    }
                    // Example: totalPage "4" and currentPage "4" call loadFinish. If totalPage is
                    // "1" this check fails and the next one calls loadFinishNoHaveText instead.
                    if (TextUtils.equals(response.getData().currentPage, response.getData().totalPage) && !TextUtils.equals("1", response.getData().totalPage)) {
                        lvUserVoucher.loadFinish();
                    }
                    if (TextUtils.equals("1", response.getData().totalPage)) {
                        lvUserVoucher.loadFinishNoHaveText();
                    }
                } else {
                    // The error state replaces loading, and loadComplete runs here as well, so an
                    // interrupted load-more is ended too.
                    emptyView.showError();
                    lvUserVoucher.loadComplete();
                }
            }

            @Override
            public void onError(Exception e) {
                // A transport error is handled like a failed response.
                emptyView.showError();
                lvUserVoucher.loadComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        // The views must exist before the listener is set and before loadData reads the list's
        // page bean.
        initViews();
        setupLoadListener();
        loadData();
    }
}
