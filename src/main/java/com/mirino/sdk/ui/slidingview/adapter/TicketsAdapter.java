/*
 * Adapts voucher entries to ListView rows built from the same row layout as the order record list,
 * resolving its views by the same ids. The ViewHolder reweights the four columns when a row is
 * inflated. getView fills the columns for each entry and colours the status text by whether the
 * entry's is_userd field equals "1". setItems replaces the stored list and addItems appends to it,
 * and each is followed by a refresh.
 */
package com.mirino.sdk.ui.slidingview.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirino.sdk.bean.TicketsEntity;
import com.mirino.sdk.utils.ResourceUtils;

import java.util.List;

/**
 * 代金卷记录适配器
 *
 */
public class TicketsAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private final Context context;

    /**
     * 数据集合
     */
    private List<TicketsEntity.DataBean> items;

    /**
     * 构造方法
     *
     * @param context context
     */
    public TicketsAdapter(Context context) {
        this.context = context;
    }

    /**
     * 加入新数据
     *
     * @param list 新数据
     */
    public void addItems(List<TicketsEntity.DataBean> list) {
        // Appends into the list given to setItems, so that call must come first.
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 设置新数据
     *
     * @param items 新数据
     */
    public void setItems(List<TicketsEntity.DataBean> items) {
        // Keeps the caller's list object; no copy is made.
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Reports zero rows until a list is set.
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
        TicketsEntity.DataBean bean = items.get(position);
        if (convertView == null) {
            // Reuses the order record row layout; the ViewHolder changes its column weights so
            // this list gets its own proportions.
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "bssdk_item_center_pay_record_body"), parent, false);
            viewHolder = new ViewHolder(context, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.valueView.setText(bean.game_name);
        viewHolder.timeView.setText(bean.end_time);
        viewHolder.gameView.setText(bean.value);
        viewHolder.statusView.setText(bean.statusDesc);

        // Both colours are resolved on every bind and one is chosen: is_userd equal to "1" takes
        // the first, and any other value, null included, takes the second.
        int statusUseColor = ContextCompat.getColor(context, ResourceUtils.getColorId(context, "text_color_fd412f"));
        int statusNotUseColor = ContextCompat.getColor(context, ResourceUtils.getColorId(context, "text_color_2eed2d"));
        viewHolder.statusView.setTextColor(TextUtils.equals("1", bean.is_userd) ? statusUseColor : statusNotUseColor);
        return convertView;
    }

    /**
     * 代金卷记录视图固定引索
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
        public TextView valueView;

        /**
         * 状态
         */
        public TextView statusView;

        /**
         * 构造方法
         *
         * @param context 上下文
         * @param convertView 缓存View
         */
        public ViewHolder(Context context, View convertView) {
            // The row ids are shared with the order layout, so statusView is bound to the view
            // those rows use for their look button.
            timeView = convertView.findViewById(ResourceUtils.getId(context, "tv_item_pay_record_time"));
            gameView = convertView.findViewById(ResourceUtils.getId(context, "tv_item_pay_record_game"));
            valueView = convertView.findViewById(ResourceUtils.getId(context, "tv_item_pay_record_money"));
            statusView = convertView.findViewById(ResourceUtils.getId(context, "tv_item_pay_record_look"));
            // The casts require each column's layout params to be LinearLayout params; setting a
            // new weight and reapplying the params changes how the row's spare width is split,
            // here 6, 4, 6 and 4 across time, game, value and status.
            LinearLayout.LayoutParams layoutParamsTime = (LinearLayout.LayoutParams) timeView.getLayoutParams();
            layoutParamsTime.weight = 6;
            timeView.setLayoutParams(layoutParamsTime);

            LinearLayout.LayoutParams layoutParamsGame = (LinearLayout.LayoutParams) gameView.getLayoutParams();
            layoutParamsGame.weight = 4;
            gameView.setLayoutParams(layoutParamsGame);

            LinearLayout.LayoutParams layoutParamsValue = (LinearLayout.LayoutParams) valueView.getLayoutParams();
            layoutParamsValue.weight = 6;
            valueView.setLayoutParams(layoutParamsValue);

            LinearLayout.LayoutParams layoutParamsStatus = (LinearLayout.LayoutParams) statusView.getLayoutParams();
            layoutParamsStatus.weight = 4;
            statusView.setLayoutParams(layoutParamsStatus);
        }
    }
}
