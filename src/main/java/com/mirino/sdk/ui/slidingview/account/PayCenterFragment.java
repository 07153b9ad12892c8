/*
 * A payment screen inside a sliding panel: it shows the user name and balance, loads recharge
 * tiers and payment channels from the server, and lets the user pick a tier or type a custom
 * amount plus a channel before creating a recharge order. Selection listeners write the shared
 * fields priceValue, selectedGoodsId, payTypeId and selectedClassName, and createRechargeOrder
 * reads them. Depending on a stored login flag, the order's payData is shown as a QR image while a
 * Handler polls the order status, or it is handed to ActivityResultHandler.pay. onViewReady fixes
 * the setup order: views, then listeners, then network loads.
 */
package com.mirino.sdk.ui.slidingview.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirino.sdk.bean.PayOrderStatusEntity;
import com.mirino.sdk.bean.PayRechargeGoodsEntity;
import com.mirino.sdk.bean.PayRechargeTypeEntity;
import com.mirino.sdk.base.BaseFragment;
import com.mirino.sdk.callback.ActivityHttpCallback;
import com.mirino.sdk.callback.ResponseCallback;
import com.mirino.sdk.pay.ActivityResultHandler;
import com.mirino.sdk.pay.callback.PayResultCallback;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.openbean.PayBlueStacksEntity;
import com.mirino.sdk.ui.slidingview.adapter.PayGoodsAdapter;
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
 * Views, adapters and selection state are created in initViews and bindListeners, so every other
 * method assumes onViewReady has already run.
 */
public class PayCenterFragment extends BaseFragment implements View.OnClickListener {
    private static final String KEY_USER_NAME = "userName";

    private static final String KEY_ACCOUNT_BALANCE = "accountBalance";

    /**
     * These buttons are read by id in onClick, which null-checks each one because a click could in
     * principle arrive before initViews has assigned it.
     */
    private TextView backButton;
    private TextView recordButton;

    /**
     * Filled from the fragment arguments in onCreate; initViews shows it as-is, and shows nothing
     * if newInstance was given null.
     */
    private String userName;

    private TextView userIdText;
    private TextView moneyText;
    /**
     * Formatted into the balance text through a string resource, so the value should already be
     * display-ready.
     */
    private String accountBalance;
    /**
     * Amount sent as custom_price and shown on the confirm button. It is set by the tier listener
     * or the custom-amount watcher and must always parse as a BigDecimal, which is why it starts
     * at "0" rather than empty.
     */
    private String priceValue = "0";
    /**
     * Set only by the type adapter's listener and sent as payType; it stays empty until a channel
     * item reports a selection.
     */
    private String payTypeId = "";

    private ProgressBar typeLoading;//支付类型的 progress
    private GridView typeGrid;//支付类型的 GridView
    private PayTypeAdapter typeAdapter;//支付类型的 adapter

    private ProgressBar goodsLoading;//充值金额的 progress
    private GridView goodsGrid;//充值金额的 GridView
    private PayGoodsAdapter goodsAdapter;
    private EditText priceInput;
    private Button confirmButton;
    /**
     * Class name of the chosen channel. It picks the title in the QR dialog, is passed to
     * ActivityResultHandler.pay, and decides which branch handlePayResult takes.
     */
    private String selectedClassName;

    /**
     * Only the latest QR dialog is kept; the poll handler, the status queries and the close icon
     * all dismiss it through this field.
     */
    private AlertDialog qrDialog;

    private static final int MSG_POLL_STATUS = 0;
    /**
     * Used both as the delay between polls and as the HTTP timeout of each polling query, so a
     * slow reply is cut off before the next poll starts.
     */
    private static final int POLL_TIMEOUT_MS = 4000;
    /**
     * With one poll sent right away and one every POLL_TIMEOUT_MS after that, 30 polls means the
     * last query goes out about 29 × 4000 ms = 116 s after the dialog opens, and the timeout
     * message follows it.
     */
    private static final int PAY_QRCODE_POLL_COUNT = 30;
    private int pollCountdown = PAY_QRCODE_POLL_COUNT;

    /**
     * Tier id sent as goods_id. A custom amount sets it to "-1", and it is null until any tier or
     * amount is chosen.
     */
    private String selectedGoodsId;

