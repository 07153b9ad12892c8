/*
 * Adapts a list of gift entries for a list view: setGifts replaces the list, addGifts appends to
 * it, and both refresh the view. getView binds each row's icon, names, type and time through a
 * cached view holder. It also forwards a row click, with its gift, to the registered listener.
 */
package com.mirino.sdk.ui.slidingview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirino.sdk.bean.GiftListEntity;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.widget.customview.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GiftBagAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Null until the first setGifts or addGifts; getCount reports 0 for it.
     */
    private List<GiftListEntity.DataBean> gifts;


    public GiftBagAdapter(Context context) {
        this.context = context;
    }

    public void setGifts(List<GiftListEntity.DataBean> gifts) {
        // Keeps the caller's list itself, so a later addGifts appends into that same list and
        // fails on one that can't be changed.
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    public void addGifts(List<GiftListEntity.DataBean> gifts) {
        // Created on demand so addGifts works before any setGifts.
        if (this.gifts == null) {
            this.gifts = new ArrayList<>();
        }
        this.gifts.addAll(gifts);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes a list is set and position is in range.
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GiftListEntity.DataBean gift = gifts.get(position);
        GiftBagViewHolder viewHolder;
        // A new row inflates the layout and caches its holder in the tag; a recycled row reuses
        // that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "bssdk_item_gift_bag_body"), parent, false);
            viewHolder = new GiftBagViewHolder(context, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GiftBagViewHolder) convertView.getTag();
        }

        // Picasso loads the icon asynchronously into the image view.
        Picasso.with(context).load(gift.app_icon).into(viewHolder.icon);
        viewHolder.name.setText(gift.game_name);
        // Fills the type format string with app_type.
        viewHolder.type.setText(String.format(context.getString(ResourceUtils.getStringId(context, "bssdk_type_text")), gift.app_type));
        viewHolder.species.setText(gift.name);
        viewHolder.time.setText(gift.lq_time);
        // A fresh listener is set on each bind, so a recycled row clicks through with the gift it
        // shows now. The listener field is read at click time, so it may be set after binding.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(v, gift);
                }
            }
        });
        return convertView;
    }

    static class GiftBagViewHolder {
        public RoundedImageView icon;
        public TextView name;
        public TextView type;
        public TextView species;
        public TextView time;
        public LinearLayout root;

        public GiftBagViewHolder(Context context, View convertView) {
            icon = convertView.findViewById(ResourceUtils.getId(context, "iv_gift_bag_icon"));
            name = convertView.findViewById(ResourceUtils.getId(context, "tv_gift_bag_name"));
            type = convertView.findViewById(ResourceUtils.getId(context, "tv_gift_bag_type"));
            species = convertView.findViewById(ResourceUtils.getId(context, "tv_gift_bag_species"));
            time = convertView.findViewById(ResourceUtils.getId(context, "tv_gift_bag_time"));
            root = convertView.findViewById(ResourceUtils.getId(context, "ll_gift_bag_body_root"));
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, GiftListEntity.DataBean giftOffer);
    }
}
