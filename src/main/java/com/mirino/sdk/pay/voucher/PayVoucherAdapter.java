/*
 * Adapts a list of vouchers for an AdapterView, splitting each value into whole and decimal labels
 * and showing a check mark on the voucher whose id equals selectedId. Clicking a row toggles that
 * id, clearing it when the row was already selected, redraws all rows and reports the item and the
 * new selection to the listener. The list is supplied by setVouchers and extended by
 * appendVouchers.
 */
package com.mirino.sdk.pay.voucher;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirino.sdk.bean.PayTicketEntity;
import com.mirino.sdk.utils.ResourceUtils;

import java.util.List;

public class PayVoucherAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Holds the id of the checked voucher; an empty string means none is checked. A click only
     * changes it while a listener is set.
     */
    private String selectedId;
    private List<PayTicketEntity> vouchers;
    private VoucherClickListener clickListener;

    public PayVoucherAdapter(Context context, String selectedId) {
        this.context = context;
        this.selectedId = selectedId;
    }

    @Override
    public int getCount() {
        // No list yet counts as empty, so the view can be bound before setVouchers is called.
        return vouchers == null ? 0 : vouchers.size();
    }

    @Override
    public Object getItem(int position) {
        return vouchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PayTicketEntity item = vouchers.get(position);
        ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored in their tag instead of looking the child
        // views up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "bssdk_item_pay_vouchers"), parent, false);
            holder = new ViewHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // a whole value has no decimal part and shows ".00"
            String[] value = item.value.split("\\.");
            holder.moneyView.setText(value[0]);
            holder.moneyCentsView.setText("." + (value.length > 1 ? value[1] : "00"));
        } catch (Exception e) {
            holder.moneyView.setText("00");
            holder.moneyCentsView.setText(".00");
        }
        holder.nameView.setText(item.name);
        holder.timeView.setText(String.format(context.getString(ResourceUtils.getStringId(context, "bssdk_pay_vouchers_time_text")), item.end_time));
        // Resource id 0 clears the image, so rows that are not selected show no check mark.
        holder.selectorView.setImageResource(TextUtils.equals(item.id, selectedId) ? ResourceUtils.getDrawableId(context, "bssdk_pay_vouchers_selected") : 0);

        // A new listener is attached on every bind so it holds this row's item; with no click
        // listener set, a click changes nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    if (TextUtils.equals(selectedId, item.id)) {
                        selectedId = "";
                    } else {
                        selectedId = item.id;
                    }
                    // Every row is redrawn so the check mark moves; the listener gets the new id,
                    // which is empty after a deselect.
                    notifyDataSetChanged();
                    clickListener.onVoucherClick(v, item, selectedId);
                }
            }
        });

        return convertView;
    }

    /**
     * Replaces the list reference and redraws; the selection is kept, even if its voucher is no
     * longer listed.
     */
    public void setVouchers(List<PayTicketEntity> vouchers) {
        this.vouchers = vouchers;
        notifyDataSetChanged();
    }

    public void appendVouchers(List<PayTicketEntity> vouchers) {
        // setVouchers must first have supplied a list that can grow; a null list here throws.
        this.vouchers.addAll(vouchers);
        notifyDataSetChanged();
    }

    public void setOnVoucherClickListener(VoucherClickListener clickListener) {
        this.clickListener = clickListener;
    }

    static class ViewHolder {
        public TextView nameView;
        public TextView timeView;
        public TextView moneyView;
        public TextView moneyCentsView;
        public ImageView selectorView;

        public ViewHolder(Context context, View rootView) {
            nameView = rootView.findViewById(ResourceUtils.getId(context, "tv_item_pay_vouchers_name"));
            timeView = rootView.findViewById(ResourceUtils.getId(context, "tv_item_pay_vouchers_time"));
            moneyView = rootView.findViewById(ResourceUtils.getId(context, "tv_item_pay_vouchers_money"));
            moneyCentsView = rootView.findViewById(ResourceUtils.getId(context, "tv_item_pay_vouchers_money2"));
            selectorView = rootView.findViewById(ResourceUtils.getId(context, "iv_item_pay_vouchers_selector"));
        }
    }

    public interface VoucherClickListener {
        /**
         * selectedId is the id after the toggle, empty when the clicked voucher was deselected.
         */
        void onVoucherClick(View view, PayTicketEntity ticket, String selectedId);
    }
}
