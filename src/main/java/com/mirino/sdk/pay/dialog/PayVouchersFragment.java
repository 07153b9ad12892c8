/*
 * Shows a paged list of pay vouchers fetched from the server and hands the chosen one back to the
 * fragment that opened it. newInstance stores the current voucher id in the arguments. onViewReady
 * reads it, then runs initViews, bindListeners and loadData in that order, since the adapter needs
 * the id and the listeners need the views. loadData swaps the loading state for either the list or
 * an error state. A voucher click sends id, price and name to the target fragment through
 * onActivityResult and pops this fragment.
 */
package com.mirino.sdk.pay.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirino.sdk.bean.PayTicketEntity;
import com.mirino.sdk.base.BaseFragment;
import com.mirino.sdk.callback.ResponseCallback;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.pay.voucher.PayVoucherAdapter;
import com.mirino.sdk.utils.DensityUtils;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.UserUtils;
import com.mirino.sdk.widget.TipPopup;
import com.mirino.sdk.widget.customview.BSCustomEmptyView;
import com.mirino.sdk.widget.customview.BSLoadListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券列表
 */
public class PayVouchersFragment extends BaseFragment implements View.OnClickListener {
    private ImageView backButton;
    private ImageView closeButton;
    private TextView rulesText;
    private BSLoadListView voucherList;
    private BSCustomEmptyView emptyView;
    private PayVoucherAdapter adapter;
    /**
     * Current voucher id from the arguments; it must be set before initViews because the adapter
     * is built with it.
     */
    private String payTicketId;

    /**
     * Bundle key shared by newInstance (write) and onViewReady (read); both must use this
     * same key.
     */
    private static final String PAY_TICKET_ID_KEY = "mPayTicketId";

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "bssdk_fragment_pay_vouchers");
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewByName("iv_pay_vouchers_back");
        closeButton = (ImageView) findViewByName("iv_pay_vouchers_close");
        rulesText = (TextView) findViewByName("tv_pay_vouchers_service_regulations");
        voucherList = (BSLoadListView) findViewByName("lv_pay_vouchers");
        emptyView = (BSCustomEmptyView) findViewByName("cev_pay_vouchers");
        emptyView.setEmptyText("暂无代金券");
        ImageView emptyImg = emptyView.getEmptyImg();
        // The cast needs the empty image's parent to be a RelativeLayout; any other parent throws
        // ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyImg.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dpToPx(60.0F);
        emptyImg.setLayoutParams(layoutParams);
        adapter = new PayVoucherAdapter(activity, payTicketId);
        voucherList.setAdapter(adapter);
        // Starts in the loading state, with the list hidden and the empty view showing loading,
        // until the loadData callback switches to the list or the error state.
        voucherList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showLoading();
    }

    @Override
    protected void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserUtils.getToken());
        params.put("guid", UserUtils.getGuid());
        // Page number and page size come from the list's page bean and are turned into strings by
        // concatenation.
        params.put("page", "" + voucherList.getBsPageBean().getPage());
        params.put("pagesize", "" + voucherList.getBsPageBean().pageSize);
        HttpRequest.getInstance()
                .url("https://api.example/ordersdk/payTicketList.html")
                .params(params)
                .execute(new ResponseCallback<BaseResponse<List<PayTicketEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<PayTicketEntity>> response) {
                        if (response.isSuccess()) {
                            // A successful response with null or empty data still ends in the
                            // error state, not an empty list.
                            if (response.getData() == null || response.getData().isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                                voucherList.setVisibility(View.GONE);
                                emptyView.showError();
                                return;
                            }
                            emptyView.setVisibility(View.GONE);
                            voucherList.setVisibility(View.VISIBLE);
                            adapter.setVouchers(response.getData());
                            voucherList.loadFinishNoHaveText();
                        } else {
                            emptyView.showError();
                            voucherList.loadFinishNoHaveText();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        emptyView.showError();
                        voucherList.loadFinishNoHaveText();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view id; the null checks let a click that arrives before initViews
        // fall through without effect. Back pops only this fragment, close finishes the whole
        // activity, and the rules text opens a tip popup anchored to itself.
        if (backButton != null && v.getId() == backButton.getId()) {
            obtainFragmentManager(activity).popBackStack();
        } else if (closeButton != null && v.getId() == closeButton.getId()) {
            activity.finish();
        } else if (rulesText != null && v.getId() == rulesText.getId()) {
            new TipPopup(activity, TipPopup.TYPE_PAY).show(rulesText, "");
        }
    }

    public static PayVouchersFragment newInstance(String payTicketId, String tabIndex) {
        PayVouchersFragment fragment = new PayVouchersFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PAY_TICKET_ID_KEY, payTicketId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        // getArguments is dereferenced directly, so a fragment built without newInstance's bundle
        // throws NullPointerException here.
        payTicketId = getArguments().getString(PAY_TICKET_ID_KEY);
        initViews();
        bindListeners();
        loadData();
    }

    /**
     * Needs the fields set by initViews; if called earlier, each setOnClickListener throws
     * NullPointerException.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        rulesText.setOnClickListener(this);
        adapter.setOnVoucherClickListener(new PayVoucherAdapter.VoucherClickListener() {
            @Override
            public void onVoucherClick(View v, PayTicketEntity ticket, String payTicketId) {
                // When the adapter passes an empty id, the price and name go out as empty strings,
                // so the target sees no voucher chosen.
                setResult(Activity.RESULT_OK, payTicketId, TextUtils.isEmpty(payTicketId) ? "" : ticket.value, TextUtils.isEmpty(payTicketId) ? "" : ticket.name);
                obtainFragmentManager(activity).popBackStack();
            }
        });
    }

    /**
     * Reports the choice by calling the target fragment's onActivityResult directly with its
     * request code; with no target set, nothing is sent. For example, picking a voucher with id 7
     * sends payTicketId 7, with that ticket's value and name as payTicketPrice and payTicketName.
     */
    private void setResult(int resultId, String payTicketId, String payTicketPrice, String payTicketName){
        if (getTargetFragment() == null){
            return ;
        }
        Intent intent = new Intent();
        intent.putExtra("payTicketId", payTicketId);
        intent.putExtra("payTicketPrice", payTicketPrice);
        intent.putExtra("payTicketPrice", payTicketPrice);
        intent.putExtra("payTicketName", payTicketName);
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultId, intent);
    }
}
