/*
 * Shows one gift pack. The game header comes from the list item passed in through the arguments,
 * and the pack's details come from a request made when the view is ready. onCreate must restore
 * gift from the arguments before loadData, which reads gift.id. While the request runs, the
 * content layout is hidden and the empty view shows loading. A success response goes to
 * showDetail, which fills the views and swaps the two visibilities; a failed response or an error
 * shows the empty view's error state. The copy action puts the code shown in numberView on the
 * clipboard.
 */
package com.mirino.sdk.ui.slidingview.account;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirino.sdk.base.BaseFragment;
import com.mirino.sdk.bean.GiftDetailEntity;
import com.mirino.sdk.bean.GiftListEntity;
import com.mirino.sdk.callback.ResponseCallback;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.utils.ClipboardUtils;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.ToastUtils;
import com.mirino.sdk.utils.UserUtils;
import com.mirino.sdk.widget.customview.BSCustomEmptyView;
import com.mirino.sdk.widget.customview.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * 礼包中心详情
 *
 */
public class GiftBagDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Restored from the Serializable argument in onCreate. It supplies the id for the request and
     * the icon, name, type and description that showDetail displays.
     */
    private GiftListEntity.DataBean gift;

    private static final String ARG_BEAN = "bean";
    private static final String ARG_PARAM2 = "param2";

    private String mParam2;

    private TextView backView;

    private TextView copyButton;

    private LinearLayout parentLayout;

    private BSCustomEmptyView emptyView;

    private RoundedImageView iconView;

    private TextView nameView;

    private TextView typeView;

    private TextView descriptionView;

    private TextView detailNameView;

    private TextView numberView;

    private TextView timeView;

    private TextView contentView;

    private TextView ruleView;

    private void setListeners() {
        backView.setOnClickListener(this);
        copyButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        // The layout is resolved by name, so bssdk_fragment_gift_bag_details must exist with every
        // view name used in initViews.
        return ResourceUtils.getLayoutId(activity, "bssdk_fragment_gift_bag_details");
    }

    @Override
    protected void initViews() {
        backView = ((TextView) findViewByName("tv_gift_bag_details_back"));
        copyButton = ((TextView) findViewByName("tv_gift_bag_details_copy"));
        parentLayout = ((LinearLayout) findViewByName("ll_gift_bag_details_parent"));
        emptyView = ((BSCustomEmptyView) findViewByName("cev_gift_bag_details"));
        iconView = ((RoundedImageView) findViewByName("iv_gift_bag_icon"));
        nameView = ((TextView) findViewByName("tv_gift_bag_name"));
        typeView = ((TextView) findViewByName("tv_gift_bag_type"));
        descriptionView = ((TextView) findViewByName("tv_gift_bag_species"));
        detailNameView = ((TextView) findViewByName("tv_gift_bag_details_name"));
        numberView = ((TextView) findViewByName("tv_gift_bag_details_num"));
        timeView = ((TextView) findViewByName("tv_gift_bag_details_time"));
        contentView = ((TextView) findViewByName("tv_gift_bag_details_con"));
        ruleView = ((TextView) findViewByName("tv_gift_bag_details_rule"));

        // The empty text is set once here; loadData and the callbacks switch the empty view
        // between its loading and error states.
        emptyView.setEmptyText("暂无礼包");
    }

    @Override
    protected void loadData() {
        // Content is hidden before the request so blank fields never show. Only showDetail makes
        // it visible again.
        parentLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtils.getToken());
        map.put("guid", UserUtils.getGuid());
        // Requires gift to have been set by onCreate from the arguments, so the fragment has to be
        // created through newInstance.
        map.put("gid", gift.id);

        HttpRequest
                .getInstance()
                .url("https://api.sdk.example/ucentersdk/giftDetail.html")
                .params(map)
                .execute(new ResponseCallback<BaseResponse<GiftDetailEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<GiftDetailEntity> response) {
                        // A non-success response and a transport error both end in showError, and
                        // the content stays hidden.
                        if (response.isSuccess()) {
                            showDetail(response.getData());
                        } else {
                            emptyView.showError();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        emptyView.showError();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (backView != null && v.getId() == backView.getId()) {
            obtainFragmentManager(activity).popBackStack();
        } else if (copyButton != null && v.getId() == copyButton.getId()) {
            // Copies whatever numberView currently shows, trimmed. Before showDetail runs, that is
            // the layout's own initial text.
            ClipboardUtils.copyToClipboard(numberView.getText().toString().trim());
            ToastUtils.show(activity, "已复制到剪贴板~");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gift = (GiftListEntity.DataBean) getArguments().getSerializable(ARG_BEAN);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * The bean goes in with putSerializable, so GiftListEntity.DataBean has to be Serializable;
     * param2 is stored as a plain string.
     */
    public static GiftBagDetailFragment newInstance(GiftListEntity.DataBean bean, String param2) {
        GiftBagDetailFragment fragment = new GiftBagDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BEAN, bean);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        initViews();
        setListeners();
        loadData();
    }

    private void showDetail(GiftDetailEntity data) {
        // The header comes from gift and the body from the response data. Picasso loads the icon
        // into the image view asynchronously.
        Picasso.with(activity).load(gift.app_icon).into(iconView);
        nameView.setText(gift.game_name);
        // Formats the bssdk_type_text string resource with app_type, so that resource needs a
        // format placeholder.
        typeView.setText(String.format(activity.getString(ResourceUtils.getStringId(activity, "bssdk_type_text")), gift.app_type));
        // app_desp is parsed as HTML: API 24 and above use FROM_HTML_MODE_COMPACT, and older
        // versions use the one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            descriptionView.setText(Html.fromHtml(gift.app_desp, Html.FROM_HTML_MODE_COMPACT));
        } else {
            descriptionView.setText(Html.fromHtml(gift.app_desp));
        }

        detailNameView.setText(data.name);
        numberView.setText(data.nums);//核销码
        // The two expiry values are joined with "-" exactly as received, with no date formatting.
        timeView.setText(data.exp_min_time + "-" + data.exp_max_time);
        contentView.setText(data.con);
        ruleView.setText(data.rule);

        // The visibilities are swapped only after every field is filled, so the content never
        // appears half populated.
        emptyView.setVisibility(View.GONE);
        parentLayout.setVisibility(View.VISIBLE);
    }

}
