/*
 * Runs a payment dialog: it multiplies the passed goods price by the count, loads the user's
 * balance, then loads the payment channels, and lets the user pick a channel and optionally a
 * voucher before creating an order. The order response decides the next step: finish at once, hand
 * payData to ActivityResultHandler.pay, or show a QR code while a Handler polls the order status
 * every two seconds. The voucher fields (ticketId, ticketPrice, ticketName), the selected channel
 * fields and reportCloseOnDestroy are shared across the callbacks. onViewReady must compute
 * goodsTotal before initViews, because the price labels are filled from it there. Every path that
 * ends with a result clears reportCloseOnDestroy, so onDestroy sends the close event 9 only when
 * none of them ran.
 */
package com.mirino.sdk.pay.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirino.sdk.activity.BSSDKShowActivity;
import com.mirino.sdk.base.BaseFragment;
import com.mirino.sdk.bean.PayOrderStatusEntity;
import com.mirino.sdk.bean.PayRechargeTypeEntity;
import com.mirino.sdk.bean.UserRowInfoEntity;
import com.mirino.sdk.callback.ActivityHttpCallback;
import com.mirino.sdk.callback.ResponseCallback;
import com.mirino.sdk.config.ChannelConfig;
import com.mirino.sdk.even.EventManager;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.openbean.PayBlueStacksEntity;
import com.mirino.sdk.pay.ActivityResultHandler;
import com.mirino.sdk.pay.callback.PayResultCallback;
import com.mirino.sdk.ui.slidingview.adapter.PayTypeAdapter;
import com.mirino.sdk.utils.Logger;
import com.mirino.sdk.utils.NumberUtils;
import com.mirino.sdk.utils.PrefUtils;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.ToastUtils;
import com.mirino.sdk.utils.UserUtils;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付对话框
 */
