/*
 * Adapts payment methods for a single-choice list with one optional balance row, marked by
 * is_account_balance "1". setCoinInfo supplies the balance text and whether it covers the payment.
 * The balance row shows that text, gray when sufficient and red when not, and refuses clicks while
 * the balance is short. The selected row gets a check mark and is reported to the listener on
 * every bind. Clicks also write the chosen position into the static
 * BSSDKShowActivity.payTypeIndex, which setCoinInfo may reset.
 */
package com.mirino.sdk.ui.slidingview.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirino.sdk.activity.BSSDKShowActivity;
import com.mirino.sdk.bean.PayRechargeTypeEntity;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PayTypeAdapter extends BaseAdapter {

    private final Context context;
    private final int displayMode;
    /**
     * Null until setCoinInfo; a null or empty value keeps the balance line hidden.
     */
    private String coinText;
    /**
     * False by default, so the balance row refuses clicks until setCoinInfo passes true.
     */
    private boolean balanceSufficient = false;

    // displayMode 1 loads img_icon2, 2 loads img_icon, any other value loads no icon
    public PayTypeAdapter(Context context, int displayMode) {
        this.context = context;
        this.displayMode = displayMode;
    }


    private List<PayRechargeTypeEntity> types;
    /**
     * -1 matches no row, so no check mark is drawn and the listener is not called.
     */
    private int selectedIndex = -1;

    public void setTypes(List<PayRechargeTypeEntity> types) {
        this.types = types;
        notifyDataSetChanged();
    }

    /**
     * Stores the index without refreshing the list; the rows change on the next
     * notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Stores the values without refreshing, so colors and click rules change on the next bind.
     */
    public void setCoinInfo(String coin, boolean sufficient) {
        coinText = coin;
        balanceSufficient = sufficient;
        if (!balanceSufficient) {
            // payTypeIndex is static and shared with BSSDKShowActivity, and clicks write the chosen
            // position into it. When the balance is short and it holds 2, both it and the
            // selection reset to 0.
            if (BSSDKShowActivity.payTypeIndex == 2) {
                BSSDKShowActivity.payTypeIndex = 0;
                setSelectedIndex(BSSDKShowActivity.payTypeIndex);
            }
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return types == null ? 0 : types.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes setTypes was called and position is in range.
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PayTypeViewHolder viewHolder;
        final PayRechargeTypeEntity payType = types.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "bssdk_item_pay_center_type_body"), parent, false);
            viewHolder = new PayTypeViewHolder(context, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PayTypeViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(payType.pay_name);
        viewHolder.discount.setText(payType.discount_price_text);
        // Same discount rule as the goods list: hidden for null, empty or zero, and non-numeric
        // text throws NumberFormatException.
        viewHolder.discount.setVisibility(TextUtils.isEmpty(payType.discount) || Float.parseFloat(payType.discount) == 0 ? View.GONE : View.VISIBLE);
        // Clears any check mark left from a recycled row; only the selected row sets it again
        // below.
        viewHolder.selector.setImageResource(0);
        // Likewise the balance line, which only the balance row shows.
        viewHolder.balance.setVisibility(View.GONE);
        // Switching on a String throws NullPointerException when is_account_balance is null; only
        // "1" takes the balance branch.
        switch (payType.is_account_balance) {
            case "1":
                int redColor = ContextCompat.getColor(context, ResourceUtils.getColorId(context, "text_color_fd412f"));
                int grayColor = ContextCompat.getColor(context, ResourceUtils.getColorId(context, "text_color_4e577a"));
                // The balance line appears only when coin text is present, filled into the coin
                // format string.
                if (!TextUtils.isEmpty(coinText)) {
                    viewHolder.balance.setVisibility(View.VISIBLE);
                    viewHolder.balance.setText(context.getString(ResourceUtils.getStringId(context, "bssdk_center_pay_coin_text"), coinText));
                    viewHolder.balance.setText(context.getString(ResourceUtils.getStringId(context, "bssdk_center_pay_coin_text"), coinText));
                    // Gray when the balance covers the payment, red when it falls short.
                    viewHolder.balance.setTextColor(balanceSufficient ? grayColor : redColor);
                }

                viewHolder.name.setText(payType.pay_name);
                // Both branches choose the icon the same way, by displayMode.
                switch (displayMode) {
                    case 1:
                        Picasso.with(context).load(payType.img_icon2).into(viewHolder.icon);
                        break;
                    case 2:
                        Picasso.with(context).load(payType.img_icon).into(viewHolder.icon);
                        break;
                }
                break;
            default:
                switch (displayMode) {
                    case 1:
                        Picasso.with(context).load(payType.img_icon2).into(viewHolder.icon);
                        break;
                    case 2:
                        Picasso.with(context).load(payType.img_icon).into(viewHolder.icon);
                        break;
                }
                break;
        }
        // The balance row gets the blue check mark and other rows the white one; then the listener
        // receives this payment type on every bind of the selected row.
        if (selectedIndex == position) {
            switch (payType.is_account_balance) {
                case "1":
                    viewHolder.selector.setImageResource(ResourceUtils.getDrawableId(context, "bssdk_check_mark_blue"));
                    break;
                default:
                    viewHolder.selector.setImageResource(ResourceUtils.getDrawableId(context, "bssdk_check_mark_white"));
                    break;
            }
            if (listener != null) {
                listener.onTypeSelected(payType);
            }
        }
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the balance option can't be selected while the balance is insufficient
                if (TextUtils.equals(payType.is_account_balance, "1")) {
                    if (!balanceSufficient) {
                        // Returns before any state changes, so the previous selection and
                        // payTypeIndex stay.
                        ToastUtils.show(context, "余额不足，请充值游戏币");
                        return;
                    }
                }
                selectedIndex = position;
                // Mirrors the choice into the static payTypeIndex, which setCoinInfo reads back.
                BSSDKShowActivity.payTypeIndex = selectedIndex;
                // Example: tapping row 1, not the balance row, sets selectedIndex and payTypeIndex
                // to 1; the refresh rebinds, row 1 gets the white check and onTypeSelected
                // receives types.get(1).
                notifyDataSetChanged();
            }
        });
        return convertView;
    }


    static class PayTypeViewHolder {
        RelativeLayout root;
        ImageView icon;
        TextView name;
        TextView balance;
        TextView discount;
        ImageView selector;

        /**
         * Finds each child by resource name in the row layout.
         */
        PayTypeViewHolder(Context context, View view) {
            root = view.findViewById(ResourceUtils.getId(context, "rl_pay_center_type_root"));
            icon = view.findViewById(ResourceUtils.getId(context, "iv_pay_center_type_icon"));
            name = view.findViewById(ResourceUtils.getId(context, "tv_pay_center_type_name"));
            discount = view.findViewById(ResourceUtils.getId(context, "tv_pay_center_type_discount"));
            selector = view.findViewById(ResourceUtils.getId(context, "iv_pay_center_type_selector"));
            balance = view.findViewById(ResourceUtils.getId(context, "tv_pay_dialog_balance"));
        }
    }

    /**
     * Null until set; getView checks before calling it.
     */
    private OnTypeSelectedListener listener;

    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(PayRechargeTypeEntity type);
    }
}
