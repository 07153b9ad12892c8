package com.mirino.sdk.widget.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirino.sdk.utils.ResourceUtils;

/**
 * Stands in for a list while it has nothing to show: a loading text first, then an image with the
 * empty text when the load brought nothing or failed. The image sits in a RelativeLayout, so
 * callers may move it with RelativeLayout.LayoutParams.
 */
public class BSCustomEmptyView extends FrameLayout {

    private ImageView emptyImg;
    private TextView emptyText;
    private String emptyMessage;

    public BSCustomEmptyView(Context context) {
        this(context, null);
    }

    public BSCustomEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BSCustomEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "bssdk_layout_empty"), this, true);
        emptyImg = findViewById(ResourceUtils.getId(context, "empty_img"));
        emptyText = findViewById(ResourceUtils.getId(context, "empty_text"));
        emptyMessage = emptyText.getText().toString();
    }

    /**
     * The text shown by showError; set it before the load ends.
     */
    public void setEmptyText(String text) {
        emptyMessage = text;
    }

    public ImageView getEmptyImg() {
        return emptyImg;
    }

    public void showLoading() {
        emptyImg.setVisibility(View.GONE);
        emptyText.setText(ResourceUtils.getStringId(getContext(), "bssdk_widget_loading"));
    }

    /**
     * Shown both when the load failed and when it brought no items.
     */
    public void showError() {
        emptyImg.setVisibility(View.VISIBLE);
        emptyText.setText(emptyMessage);
    }
}