public class PayDialogFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The what code of the poll message; scheduleOrderPoll removes any pending message with this
     * code before queuing a new one, so at most one poll is ever waiting.
     */
    private static final int MSG_POLL_ORDER = 0;
    /**
     * The delay between polls, also used as the HTTP timeout of each polling request, so a slow
     * reply is cut off before the next poll is due.
     */
    private static final int POLL_INTERVAL_MS = 2000;

    private ImageView closeButton;
    private TextView payMoneyView;
    private TextView voucherNameView;
    private TextView voucherMoneyView;
    private TextView voucherCentsView;
    private TextView selectVoucherView;
    private TextView balanceView;
    private Button payButton;
    private TextView customerServiceView;
    private ProgressBar typeLoadingView;
    private GridView typeGridView;
    private PayTypeAdapter typeAdapter;

    private PayVouchersFragment voucherFragment;

    /**
     * Caller-supplied order parameters; goods_price and goods_nums give the total, and createOrder
     * sends every entry with the order.
     */
    private HashMap<String, String> payMap;
    /**
     * The undiscounted total; voucher discounts are subtracted from it on each redraw rather than
     * stored back into it.
     */
    private BigDecimal goodsTotal;

    private String payChannel;
    /**
     * Filled by onTypeSelected; stays empty until the user picks a payment type.
     */
    private String payTypeId = "";
    /**
     * Read by createOrder to choose between finishing at once (3 or 4), Alipay (1), Wechat (2) or
     * rejecting the type.
     */
    private CharSequence paymentType;
    private String useAccountBalance;
    /**
     * The number of polls left before a timeout; showQrCodeDialog resets it to 30, so at two
     * seconds per poll the QR flow gives up after about 60 seconds.
     */
    private int countdown = 60;
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handles only poll messages that carry an order number string; any other message goes
            // straight to the superclass.
            if (msg.what == MSG_POLL_ORDER && msg.obj != null && msg.obj instanceof String) {
                String orderNo = (String) msg.obj;
                // The next poll is queued before this query runs, so polling continues whatever
                // this response is, until a success status, the countdown or onDestroy removes the
                // messages.
                scheduleOrderPoll(orderNo, POLL_INTERVAL_MS);
                queryOrderStatus(orderNo, 0);
                // Each handled poll costs one step; starting from 30, the 30th poll clears the
                // queue, sends event 11 with a timeout message and dismisses.
                countdown -= 1;
                if (countdown <= 0) {
                    pollHandler.removeCallbacksAndMessages(null);
                    EventManager.getInstance().sendEvent(11, "支付超时");
                    dismissFragment();
                }
            }
            super.handleMessage(msg);
        }
    };
    private String ticketId = "";
    /**
     * Defaults to "0" so the subtractions in onHiddenChanged and loadPayChannels work when no
     * voucher is chosen.
     */
    private String ticketPrice = "0";
    private String ticketName = "";
    private static final String PAY_MAP_KEY = "mPayMap";
    private static final String USE_ACCOUNT_BALANCE_KEY = "useAccountBalance";
    /**
     * Cleared by every path that finishes the activity with a payment result, so the close event 9
     * in onDestroy is sent only for plain closes.
     */
    private boolean reportCloseOnDestroy = true;

    /**
     * Packs the order map and the caller's balance choice into the arguments; onViewReady reads
     * them back under the same keys.
     */
    public static PayDialogFragment newInstance(HashMap<String, String> payMap, String useAccountBalance) {
        PayDialogFragment fragment = new PayDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(PAY_MAP_KEY, payMap);
        args.putString(USE_ACCOUNT_BALANCE_KEY, useAccountBalance);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "bssdk_fragment_pay_dialog");
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            payMap = (HashMap<String, String>) getArguments().getSerializable(PAY_MAP_KEY);
            // the caller's choice until a channel sets its own
            useAccountBalance = getArguments().getString(USE_ACCOUNT_BALANCE_KEY);
        }
        String total = "0";
        if (payMap != null) {
            try {
                // A missing or non-numeric price or count makes BigDecimal throw; the catch logs
                // it and total stays "0".
                total = NumberUtils.multiply3(new BigDecimal(payMap.get("goods_price")), new BigDecimal(payMap.get("goods_nums"))).toString();
            } catch (Exception e) {
                Logger.error("SDKParamKey.GOODSPRICE or SDKParamKey.GOODSNUMS type error");
            }
        }
        // With no arguments, or an empty product, the total falls back to zero, so the labels
        // still render.
        goodsTotal = new BigDecimal(payMap == null || TextUtils.isEmpty(total) ? "0" : total);
        initViews();
        bindListeners();
        loadData();
    }

    @Override
    protected void initViews() {
        closeButton = (ImageView) findViewByName("iv_pay_dialog_close");
        LinearLayout voucherLayout = (LinearLayout) findViewByName("layout_pay_dialog_vouchers");
        // Channel ids starting with cpsL or cpsl hide the voucher row; loadUserBalance uses the
        // same prefix test to choose bindBsCoin over accountBalance.
        if (ChannelConfig.channelId.startsWith("cpsL") || ChannelConfig.channelId.startsWith("cpsl")) {
            voucherLayout.setVisibility(View.GONE);
        } else {
            voucherLayout.setVisibility(View.VISIBLE);
        }
        voucherNameView = (TextView) findViewByName("tv_pay_dialog_vouchers_name");
        payMoneyView = (TextView) findViewByName("tv_pay_dialog_pay_money");
        voucherMoneyView = (TextView) findViewByName("tv_pay_dialog_vouchers_money");
        voucherCentsView = (TextView) findViewByName("tv_pay_dialog_vouchers_money2");
        selectVoucherView = (TextView) findViewByName("tv_pay_dialog_select");
        typeLoadingView = (ProgressBar) findViewByName("pb_pay_dialog_type_loading");
        typeGridView = (GridView) findViewByName("gv_pay_dialog_type");
        typeAdapter = new PayTypeAdapter(activity, 2);
        typeGridView.setAdapter(typeAdapter);
        balanceView = (TextView) findViewByName("tv_pay_dialog_balance");
        customerServiceView = (TextView) findViewByName("btn_pay_dialog_customer_service");
        payButton = (Button) findViewByName("btn_pay_dialog_pay");
        // The watcher's methods are empty, so text changes on the button have no side effect.
        payButton.addTextChangedListener(new EmptyTextWatcher());
        // Both labels start at the undiscounted total; onHiddenChanged and the voucher-clear click
        // rewrite the button text later.
        payMoneyView.setText(String.format(getString(ResourceUtils.getStringId(activity, "bssdk_price_text")), goodsTotal.toString()));
        payButton.setText(String.format(getString(ResourceUtils.getStringId(activity, "bssdk_confirm_payment_price_text")), goodsTotal.toString()));
    }

    @Override
    protected void loadData() {
        loadUserBalance();
    }

    /**
     * Must run after initViews, since it registers listeners on the views found there.
     */
    private void bindListeners() {
        closeButton.setOnClickListener(this);
        selectVoucherView.setOnClickListener(this);
        voucherNameView.setOnClickListener(this);
        payButton.setOnClickListener(this);
        customerServiceView.setOnClickListener(this);

        typeAdapter.setOnTypeSelectedListener(new PayTypeAdapter.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(PayRechargeTypeEntity type) {
                // The selection replaces the caller's useAccountBalance; createOrder sends these
                // values, but overwrites payChannel from paymentType.
                payTypeId = type.pay_type_id;
                payChannel = type.class_name;
                useAccountBalance = type.is_account_balance;
                paymentType = type.payment_type;
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the fragment becomes visible again after the voucher screen, redrawing with
        // the ticket chosen in onActivityResult after a 400 ms delay.
        if (!hidden) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The amount due is the total minus the voucher price, shown as 0.00 when
                        // the voucher is worth more; for example, 10 minus 15 shows 0.00.
                        final BigDecimal total = NumberUtils.subtract3(goodsTotal, new BigDecimal(TextUtils.isEmpty(ticketPrice) ? "0" : ticketPrice));
                        String money = total.compareTo(BigDecimal.ZERO) < 0 ? "0.00" : total.toString();
                        payButton.setText(String.format(getString(ResourceUtils.getStringId(activity, "bssdk_confirm_payment_price_text")), money));
                        // The voucher price is shown in two parts; "12.50" gives "12" and ".50元".
                        // A price with no decimal point has no second part and throws, so the
                        // catch blanks all three voucher labels.
                        voucherMoneyView.setText(ticketPrice.split("\\.")[0]);
                        voucherCentsView.setText(String.format(".%s元", ticketPrice.split("\\.")[1]));
                        voucherNameView.setText(ticketName);
                    } catch (Exception e) {
                        voucherMoneyView.setText("");
                        voucherCentsView.setText("");
                        voucherNameView.setText("");
                    }
                }
            }, 400);
        }
    }

    /**
     * 加载用户余额
     */
    private void loadUserBalance() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserUtils.getToken());
        params.put("guid", UserUtils.getGuid());
        HttpRequest.getInstance().url("https://api.example/ucentersdk/userRowInfo.html").params(params)
                .execute(new ResponseCallback<BaseResponse<UserRowInfoEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<UserRowInfoEntity> response) {
                        if (response.isSuccess()) {
                            // The same channel prefix as in initViews picks which balance field is
                            // passed on.
                            if (ChannelConfig.channelId.startsWith("cpsL") || ChannelConfig.channelId.startsWith("cpsl")) {
                                loadPayChannels(response.getData().bindBsCoin);
                            } else {
                                loadPayChannels(response.getData().accountBalance);
                            }
                        } else {
                            ToastUtils.show(activity, response.getMessage());
                        }
                    }
                });
    }

    /**
     * 加载支付方式
     *
     * @param balance 余额
     */
    private void loadPayChannels(final String balance) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserUtils.getToken());
        params.put("guid", UserUtils.getGuid());
        // The stored login flag picks the platform_type value; the same flag makes createOrder
        // show a QR code instead of calling the payment app.
        params.put("platform_type", PrefUtils.getBoolean("bs_login_flag", false) ? "4" : "3");
        params.put("use_type", "2");
        params.put("sdk_source", "3");
        HttpRequest.getInstance().url("https://api.example/ucentersdk/payChannelList.html").params(params)
                .execute(new ResponseCallback<BaseResponse<List<PayRechargeTypeEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<PayRechargeTypeEntity>> response) {
                        if (response.isSuccess()) {
                            payButton.setEnabled(true);
                            typeLoadingView.setVisibility(View.GONE);
                            typeGridView.setVisibility(View.VISIBLE);
                            // Up to three columns: two channels give two columns, five give three.
                            typeGridView.setNumColumns(Math.min(response.getData().size(), 3));
                            typeAdapter.setTypes(response.getData());
                            BigDecimal coin = new BigDecimal(balance);
                            // Balance coverage is true when total minus voucher is at most the
                            // balance (compareTo below 1); with a total of 6, a voucher of 1 and a
                            // balance of 5, 5 compared with 5 is 0, so it is true.
                            typeAdapter.setCoinInfo(balance, NumberUtils.subtract3(goodsTotal, new BigDecimal(ticketPrice)).compareTo(coin) < 1);
                            // The selection is restored from the static index held by
                            // BSSDKShowActivity.
                            typeAdapter.setSelectedIndex(BSSDKShowActivity.payTypeIndex);
                        } else {
                            // On failure the spinner stays visible and paying is disabled, so no
                            // order can be made without a channel list.
                            payButton.setEnabled(false);
                            typeLoadingView.setVisibility(View.VISIBLE);
                            ToastUtils.show(activity, response.getMessage());
                        }
                    }
                });
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserUtils.getToken());
        params.put("guid", UserUtils.getGuid());
        params.put("pay_type", payTypeId);
        params.put("useAccountBalance", useAccountBalance);
        params.put("source", "5");
        // The caller's entries are added after the fixed ones and replace any that share a key;
        // prop_id is added last, so the selected ticket id always wins.
        params.putAll(payMap);
        params.put("prop_id", ticketId);
        HttpRequest.getInstance().url("https://api.example/createOrder.html").params(params)
                .execute(new ActivityHttpCallback<BaseResponse<PayBlueStacksEntity>>(activity) {
                    @Override
                    public void onSuccess(final BaseResponse<PayBlueStacksEntity> response) {
                        if (response.isSuccess()) {
                            // Payment types 3 and 4 need no further step: after 500 ms, events 7
                            // and 10 are sent and the activity finishes without the close event.
                            if (TextUtils.equals("3", paymentType) || TextUtils.equals("4", paymentType)) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        EventManager.getInstance().sendEvent(7, response.getMessage());
                                        EventManager.getInstance().sendEvent(10, response.getMessage());
                                        reportCloseOnDestroy = false;
                                        activity.finish();
                                    }
                                }, 500);
                                return;
                            }
                            EventManager.getInstance().sendEvent(7, response.getMessage());
                            final String payData = response.getData().payData;
                            String realAmount = response.getData().realAmount;
                            final String orderNo = response.getData().orderNo;
                            // A zero real amount, for example a voucher covering the whole price,
                            // also finishes at once on the same 500 ms path.
                            if (new BigDecimal(realAmount).compareTo(BigDecimal.ZERO) == 0) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        EventManager.getInstance().sendEvent(7, response.getMessage());
                                        EventManager.getInstance().sendEvent(10, response.getMessage());
                                        reportCloseOnDestroy = false;
                                        activity.finish();
                                    }
                                }, 500);
                                return;
                            }
                            // Only types 1 and 2 go on to an external payment; any other type
                            // shows a toast and leaves the dialog open.
                            if (paymentType.equals("1")) {
                                payChannel = "Alipay";
                            } else if (paymentType.equals("2")) {
                                payChannel = "Wechat";
                            } else {
                                ToastUtils.show(activity, "支付类型暂不支持");
                                return;
                            }
                            if (PrefUtils.getBoolean("bs_login_flag", false)) {
                                showQrCodeDialog(payChannel, orderNo, payData, realAmount);
                            } else {
                                // Without the login flag the payData goes to the payment app.
                                // Cancelling there is not taken as failure: verifyPayment checks
                                // with the server whether the payment went through.
                                ActivityResultHandler.pay(activity, payChannel, payData, false, orderNo, new PayResultCallback<String>() {
                                    @Override
                                    public void onSuccess(Activity activity, String message) {
                                        EventManager.getInstance().sendEvent(10, message);
                                    }

                                    @Override
                                    public void onCancel(Activity activity) {
                                        verifyPayment(payChannel, payData, orderNo);
                                    }

                                    @Override
                                    public void onFinish(Activity activity) {

                                    }

                                    @Override
                                    public void onFailure(Activity activity, int resultCode, String message) {
                                        ToastUtils.show(activity, message);
                                        EventManager.getInstance().sendEvent(11, message);
                                    }
                                });
                                // The activity is finished one second after the payment hand-off,
                                // whatever the callback reports later; the flag is cleared so
                                // onDestroy sends no close event.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (activity != null) {
                                            reportCloseOnDestroy = false;
                                            activity.finish();
                                        }
                                    }
                                }, 1000);
                            }
                        } else {
                            ToastUtils.show(activity, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // A request error is reported as event 8 with the exception message; the
                        // dialog stays open.
                        EventManager.getInstance().sendEvent(8, e.getMessage());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paths that finished with a payment result cleared the flag, so event 9 here marks a
        // plain close, such as the close button.
        if (reportCloseOnDestroy) {
            EventManager.getInstance().sendEvent(9, "关闭支付窗口");
        }
        // Stops any queued poll, so no order query or timeout event runs after the fragment is
        // gone.
        pollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Receives the voucher chosen on the PayVouchersFragment, linked to this fragment as
        // target with request code 1010; only the stored values change here, and onHiddenChanged
        // redraws the labels.
        if (resultCode == Activity.RESULT_OK) {
            ticketId = data.getStringExtra("payTicketId");
            // An empty price becomes "0" so later BigDecimal parsing and subtraction still work.
            ticketPrice = TextUtils.isEmpty(data.getStringExtra("payTicketPrice")) ? "0" : data.getStringExtra("payTicketPrice");
            ticketName = data.getStringExtra("payTicketName");
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch checks its view for null, so a click arriving before initViews falls through
        // harmlessly.
        if (closeButton != null && v.getId() == closeButton.getId()) {
            // 关闭界面
            activity.finish();
        } else if (selectVoucherView != null && v.getId() == selectVoucherView.getId()) {
            // 选择优惠券
            voucherFragment = PayVouchersFragment.newInstance(ticketId, "");
            // Request code 1010 ties the voucher screen's result back to onActivityResult.
            voucherFragment.setTargetFragment(this, 1010);
            addFragment(PayDialogFragment.this, voucherFragment, "fl_sdk_parent");
        } else if (customerServiceView != null && v.getId() == customerServiceView.getId()) {
            // 客服按钮: 无操作
        } else if (voucherNameView != null && v.getId() == voucherNameView.getId()) {
            // 清除优惠券
            ticketId = "";
            // Clicking the voucher name removes the voucher: the fields go back to their defaults
            // and the button shows the full total again.
            ticketPrice = "0";
            ticketName = "";
            voucherMoneyView.setText("");
            voucherCentsView.setText("");
            voucherNameView.setText("");
            payButton.setText(String.format(getString(ResourceUtils.getStringId(activity, "bssdk_confirm_payment_price_text")), goodsTotal.toString()));
        } else if (payButton != null && v.getId() == payButton.getId()) {
            createOrder();
        }
    }

    private View getActivityContentView() {
        // Returns the activity's root layout, which showQrCodeDialog hides so that only the QR
        // dialog is visible.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private class EmptyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 查询订单状态
     *
     * @param orderNo 订单号
     * @param mode    类型(0: 轮询, 仅在成功时结束; 1: 单次查询, 按结果结束)
     */
    private void queryOrderStatus(final String orderNo, final int mode) {
        // The same status request is sent in both modes; they differ only in how the response ends
        // the flow.
        Map<String, String> params = new HashMap<>();
        params.put("bs_order_no", orderNo);
        if (mode == 0) {
            // Polling mode: statuses 2 and 5 stop the polls, send event 10 and finish; any other
            // status is ignored and the next poll follows.
            HttpRequest.getInstance().url("https://api.example/ordersdk/orderStatus.html").params(params).timeout(POLL_INTERVAL_MS)
                    .execute(new ResponseCallback<BaseResponse<PayOrderStatusEntity>>() {
                        @Override
                        public void onSuccess(BaseResponse<PayOrderStatusEntity> response) {
                            if (response.result.status == 2 || response.result.status == 5) {
                                pollHandler.removeCallbacksAndMessages(null);
                                EventManager.getInstance().sendEvent(10, response.getMessage());
                                reportCloseOnDestroy = false;
                                activity.finish();
                            }
                        }
                    });
        } else if (mode == 1) {
            // Single query mode, used after a cancelled Wechat payment: any response finishes the
            // activity, with event 10 for statuses 2 and 5 and event 11 otherwise.
            HttpRequest.getInstance().url("https://api.example/ordersdk/orderStatus.html").params(params)
                    .execute(new ActivityHttpCallback<BaseResponse<PayOrderStatusEntity>>(activity) {
                        @Override
                        public void onSuccess(BaseResponse<PayOrderStatusEntity> response) {
                            if (response.result.status == 2 || response.result.status == 5) {
                                pollHandler.removeCallbacksAndMessages(null);
                                EventManager.getInstance().sendEvent(10, response.getMessage());
                                reportCloseOnDestroy = false;
                                activity.finish();
                            } else {
                                pollHandler.removeCallbacksAndMessages(null);
                                EventManager.getInstance().sendEvent(11, response.getMessage());
                                reportCloseOnDestroy = false;
                                activity.finish();
                            }
                        }
                    });
        }
    }

    /**
     * 验证结果
     *
     * @param payChannel 渠道
     * @param payData    支付数据
     * @param orderNo    订单号
     */
    private void verifyPayment(final String payChannel, final String payData, final String orderNo) {
        // Alipay is checked by posting its payData to the server; a failed check does nothing
        // further.
        if (TextUtils.equals(payChannel, "Alipay")) {
            Map<String, String> params = new HashMap<>();
            params.put("payData", payData);
            HttpRequest.getInstance().url("https://api.example/ucentersdk/aliAppCallback.html").params(params)
                    .execute(new ActivityHttpCallback<BaseResponse<Object>>(activity) {
                        @Override
                        public void onSuccess(BaseResponse<Object> response) {
                            Logger.debug("TAG", "response => " + response.getMessage());
                            if (response.isSuccess()) {
                                EventManager.getInstance().sendEvent(10, response.getMessage());
                                reportCloseOnDestroy = false;
                                dismissFragment();
                            }
                        }
                    });
        } else if (TextUtils.equals(payChannel, "Wechat")) {
            // Wechat is checked with one order status query that ends the flow either way.
            queryOrderStatus(orderNo, 1);
        }
    }

    /**
     * 显示二维码
     *
     * @param channel    渠道
     * @param order      订单
     * @param payData    二维码链接数据
     * @param realAmount 实际金额
     */
    private void showQrCodeDialog(String channel, final String order, final String payData, String realAmount) {
        // Sets a 30-poll budget and starts polling at once with zero delay, before the dialog is
        // built.
        countdown = 30;
        getActivityContentView().setVisibility(View.GONE);
        scheduleOrderPoll(order, 0);
        // The dialog cannot be dismissed by back or an outside touch, so it closes only through
        // the close icon or the activity finishing.
        final AlertDialog dialog = new AlertDialog.Builder(activity, ResourceUtils.getStyleId(activity, "dialog")).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        final Window window = dialog.getWindow();
        assert window != null;
        window.setContentView(ResourceUtils.getLayoutId(this.activity, "bssdk_layout_pay_qrcode"));
        ImageView qrcodeView = window.findViewById(ResourceUtils.getId(this.activity, "iv_pay_qrcode"));
        ImageView closeView = window.findViewById(ResourceUtils.getId(this.activity, "iv_pay_qrcode_close"));
        TextView titleView = window.findViewById(ResourceUtils.getId(this.activity, "tv_pay_qrcode_price_title"));
        final ProgressBar loadingView = window.findViewById(ResourceUtils.getId(this.activity, "pb_pay_qrcode_loading"));
        loadingView.setVisibility(View.GONE);
        qrcodeView.setVisibility(View.VISIBLE);

        String titleFormat = activity.getString(ResourceUtils.getStringId(activity, "bssdk_pay_qrcode_price_title"));
        if (TextUtils.equals(channel, "Alipay")) {
            titleView.setText(String.format(titleFormat, "支付宝"));
        } else if (TextUtils.equals(channel, "Wechat")) {
            titleView.setText(String.format(titleFormat, "微信"));
        }
        TextView priceView = window.findViewById(ResourceUtils.getId(this.activity, "tv_pay_qrcode_price"));
        TextView priceCentsView = window.findViewById(ResourceUtils.getId(this.activity, "tv_pay_qrcode_price2"));
        // a whole amount has no decimal part and shows ".00"
        String[] amount = realAmount.split("\\.");
        priceView.setText(amount[0]);
        priceCentsView.setText(String.format(".%s", amount.length > 1 ? amount[1] : "00"));
        // payData is loaded by Picasso as an image address for the QR code.
        Picasso.with(activity).load(payData).into(qrcodeView);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    // Dismissing triggers the dismiss listener below, which finishes the activity;
                    // reportCloseOnDestroy stays set, so onDestroy also sends its event 9.
                    dialog.dismiss();
                    EventManager.getInstance().sendEvent(9, "用户关闭二维码");
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Reusable entry point for polling: it drops any pending poll and queues one for this order
     * after the given delay, so repeated calls never stack up.
     */
    public void scheduleOrderPoll(String orderNo, int delay) {
        Message msg = pollHandler.obtainMessage();
        msg.what = MSG_POLL_ORDER;
        msg.obj = orderNo;
        pollHandler.removeMessages(msg.what);
        pollHandler.sendMessageDelayed(msg, delay);
    }
}
