/*
 * Shows a paged list of the user's payment records in one of two modes, chosen by whether a game
 * id arrived in the fragment arguments. With no game id it requests the account's recharge order
 * list. With a game id it requests orders filtered by game and recharge date, and copies each
 * result into the recharge list's item type so one adapter serves both modes. onCreate reads the
 * arguments, then onViewReady builds the views, wires the back button and load-more listener, and
 * starts the first request. A refresh response replaces the adapter's items, a load-more response
 * appends them, and each response updates the list's end-of-data state.
 */
package com.mirino.sdk.ui.slidingview.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirino.sdk.bean.RechargeOrderListEntity;
import com.mirino.sdk.bean.SearchOrderEntity;
import com.mirino.sdk.base.BaseFragment;
import com.mirino.sdk.callback.ResponseCallback;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.ui.slidingview.adapter.RechargeRecordAdapter;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.UserUtils;
import com.mirino.sdk.widget.customview.BSCustomEmptyView;
import com.mirino.sdk.widget.customview.BSLoadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayRecordFragment2 extends BaseFragment implements View.OnClickListener{

    /**
     * Argument keys shared by newInstance and onCreate; both sides must use the same constants or
     * the values are lost between them.
     */
    private static final String KEY_GAME_ID = "game_id";
    private static final String KEY_PAY_TIME = "pay_time";
    private static final String KEY_ORDER_TYPE = "order_type";

    private TextView backButton;
    private BSLoadListView recordListView;
    private BSCustomEmptyView emptyView;
    private RechargeRecordAdapter recordAdapter;
    private TextView titleView;
    /**
     * Null or empty selects recharge mode; any non-empty value selects search mode, changes the
     * title and empty text, and sets the adapter flag.
     */
    private String gameId;

    /**
     * Sent as recharge_date, and only in search mode.
     */
    private String payTime;

    /**
     * Dereferences backButton and recordListView, so initViews must run first.
     */
    private void bindListeners(){
        backButton.setOnClickListener(this);
        recordListView.setInterface(new BSLoadListView.IloadListener() {
            @Override
            public void onLoad(View loadMoreView) {
                // Clearing isRefresh sends the response into the append branch, which also calls
                // loadComplete to end the footer's loading state.
                recordListView.getBsPageBean().isRefresh = false;
                loadData();
            }
        });
    }

    /**
     * Sends the session token and guid plus the page bean's current page and page size; the
     * callback decides from isRefresh whether to replace or append.
     */
    private void loadRechargeRecords(){
        Map<String, String> dataMaps = new HashMap<>();
        dataMaps.put("token", UserUtils.getToken());
        dataMaps.put("guid", UserUtils.getGuid());
        dataMaps.put("page", recordListView.getBsPageBean().getPage() + "");
        dataMaps.put("pagesize", recordListView.getBsPageBean().pageSize + "");
        HttpRequest.getInstance()
                .url("https://sdkapi.example/ucentersdk/rechargeOrderList.html")
                .params(dataMaps)
                .execute(new ResponseCallback<BaseResponse<RechargeOrderListEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<RechargeOrderListEntity> response) {
                        if (response.isSuccess()) {
                            if (recordListView.getBsPageBean().isRefresh){
                                // On a refresh, a missing or empty list shows the empty view's
                                // error state and returns early, so the end-of-data checks below
                                // are skipped.
                                if (response.getData().data == null || response.getData().data.isEmpty()){
                                    emptyView.showError();
                                    return;
                                }else{
                                    emptyView.setVisibility(View.GONE);
                                    recordListView.setVisibility(View.VISIBLE);
                                    recordAdapter.setItems(response.getData().data);
                                }
                            }else{
                                // Load-more path: the footer's loading state ends before the new
                                // page is appended.
                                recordListView.loadComplete();
                                recordAdapter.addItems(response.getData().data);
                            }
                            // Example: currentPage 3 of totalPage 3 calls loadFinish. Page 1 of 1
                            // skips it, and the next check calls loadFinishNoHaveText instead.
                            if (response.getData().currentPage == response.getData().totalPage) {
                                if (response.getData().totalPage != 1) {
                                    recordListView.loadFinish();
                                }
                            }
                            if (response.getData().totalPage == 1) {
                                recordListView.loadFinishNoHaveText();
                            }
                        } else {
                            // A rejected response and a network error are handled alike: error
                            // state on the empty view, and loadComplete so the footer does not
                            // stay in its loading state.
                            emptyView.showError();
                            recordListView.loadComplete();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        emptyView.showError();
                        recordListView.loadComplete();
                    }
                } );
    }

    /**
     * Uses the same paging parameters as the recharge request, plus game_id and recharge_date. The
     * response is a plain list with no page counts.
     */
    private void searchOrders(){
        Map<String, String> dataMaps = new HashMap<>();
        dataMaps.put("token", UserUtils.getToken());
        dataMaps.put("guid", UserUtils.getGuid());
        dataMaps.put("game_id", gameId);
        dataMaps.put("recharge_date", payTime);
        dataMaps.put("page", recordListView.getBsPageBean().getPage() + "");
        dataMaps.put("pagesize", recordListView.getBsPageBean().pageSize + "");
        HttpRequest.getInstance()
                .url("https://sdkapi.example/ucentersdk/searchOrderInfo.html")
                .params(dataMaps)
                .execute(new ResponseCallback<BaseResponse<List<SearchOrderEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<SearchOrderEntity>> response) {
                        if (response.isSuccess()) {
                            if (recordListView.getBsPageBean().isRefresh){
                                if (response.getData() == null || response.getData().isEmpty()){
                                    emptyView.showError();
                                    return;
                                }else{
                                    emptyView.setVisibility(View.GONE);
                                    recordListView.setVisibility(View.VISIBLE);
                                    // search results are shown with the recharge list item type
                                    List<RechargeOrderListEntity.DataBean> temp = new ArrayList<>();
                                    RechargeOrderListEntity.DataBean oneData;
                                    // Fields are copied one to one from the search entity,
                                    // including the game name.
                                    for (SearchOrderEntity one : response.getData()){
                                        oneData = new RechargeOrderListEntity.DataBean();
                                        oneData.orderNo = one.order_no;
                                        oneData.payTime = one.pay_time;
                                        oneData.payType = one.pay_type;
                                        oneData.order_amount = one.order_amount;
                                        oneData.real_amount =one.real_amount;
                                        oneData.payTypeText =one.payTypeDesc;
                                        oneData.gameName = one.game_name;
                                        temp.add(oneData);
                                    }
                                    recordAdapter.setItems(temp);
                                }
                            }else{
                                // The append branch copies the same fields as the refresh branch
                                // except the game name.
                                List<RechargeOrderListEntity.DataBean> temp = new ArrayList<>();
                                RechargeOrderListEntity.DataBean oneData;
                                for (SearchOrderEntity one : response.getData()){
                                    oneData = new RechargeOrderListEntity.DataBean();
                                    oneData.orderNo = one.order_no;
                                    oneData.payTime = one.pay_time;
                                    oneData.payType = one.pay_type;
                                    oneData.order_amount = one.order_amount;
                                    oneData.real_amount =one.real_amount;
                                    oneData.payTypeText =one.payTypeDesc;
                                    temp.add(oneData);
                                }
                                recordListView.loadComplete();
                                recordAdapter.addItems(temp);
                            }
                            // The search response carries no page totals, so every successful
                            // search page calls loadFinishNoHaveText, however many items arrived.
                            recordListView.loadFinishNoHaveText();
                        } else {
                            emptyView.showError();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        emptyView.showError();
                    }
                } );
    }

    @Override
    public int getLayoutId() {
        // The layout is resolved by resource name at runtime.
        return ResourceUtils.getLayoutId(activity, "bssdk_fragment_pay_record");
    }

    @Override
    protected void initViews() {
        backButton = (TextView) findViewByName("tv_pay_record_back");
        recordListView = (BSLoadListView) findViewByName("rv_pay_record");
        emptyView = (BSCustomEmptyView) findViewByName("cev_user_voucher");
        emptyView.setEmptyText("暂无充值记录");
        titleView = (TextView) findViewByName("payrecordTitle");
        // The title view may be absent from the layout, hence the null check; a game id switches
        // the title and empty text to the spending-detail wording.
        if (titleView != null && !TextUtils.isEmpty(gameId)){
            titleView.setText("消费明细");
            emptyView.setEmptyText("暂无消费明细");
        }
        // The empty view stays in its loading state until the first response hides it or shows the
        // error state.
        emptyView.showLoading();
        // The adapter flag is true in recharge mode and false when a game id is set.
        recordAdapter = new RechargeRecordAdapter(activity, TextUtils.isEmpty(gameId));
        recordListView.setAdapter(recordAdapter);
    }

    @Override
    protected void loadData() {
        // The load-more listener also calls this, so later pages use the same mode as the first.
        if (TextUtils.isEmpty(gameId)){
            loadRechargeRecords();
        }else{
            searchOrders();
        }
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        // Order matters: initViews creates the views and the adapter that bindListeners and
        // loadData use.
        initViews();
        bindListeners();
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments gameId stays null, which TextUtils.isEmpty treats as recharge mode.
        if (getArguments() != null){
            gameId = getArguments().getString(KEY_GAME_ID);
            payTime = getArguments().getString(KEY_PAY_TIME);
        }
    }

    @Override
    public void onClick(View v) {
        if (backButton != null && v.getId() == backButton.getId()){
            obtainFragmentManager(activity).popBackStack();
        }
    }

    /**
     * Both values travel through the arguments Bundle; UserCenterFragment passes empty strings,
     * which gives recharge mode.
     */
    public static PayRecordFragment2 newInstance(String gameId, String payTime){
        PayRecordFragment2 fragment = new PayRecordFragment2();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_GAME_ID, gameId);
        bundle.putString(KEY_PAY_TIME, payTime);
        fragment.setArguments(bundle);
        return fragment;
    }

}
