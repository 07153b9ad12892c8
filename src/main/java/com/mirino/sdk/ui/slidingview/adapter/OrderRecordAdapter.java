/*
 * Adapts a list of order entries to ListView rows, reusing inflated rows through a ViewHolder
 * stored in each row's tag. setItems replaces the list and addItems appends to it, and both
 * refresh the list afterwards. Each row shows amount, time and a shortened game name. The row's
 * button forwards its game id and pay time to the registered ItemClickListener.
 */
package com.mirino.sdk.ui.slidingview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirino.sdk.bean.OrderListEntity;
import com.mirino.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录适配器
 *
 */
public class OrderRecordAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private final Context context;

    /**
     * 数据集合
     */
    private List<OrderListEntity.DataBean> items;

    /**
     * ItemClickListener点击事件回调
     */
    private ItemClickListener itemClickListener;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public OrderRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据集合
     *
     * @param items 数据集合
     */
    public void setItems(List<OrderListEntity.DataBean> items) {
        // Keeps the given list itself rather than a copy, so later addItems calls append into the
        // caller's list object.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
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
        // Declared final so the click listener below captures this row's bean; the listener is set
        // on every bind because a recycled row may still carry the listener of an earlier
        // position.
        final OrderListEntity.DataBean bean = items.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "bssdk_item_center_pay_record_body"), parent, false);
            viewHolder = new ViewHolder(context, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An empty amount or the literal string "null" from the server shows as "0.00".
        String money = TextUtils.isEmpty(bean.total_money) || TextUtils.equals("null", bean.total_money) ? "0.00" : bean.total_money;
        viewHolder.moneyView.setText(money);
        viewHolder.timeView.setText(bean.pay_time);
        // Game names longer than five characters are cut to five plus an ellipsis, so "ABCDEFGH"
        // becomes "ABCDE..."; an empty or null name shows as an empty string.
        String game = TextUtils.isEmpty(bean.game_name) ? "" : (bean.game_name.length() > 5 ? bean.game_name.substring(0, 5) + "..." : bean.game_name);
        viewHolder.gameView.setText(game);
        viewHolder.lookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered the click is ignored.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, bean.game_id, bean.pay_time);
                }
            }
        });
        return convertView;
    }

    /**
     * 增加数据集合
     *
     * @param list 数据集合
     */
    public void addItems(List<OrderListEntity.DataBean> list) {
        // Creates the list on first use, so a load-more can arrive before any setItems call.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 设置ItemClick点击事件
     *
     * @param itemClickListener ItemClickListener点击事件回调
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 消费记录视图固定引索
     *
     */
    static class ViewHolder {
        /**
         * 时间
         */
        public TextView timeView;

        /**
         * 游戏
         */
        public TextView gameView;

        /**
         * 金额
         */
        public TextView moneyView;

        /**
         * 查看
         */
        public TextView lookView;

        /**
         * 构造方法
         *
         * @param context 上下文
         * @param convertView 缓存View
         */
        public ViewHolder(Context context, View convertView) {
            // Looks up the four row views by resource name once per inflated row; getView then
            // only sets their contents.
            timeView = convertView.findViewById(ResourceUtils.getId(context, "tv_item_pay_record_time"));
            gameView = convertView.findViewById(ResourceUtils.getId(context, "tv_item_pay_record_game"));
            moneyView = convertView.findViewById(ResourceUtils.getId(context, "tv_item_pay_record_money"));
            lookView = convertView.findViewById(ResourceUtils.getId(context, "tv_item_pay_record_look"));
        }
    }

    /**
     * ItemClickListener点击事件回调
     *
     */
    public interface ItemClickListener {
        /**
         * 点击事件的点击回调
         *
         * @param view 点击的View
         * @param gameId 游戏id
         * @param payTime 支付时间
         */
        void onItemClick(View view, String gameId, String payTime);
    }
}