    /**
     * Tells the three buttons apart by comparing view ids. Back pops this fragment off the stack,
     * the record button pushes the record fragment into the container named in the call, and
     * confirm starts order creation.
     */
    @Override
    public void onClick(View v) {
        if(backButton!=null && v.getId() == backButton.getId()){
            obtainFragmentManager(activity).popBackStack();
        }else if(recordButton!=null && v.getId() == recordButton.getId()){
            //enter PayRecordFragment2
            addFragment(this, PayRecordFragment2.newInstance("",""), "fl_slidingview_parent");
        }else if(confirmButton!=null && v.getId() == confirmButton.getId()){
            createRechargeOrder();
        }
    }

    /**
     * Reads the two values that newInstance stored, before any view exists, so initViews can
     * display them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null)
        {
            userName = getArguments().getString(KEY_USER_NAME);
            accountBalance = getArguments().getString(KEY_ACCOUNT_BALANCE);

        }
    }

    /**
     * Drops every pending poll message so the handler does not query or touch dialogs after this
     * fragment's views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Wires every interaction. It must run after initViews, because it dereferences the buttons,
     * the input, both grids and both adapters without null checks.
     */
    private void bindListeners(){
        backButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The watcher sits on the button's own text, not on the input. Every listener that picks a
        // price rewrites the button label, so each new price re-runs the enabled check in
        // PriceWatcher.
        confirmButton.addTextChangedListener(new PriceWatcher());
        // Tapping the box is what makes the cursor visible; the text watcher and the tier listener
        // hide it again.
        priceInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceInput.setCursorVisible(true);
            }
        });
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // A non-empty amount takes over from the tiers. It clears the tier highlight, marks
            // goods_id as -1, normalises the text through BigDecimal, and labels the button with
            // the value plus ".00". For example, "050" becomes "50" and the button shows "50.00",
            // while a lone "." is read as 0. Clearing the box only re-highlights tier 0 in the
            // adapter.
            @Override
            public void afterTextChanged(Editable s) {
                priceInput.setCursorVisible(false);
                if(!TextUtils.isEmpty(s)){
                    goodsAdapter.setSelectedIndex(-1);
                    goodsAdapter.notifyDataSetChanged();

                    selectedGoodsId = "-1";
                    // Parsing through BigDecimal drops leading zeros; because the input type is
                    // numeric, the only text it has to guard against is a lone ".".
                    priceValue = new BigDecimal(TextUtils.equals(s.toString(),".")? "0" : s.toString()).toString();
                    confirmButton.setText(getString(ResourceUtils.getStringId(activity, "bssdk_confirm_payment_price_text"), priceValue+".00"));
                }else{
                    goodsAdapter.setSelectedIndex(0);
                    goodsAdapter.notifyDataSetChanged();
                }
            }
        });
        //列表控件监听
        goodsAdapter.setOnGoodsSelectedListener(new PayGoodsAdapter.OnGoodsSelectedListener() {
            @Override
            public void onGoodsSelected(PayRechargeGoodsEntity item) {
                priceInput.setCursorVisible(false);
                if(!TextUtils.isEmpty(priceInput.getText().toString()))
                {
                    // Clearing the box first triggers its watcher, which re-highlights tier 0. The
                    // tapped index is put back after it, so the tapped item wins.
                    int tappedIndex = goodsAdapter.getSelectedIndex();
                    priceInput.setText("");
                    goodsAdapter.setSelectedIndex(tappedIndex);
                }

                selectedGoodsId = item.id;
                if(new BigDecimal(item.discount).compareTo(BigDecimal.ZERO)<1){
                    priceValue = TextUtils.isEmpty(item.goods_price) ? "0" : item.goods_price;
                }else{
                    priceValue = TextUtils.isEmpty(item.discount_price) ? "0" : item.discount_price;
                }

                // Unlike the custom path, the tier price goes on the button exactly as the server
                // sent it, with no ".00" added.
                confirmButton.setText(getString(ResourceUtils.getStringId(activity, "bssdk_confirm_payment_price_text"), priceValue ));
            }
        });
        // Taps on a channel only record its id and class name; the highlight itself is handled
        // inside the adapter.
        typeAdapter.setOnTypeSelectedListener(new PayTypeAdapter.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(PayRechargeTypeEntity item) {
                payTypeId = item.pay_type_id;
                selectedClassName = item.class_name;
            }
        });

        // The AdapterView selection callbacks track focus-driven selection. They move the adapter
        // highlight to the focused item and clear the saved index, because the live selection now
        // wins.
        typeGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                typeAdapter.setSelectedIndex(position);
                typeSelection = -1;
                typeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                typeSelection = typeAdapter.getSelectedIndex();
            }
        });
        // Saves the highlighted index when the grid loses focus and puts it back when focus
        // returns, so moving focus through the grid does not lose the user's choice. A saved value
        // of -1 means there is nothing to restore.
        typeGrid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(typeSelection >=0 ){
                        typeAdapter.setSelectedIndex(typeSelection);
                        typeSelection = -1;
                        typeAdapter.notifyDataSetChanged();
                    }
                }else{
                    typeSelection = typeAdapter.getSelectedIndex();
                }
            }
        });
        // Mirrors the channel grid. Selecting a tier by focus also clears any typed amount, and
        // that triggers the input watcher before the highlight is set here.
        goodsGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                priceInput.setCursorVisible(false);
                if(!TextUtils.isEmpty(priceInput.getText().toString()))
                {
                    priceInput.setText("");
                }

                goodsAdapter.setSelectedIndex(position);
                goodsSelection = -1;
                goodsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                goodsSelection = goodsAdapter.getSelectedIndex();
            }
        });
        // Same save-and-restore scheme as the channel grid, using goodsSelection.
        goodsGrid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(goodsSelection >=0 ){
                        goodsAdapter.setSelectedIndex(goodsSelection);
                        goodsSelection = -1;
                        goodsAdapter.notifyDataSetChanged();
                    }
                }else{
                    goodsSelection = goodsAdapter.getSelectedIndex();
                }
            }
        });
    }
    /**
     * Guards against duplicate orders. It is set before the request and cleared in both onSuccess
     * and onError, so a second confirm tap while a request is in flight does nothing.
     */
    private Boolean requesting = false;
    private void createRechargeOrder(){
        if(requesting){
            return;
        }
        requesting = true;
        // All four selection fields go into the request as they are. The request is valid only
        // after a tier or custom amount and a channel have been chosen; otherwise goods_id is null
        // and payType is empty.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserUtils.getToken());
        params.put("guid", UserUtils.getGuid());
        params.put("goods_id", selectedGoodsId);//goods_id 为 -1 即用自定义金额充值
        params.put("goods_nums", "1");
        // priceValue is rescaled to two places through NumberUtils before sending, so a tier price
        // still goes out as custom_price; the server tells the two cases apart by goods_id.
        params.put("custom_price", NumberUtils.scale(new BigDecimal(priceValue), 2).toString());
        params.put("payType", payTypeId);

        HttpRequest.getInstance().url("https://api.payment.example/ucentersdk/createRechargeOrder.html").params(params)
                .execute(new ResponseCallback<BaseResponse<PayBlueStacksEntity>>(){
                    @Override
                    public void onSuccess(BaseResponse<PayBlueStacksEntity> response) {
                        // On success the same stored flag that chose platform_type in
                        // loadPayChannels chooses the flow. When it is set, payData goes to the QR
                        // dialog with status polling; when it is not, payData goes to the external
                        // pay handler for the selected channel class.
                        if(response.isSuccess()){
                            String payData = response.getData().payData;
                            String realAmount = response.getData().realAmount;
                            String orderNo = response.getData().orderNo;
                            if(PrefUtils.getBoolean("bs_login_flag", false)){
                                showQrDialog(orderNo, payData, realAmount);
                            }else{
                                ActivityResultHandler.pay(activity, selectedClassName, payData, true, orderNo,new PayResultCallback<String>(){
                                    @Override
                                    public void onSuccess(Activity activity, String tradeNo) {
                                        ToastUtils.show(activity, tradeNo);
                                    }
                                    @Override
                                    public void onFailure(Activity activity, int errCode, String errMsg) {
                                        ToastUtils.show(activity, errMsg);
                                    }

                                    // Only cancellation is followed up, by asking the server about
                                    // the order; success and failure just show a toast with the
                                    // trade number or the error text.
                                    @Override
                                    public void onCancel(Activity activity) {
                                        handlePayResult(selectedClassName, payData, orderNo);
                                    }

                                    @Override
                                    public void onFinish(Activity activity) {

                                    }
                                });
                            }

                        }else{
                            ToastUtils.show(activity, response.getMessage());
                        }
                        requesting = false;
                    }

                    // A network failure shows a fixed message and releases the guard so the user
                    // can try again.
                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(activity, "网络异常，请稍后重试");
                        requesting = false;
                    }
                });
    }

    //充值档位备选项
    private int goodsSelection = -1;
    //支付类型备选项
    private int typeSelection = -1;
    @Override
    public int getLayoutId() {
        // Layout, view and string lookups all go through ResourceUtils by name, so the resource
        // names used in this class must exist in the host app's resources.
        return ResourceUtils.getLayoutId(activity, "bssdk_fragment_pay_center");
    }

    @Override
    protected void initViews() {
        backButton = (TextView) findViewByName("tv_pay_center_back");
        recordButton = (TextView) findViewByName("tv_pay_record");
        userIdText = (TextView) findViewByName("tv_pay_center_userid");
        moneyText = (TextView) findViewByName("tv_pay_center_money");

        typeLoading = (ProgressBar) findViewByName("pb_pay_center_type_loading");
        typeGrid = (GridView) findViewByName("gv_pay_center_type");

        goodsLoading = (ProgressBar) findViewByName("pb_pay_center_loading");
        goodsGrid = (GridView) findViewByName("gv_pay_center");

        priceInput = (EditText) findViewByName("et_pay_center_price");
        // Digits only, and at most 9 characters, so a custom amount is an integer no larger than
        // 999999999.
        priceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        priceInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        confirmButton = (Button) findViewByName("btn_pay_center_confirm");

        //列表
        goodsAdapter = new PayGoodsAdapter(activity);
        goodsGrid.setAdapter(goodsAdapter);

        typeAdapter=new PayTypeAdapter(activity, 1);
        typeGrid.setAdapter(typeAdapter);

        userIdText.setText(userName);
        // The balance string resource must hold exactly one format slot for accountBalance.
        moneyText.setText(String.format(getResString("bssdk_center_pay_text"), accountBalance));


    }
    /**
     * Starts the tier and channel requests together; neither waits for the other. A failed
     * response keeps that grid's spinner visible, and the grid stays hidden.
     */
    @Override
    protected void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserUtils.getToken());
        params.put("guid", UserUtils.getGuid());

        HttpRequest.getInstance().url("https://api.payment.example/ucentersdk/payRechargeGoods.html").params(params)
                .execute(new ResponseCallback<BaseResponse<List<PayRechargeGoodsEntity>>>(){
                    @Override
                    public void onSuccess(BaseResponse<List<PayRechargeGoodsEntity>> response) {
                        if(response.isSuccess()){
                            goodsLoading.setVisibility(View.GONE);
                            goodsGrid.setVisibility(View.VISIBLE);
                            // The tier grid is only made visible here, after a successful
                            // response.
                            goodsAdapter.setGoods(response.getData());
                        }else{
                            goodsLoading.setVisibility(View.VISIBLE);
                        }
                    }
                });

        loadPayChannels();

    }
    /**
     * Asks for channels with platform_type "4" when the login flag is set and "3" otherwise, so
     * the channels offered match the flow createRechargeOrder will choose.
     */
    private void loadPayChannels() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserUtils.getToken());
        params.put("guid", UserUtils.getGuid());
        params.put("platform_type", PrefUtils.getBoolean("bs_login_flag", false) ? "4" : "3");
        params.put("use_type", "1");
        params.put("sdk_source", "3");
        HttpRequest.getInstance().url("https://api.payment.example/ucentersdk/payChannelList.html").params(params)
                .execute(new ResponseCallback<BaseResponse<List<PayRechargeTypeEntity>>>(){
                    @Override
                    public void onSuccess(BaseResponse<List<PayRechargeTypeEntity>> response) {
                        if(response.isSuccess()){
                            typeLoading.setVisibility(View.GONE);
                            typeGrid.setVisibility(View.VISIBLE);
                            // Uses one column per channel, up to three; for example, 2 channels
                            // give 2 columns and 5 channels give 3 columns across two rows.
                            typeGrid.setNumColumns(Math.min(response.getData().size(), 3));
                            typeAdapter.setTypes(response.getData());
                            // Highlights the first channel in the adapter. payTypeId and
                            // selectedClassName change only through the adapter's selection
                            // listener.
                            typeAdapter.setSelectedIndex(0);
                        }else{
                            typeLoading.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }



    /**
     * Keeps the confirm button enabled while priceValue is zero or more, reading empty as 0.
     * compareTo returning more than -1 means "not less than zero", so "0" still enables the
     * button.
     */
    private class PriceWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            confirmButton.setEnabled(new BigDecimal(TextUtils.isEmpty(priceValue)?"0":priceValue).compareTo(BigDecimal.ZERO)>-1);
        }
    }

    /**
     * Drives QR polling. Each message first re-arms itself POLL_TIMEOUT_MS later, then queries
     * once and counts down. When the count reaches zero, it removes everything pending, including
     * the message it just queued, shows a timeout message and closes the dialog. It is built with
     * the no-argument constructor, so it uses the looper of the thread that creates the fragment.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_POLL_STATUS:
                    // The order number rides in msg.obj; a message without a String payload is
                    // ignored and is not re-armed, so polling stops.
                    if(msg.obj!=null && msg.obj instanceof String){
                        String orderNo = (String)msg.obj;
                        schedulePoll(orderNo, POLL_TIMEOUT_MS);
                        queryOrderStatus(orderNo, 0);
                        pollCountdown--;
                        if(pollCountdown <= 0){
                            pollHandler.removeCallbacksAndMessages(null);
                            ToastUtils.show(activity, "支付超时");
                            if(qrDialog != null && qrDialog.isShowing()){
                                qrDialog.dismiss();
                            }

                        }
                    };
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Removes any queued poll before sending, so at most one poll message is ever pending. The
     * message obtained above is not in the queue yet, so the removal does not affect it.
     */
    private void schedulePoll(String orderNo, int delay)
    {
        Message message = pollHandler.obtainMessage();
        message.what = MSG_POLL_STATUS;
        message.obj = orderNo;
        pollHandler.removeMessages(message.what);
        pollHandler.sendMessageDelayed(message, delay);
    }
    /**
     * Resets the countdown and queues the first poll with no delay before the dialog is built, so
     * status checks start as soon as the order exists. The dialog cannot be cancelled by back or
     * by touching outside; only the close icon, a finished status or the timeout close it.
     */
    private void showQrDialog(String orderNo, String payData, String realAmount){
        pollCountdown = PAY_QRCODE_POLL_COUNT;
        schedulePoll(orderNo, 0);
        qrDialog = new AlertDialog.Builder(activity, ResourceUtils.getStyleId(activity,"dialog")).create();
        qrDialog.setCanceledOnTouchOutside(false);//点击外部区域不关闭
        qrDialog.setCancelable(false);
        qrDialog.show();
        Window window = qrDialog.getWindow();

        window.setContentView(ResourceUtils.getLayoutId(activity, "bssdk_layout_pay_qrcode"));
        ImageView qrcodeImage = window.findViewById(ResourceUtils.getId(activity, "iv_pay_qrcode"));
        ImageView qrcodeClose = window.findViewById(ResourceUtils.getId(activity, "iv_pay_qrcode_close"));
        TextView titleText = window.findViewById(ResourceUtils.getId(activity, "tv_pay_qrcode_price_title"));
        //动画加载
        ProgressBar qrcodeLoading = window.findViewById(ResourceUtils.getId(activity, "pb_pay_qrcode_loading"));
        qrcodeLoading.setVisibility(View.GONE);
        qrcodeImage.setVisibility(View.VISIBLE);

        String titleString = activity.getString(ResourceUtils.getStringId(activity, "bssdk_pay_qrcode_price_title"));
        // Only two class names give the title a channel name; for any other class the title text
        // keeps its layout default.
        if(TextUtils.equals(selectedClassName, "Alipay")){
            titleText.setText(String.format(titleString, "支付宝"));
        }else if(TextUtils.equals(selectedClassName, "Wechat")){
            titleText.setText(String.format(titleString, "微信"));
        }

        TextView priceText = window.findViewById(ResourceUtils.getId(activity, "tv_pay_qrcode_price"));
        TextView priceCentsText = window.findViewById(ResourceUtils.getId(activity, "tv_pay_qrcode_price2"));
        // For example, "30.00" shows "30" here and ".00" below; a whole "30" shows ".00" too.
        String[] amount = realAmount.split("\\.");
        priceText.setText(amount[0]);
        priceCentsText.setText(String.format(".%s", amount.length > 1 ? amount[1] : "00"));

        // payData is treated as an image location for Picasso to load into the QR view.
        Picasso.with(activity).load(payData).into(qrcodeImage);
        //关闭窗口
        qrcodeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(qrDialog != null && qrDialog.isShowing()){
                    qrDialog.dismiss();
                }
            }
        });
        qrDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // however the dialog closes, the order is no longer polled
                pollHandler.removeCallbacksAndMessages(null);
            }
        });

    }

    /**
     * Stores both values in the argument bundle so onCreate can read them, including when the
     * system recreates the fragment.
     */
    public static PayCenterFragment newInstance(String userName, String accountBalance) {
        PayCenterFragment fragment = new PayCenterFragment();
        Bundle args = new Bundle();
        args.putString(KEY_USER_NAME, userName);
        args.putString(KEY_ACCOUNT_BALANCE, accountBalance);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The order matters: listeners need the views and adapters from initViews, and the loads run
     * last so the adapters already exist when the responses arrive.
     */
    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        initViews();
        bindListeners();
        loadData();
    }

    /**
     * Type 0 is the silent poll: it has a short timeout, and a status other than 2 or 5 is ignored
     * so the next poll can try again. Type 1 is a single check after cancellation: any other
     * status also stops polling and shows the server message. In both types, status 2 or 5 stops
     * polling, closes the dialog and leaves the screen.
     */
    private void queryOrderStatus(String orderNo, int type) {
        Map<String, String> statusParams = new HashMap<>();
        statusParams.put("orderNo", orderNo);
        if(0 == type){
            HttpRequest.getInstance().url("https://api.payment.example/ucentersdk/rechargeOrderStatus.html").params(statusParams).timeout(POLL_TIMEOUT_MS)
                    .execute(new ResponseCallback<BaseResponse<PayOrderStatusEntity>>(){
                        @Override
                        public void onSuccess(BaseResponse<PayOrderStatusEntity> response) {
                            // Reads result.status without checking isSuccess, so the response is
                            // expected to always carry a result.
                            int status = response.result.status;
                            if (status == 2 || status == 5) {
                                pollHandler.removeCallbacksAndMessages(null);
                                if(qrDialog != null && qrDialog.isShowing()){
                                    qrDialog.dismiss();
                                }

                                // The back-stack pop is posted 200 ms later on a new Handler bound
                                // to the current thread, after the dialog is dismissed. The pop is
                                // skipped if the fragment has no activity by then.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //隐藏PayCenterFragment
                                        if (activity != null)
                                            obtainFragmentManager(activity).popBackStack();
                                    }
                                }, 200);
                                ToastUtils.show(activity, response.getMessage());
                            }
                        }
                    });
        }else if(1 == type){
            HttpRequest.getInstance().url("https://api.payment.example/ucentersdk/rechargeOrderStatus.html").params(statusParams)
                    .execute(new ActivityHttpCallback<BaseResponse<PayOrderStatusEntity>>(activity){

                        @Override
                        public void onSuccess(BaseResponse<PayOrderStatusEntity> response) {
                            int status = response.result.status;
                            if (status == 2 || status == 5) {
                                pollHandler.removeCallbacksAndMessages(null);
                                if(qrDialog != null && qrDialog.isShowing()){
                                    qrDialog.dismiss();
                                }

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //隐藏PayCenterFragment
                                        if (activity != null)
                                            obtainFragmentManager(activity).popBackStack();
                                    }
                                }, 200);
                                ToastUtils.show(activity, response.getMessage());
                            }else{
                                pollHandler.removeCallbacksAndMessages(null);
                                ToastUtils.show(activity, response.getMessage());
                            }
                        }
                    });
        }

    }

    /**
     * Runs after the external pay flow reports a cancel. For the first recognised class name it
     * posts payData to a callback endpoint and leaves the screen only if that call succeeds. For
     * the second it runs a single type-1 status query. Any other class name does nothing.
     */
    private void handlePayResult(String type, String data, String orderNo) {
        Map<String, String> statusParams = new HashMap<>();
        statusParams.put("payData", data);
        if(TextUtils.equals(type, "Alipay")){
            HttpRequest.getInstance().url("https://api.payment.example/ucentersdk/aliAppCallback.html").params(statusParams)
                    .execute(new ActivityHttpCallback<BaseResponse<Object>>(activity){
                        @Override
                        public void onSuccess(BaseResponse<Object> response) {
                            Logger.error("TAG", "response => " + response.getMessage());
                            if(response.isSuccess()){
                                ToastUtils.show(activity, response.getMessage());
                                obtainFragmentManager(activity).popBackStack();//返回上一页
                            }

                        }
                    });
        }else if(TextUtils.equals(type, "Wechat")){
            queryOrderStatus(orderNo, 1);
        }

    }

}
