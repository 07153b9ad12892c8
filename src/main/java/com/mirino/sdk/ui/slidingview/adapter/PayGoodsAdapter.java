/*
 * Adapts recharge goods for a single-choice list. selectedIndex marks one row, starting at the
 * first; binding that row sets it activated and reports its goods to the listener. A click only
 * moves the index and refreshes, so the report comes from the rebind. setSelectedIndex does not
 * refresh by itself.
 */
package com.mirino.sdk.ui.slidingview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirino.sdk.bean.PayRechargeGoodsEntity;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.widget.customview.SlantTextView;

import java.util.List;

public class PayGoodsAdapter extends BaseAdapter {

    private final Context context;
    private List<PayRechargeGoodsEntity> goods;
    /**
     * Not checked against the list size; an index past the end selects no row.
     */
    private int selectedIndex = 0;


    public PayGoodsAdapter(Context context) {
        this.context = context;
    }

    public void setGoods(List<PayRechargeGoodsEntity> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }


    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PayGoodsViewHolder viewHolder;
        final PayRechargeGoodsEntity payGoods = goods.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "bssdk_item_pay_center_body"), parent, false);
            viewHolder = new PayGoodsViewHolder(context, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PayGoodsViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(payGoods.name);
        viewHolder.discount.setText(payGoods.discount_price_text);
        // The discount badge hides when discount is null, empty or parses to zero: "0" or "0.00"
        // hides it, "8.5" shows it. Text that isn't a number throws NumberFormatException.
        viewHolder.discountFrame.setVisibility(TextUtils.isEmpty(payGoods.discount) || Float.parseFloat(payGoods.discount) == 0 ? View.GONE : View.VISIBLE);
        viewHolder.price.setText(payGoods.goods_price_text);
        viewHolder.itemLayout.setActivated(selectedIndex == position);
        // Runs on every bind of the selected row, not just on clicks, so the listener can get the
        // same goods many times, for example on each scroll back to it.
        if (selectedIndex == position && listener != null) {
            listener.onGoodsSelected(payGoods);
        }
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tapping row 2 sets selectedIndex to 2; the refresh rebinds, row 2 turns
                // activated and onGoodsSelected receives goods.get(2).
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class PayGoodsViewHolder {
        public TextView name;
        public FrameLayout discountFrame;
        public SlantTextView discount;
        public TextView price;
        public RelativeLayout itemLayout;
        public LinearLayout container;

        /**
         * Finds each child by resource name; if the layout lacks one, the binding in getView
         * throws NullPointerException.
         */
        public PayGoodsViewHolder(Context context, View view) {
            name = view.findViewById(ResourceUtils.getId(context, "tv_item_pay_center_name"));
            discountFrame = view.findViewById(ResourceUtils.getId(context, "fl_item_pay_center_discount"));
            discount = view.findViewById(ResourceUtils.getId(context, "stv_item_pay_center_discount"));
            price = view.findViewById(ResourceUtils.getId(context, "tv_item_pay_center_price"));
            itemLayout = view.findViewById(ResourceUtils.getId(context, "rl_item_pay_center"));
            container = view.findViewById(ResourceUtils.getId(context, "ll_item_pay_center_root"));
        }
    }

    /**
     * Null until set; getView checks before reporting.
     */
    private OnGoodsSelectedListener listener;

    public void setOnGoodsSelectedListener(OnGoodsSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnGoodsSelectedListener {
        void onGoodsSelected(PayRechargeGoodsEntity goods);
    }
}
