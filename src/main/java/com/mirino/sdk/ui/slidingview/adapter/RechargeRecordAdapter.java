/*
 * Adapts recharge order entries to ListView rows, each showing the paid amount, time, payment
 * method, order amount and order number. The showPayName flag, fixed at construction, picks
 * between two row variants. With it set, the game-name line is hidden and the price heading uses
 * the pay-name string; otherwise the game name is shown under the order-name heading. Rows are
 * recycled through a ViewHolder in the view tag, and both amounts are formatted through the same
 * bssdk_price_text pattern.
 */
package com.mirino.sdk.ui.slidingview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirino.sdk.bean.RechargeOrderListEntity;
import com.mirino.sdk.utils.ResourceUtils;

import java.util.List;

/**
 * 充值记录适配器
 *
 */
public class RechargeRecordAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private final Context context;

    /**
     * 数据集合
     */
    private List<RechargeOrderListEntity.DataBean> items;

    /**
     * true时隐藏关联游戏并使用支付名称标题
     */
    private final boolean showPayName;

    /**
     * 构造方法
     *
     * @param context context
     * @param showPayName true隐藏关联游戏,false显示关联游戏
     */
    public RechargeRecordAdapter(Context context, boolean showPayName) {
        this.context = context;
        this.showPayName = showPayName;
    }

    /**
     * 加入新数据
     *
     * @param list 新数据
     */
    public void addItems(List<RechargeOrderListEntity.DataBean> list) {
        // Appends into the list stored by setItems, so setItems must have supplied a non-null list
        // first.
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 设置新数据
     *
     * @param items 新数据
     */
    public void setItems(List<RechargeOrderListEntity.DataBean> items) {
        // Stores the caller's list itself, so addItems later grows that same object.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns zero until setItems has been given a list.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        RechargeOrderListEntity.DataBean bean = items.get(position);
        if (convertView == null) {
            // Inflates with attachToRoot false so the ListView, not this method, adds the row to
            // its parent.
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "bssdk_item_pay_record_body"), parent, false);
            viewHolder = new ViewHolder(context, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // showPayName is final, so every row of one adapter takes the same branch.
        if (showPayName) {
            viewHolder.gameNameLayout.setVisibility(View.GONE);
            viewHolder.priceNameView.setText(context.getString(ResourceUtils.getStringId(context, "bssdk_pay_record_pay_name_text")));
        } else {
            viewHolder.gameNameLayout.setVisibility(View.VISIBLE);
            viewHolder.gameNameView.setText(bean.gameName);
            viewHolder.priceNameView.setText(context.getString(ResourceUtils.getStringId(context, "bssdk_pay_record_order_name_text")));
        }
        // A missing real_amount or the literal string "null" falls back to "0.00" before
        // formatting, so such a row shows the price pattern filled with "0.00".
        String money = TextUtils.isEmpty(bean.real_amount) || TextUtils.equals("null", bean.real_amount) ? "0.00" : bean.real_amount;
        viewHolder.moneyView.setText(String.format(context.getString(ResourceUtils.getStringId(context, "bssdk_price_text")), money));
        viewHolder.timeView.setText(bean.payTime);
        viewHolder.modeView.setText(bean.payTypeText);
        // Uses the same price pattern as the main amount, here filled with order_amount instead of
        // real_amount.
        viewHolder.moneySmallView.setText(String.format(context.getString(ResourceUtils.getStringId(context, "bssdk_price_text")), bean.order_amount));
        viewHolder.orderNoView.setText(bean.orderNo);
        return convertView;
    }

    /**
     * 充值记录视图固定引索
     *
     */
    static class ViewHolder {
        /**
         * 消费金额
         */
        public TextView moneyView;

        /**
         * 消费时间
         */
        public TextView timeView;

        /**
         * 关联游戏父级视图
         */
        public LinearLayout gameNameLayout;

        /**
         * 关联游戏
         */
        public TextView gameNameView;

        /**
         * 支付方式
         */
        public TextView modeView;

        /**
         * 充值金额
         */
        public TextView moneySmallView;

        /**
         * 金额标题
         */
        public TextView priceNameView;

        /**
         * 订单号
         */
        public TextView orderNoView;

        /**
         * 构造方法
         *
         * @param context context
         * @param convertView 缓存View
         */
        public ViewHolder(Context context, View convertView) {
            // Resolves all eight row views by resource name once per inflated row; the row layout
            // must contain every one of these ids for getView to set them.
            moneyView = convertView.findViewById(ResourceUtils.getId(context, "tv_item_pay_record_money"));
            timeView = convertView.findViewById(ResourceUtils.getId(context, "tv_item_pay_record_time"));
            gameNameLayout = convertView.findViewById(ResourceUtils.getId(context, "ll_item_pay_record_game_name"));
            gameNameView = convertView.findViewById(ResourceUtils.getId(context, "tv_item_pay_record_game_name"));
            modeView = convertView.findViewById(ResourceUtils.getId(context, "tv_item_pay_record_mode"));
            moneySmallView = convertView.findViewById(ResourceUtils.getId(context, "tv_item_pay_record_money_small"));
            priceNameView = convertView.findViewById(ResourceUtils.getId(context, "tv_item_pay_record_price_name"));
            orderNoView = convertView.findViewById(ResourceUtils.getId(context, "tv_item_pay_record_order"));
        }
    }
}
