/*
 * Shows the signed-in user's paged order list, with a loading-then-error placeholder and a
 * tap-through to a detail page. initViews starts with the list hidden and the placeholder loading.
 * loadData asks the orderList endpoint for the page held by the list's page bean and, on a
 * refresh, either fills the adapter or shows the error state. Reaching the end of the list
 * triggers its load callback, which clears isRefresh and calls loadData again so the next result
 * is appended. Tapping a row's button opens PayRecordFragment2 for that game and pay time in the
 * sliding view container.
 */
package com.mirino.sdk.ui.slidingview.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirino.sdk.bean.OrderListEntity;
import com.mirino.sdk.base.BaseFragment;
import com.mirino.sdk.callback.ResponseCallback;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.ui.slidingview.adapter.OrderRecordAdapter;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.UserUtils;
import com.mirino.sdk.widget.customview.BSCustomEmptyView;
import com.mirino.sdk.widget.customview.BSLoadListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值记录页面
 *
 */
public class PayRecordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 参数1
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * 参数2
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * 返回按钮
     */
    private TextView backView;

    /**
     * listView
     */
    private BSLoadListView listView;

    /**
     * 消费记录适配器
     */
    private OrderRecordAdapter orderAdapter;

    /**
     * emptyView
     */
    private BSCustomEmptyView emptyView;

    /**
     * 自身引用
     */
    private PayRecordFragment self;

    /**
     * 参数1
     */
    private String argument1;

    /**
     * 参数2
     */
    private String argument2;

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "bssdk_fragment_center_pay_record");
    }

    @Override
    protected void initViews() {
        backView = (TextView) findViewByName("tv_pay_record_back");
        listView = (BSLoadListView) findViewByName("rv_pay_record");
        emptyView = (BSCustomEmptyView) findViewByName("cev_pay_record");
        orderAdapter = new OrderRecordAdapter(activity);
        listView.setAdapter(orderAdapter);
        // The list stays hidden until a first non-empty page arrives, so at first the user sees
        // only the loading placeholder.
        listView.setVisibility(View.GONE);
        emptyView.setEmptyText("暂无消费明细");
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showLoading();
    }

    @Override
    protected void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserUtils.getToken());
        params.put("guid", UserUtils.getGuid());
        // Page number and size come from the list's shared page bean, so whatever advances that
        // bean's page decides which page this request fetches.
        params.put("page", "" + listView.getBsPageBean().getPage());
        params.put("pagesize", "" + listView.getBsPageBean().pageSize);
        HttpRequest.getInstance().url("https://sdkapi.example/ucentersdk/orderList.html").params(params).execute(new ResponseCallback<BaseResponse<OrderListEntity>>() {
            @Override
            public void onSuccess(BaseResponse<OrderListEntity> response) {
                if (response.isSuccess()) {
                    // isRefresh separates the first load from a load-more; bindListeners sets it
                    // to false before each load-more call.
                    if (listView.getBsPageBean().isRefresh) {
                        // An empty first page shows the error state and returns early, leaving the
                        // list hidden and skipping the end-of-data checks below.
                        if (response.getData().data == null
                                || response.getData().data.isEmpty()) {
                            emptyView.showError();
                            return;
                        }
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        orderAdapter.setItems(response.getData().data);
                    } else {
                        // Load-more results end the list's loading footer and are appended to the
                        // adapter rather than replacing its items.
                        listView.loadComplete();
                        orderAdapter.addItems(response.getData().data);
                    }
                    // End-of-data check: with totalPage 3, reaching currentPage 3 calls
                    // loadFinish; a single-page result with totalPage 1 skips this and is handled
                    // by the next check, which calls loadFinishNoHaveText.
                    if (response.getData().currentPage == response.getData().totalPage && response.getData().totalPage != 1) {
                        listView.loadFinish();
                    }
                    if (response.getData().totalPage == 1) {
                        listView.loadFinishNoHaveText();
                    }
                } else {
                    // A server failure and a network error are handled alike: the error
                    // placeholder is shown and any pending load-more footer is cleared.
                    emptyView.showError();
                    listView.loadComplete();
                }
            }

            @Override
            public void onError(Exception e) {
                emptyView.showError();
                listView.loadComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (backView != null && v.getId() == backView.getId()) {
            obtainFragmentManager(activity).popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps a reference to this fragment for the anonymous item-click listener, which passes
        // it to addFragment as the parent.
        self = this;
        if (getArguments() != null) {
            argument1 = getArguments().getString(ARG_PARAM1);
            argument2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        initViews();
        bindListeners();
        loadData();
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        backView.setOnClickListener(this);
        listView.setInterface(new BSLoadListView.IloadListener() {
            @Override
            public void onLoad(View headView) {
                listView.getBsPageBean().isRefresh = false;
                loadData();
            }
        });
        orderAdapter.setOnItemClickListener(new OrderRecordAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, String gameId, String payTime) {
                // Pushes the detail page into the container named fl_slidingview_parent, handing
                // it the clicked row's game id and pay time.
                addFragment(self, PayRecordFragment2.newInstance(gameId, payTime), "fl_slidingview_parent");
            }
        });
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PayRecordFragment.
     */
    public static PayRecordFragment newInstance(String param1, String param2) {
        PayRecordFragment fragment = new PayRecordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
}
