/*
 * Lists the user's gift packs page by page and opens a detail screen when one is tapped. loadData
 * sends the token, the guid, and the page and page size held by the list view's page bean. On a
 * refresh load the response replaces the adapter contents. A scroll-triggered load first clears
 * the bean's refresh flag, so its response is appended instead. The response's currentPage and
 * totalPage decide whether the list shows its end state. initViews creates the adapter that
 * setListeners then registers the click listener on, so onViewReady must keep that order.
 */
package com.mirino.sdk.ui.slidingview.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirino.sdk.base.BaseFragment;
import com.mirino.sdk.bean.GiftListEntity;
import com.mirino.sdk.callback.ResponseCallback;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.ui.slidingview.adapter.GiftBagAdapter;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.UserUtils;
import com.mirino.sdk.widget.customview.BSCustomEmptyView;
import com.mirino.sdk.widget.customview.BSLoadListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的礼包
 *
 */
public class GiftBagFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Points at this fragment itself, set in onCreate. It is passed to addFragment as the host of
     * the detail screen.
     */
    private GiftBagFragment hostFragment;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private TextView backView;

    private BSLoadListView listView;

    private BSCustomEmptyView emptyView;

    private GiftBagAdapter adapter;

    private void setListeners() {
        backView.setOnClickListener(this);
        // The load-more callback marks the next response as an append before calling loadData,
        // which reads the page number from getBsPageBean().getPage().
        listView.setInterface(new BSLoadListView.IloadListener() {
            @Override
            public void onLoad(View view) {
                listView.getBsPageBean().isRefresh = false;
                loadData();
            }
        });
        adapter.setOnItemClickListener(new GiftBagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, GiftListEntity.DataBean bean) {
                // Adds the detail screen into the container named fl_slidingview_parent with
                // hostFragment as host, passing the tapped bean and an empty second string.
                addFragment(hostFragment, GiftBagDetailFragment.newInstance(bean, ""), "fl_slidingview_parent");
            }
        });
    }

    @Override
    public int getLayoutId() {
        // The layout is resolved by name, so bssdk_fragment_gift_bag must exist with the view
        // names used below.
        return ResourceUtils.getLayoutId(activity, "bssdk_fragment_gift_bag");
    }

    @Override
    protected void initViews() {
        backView = ((TextView) findViewByName("tv_gift_bag_back"));
        listView = ((BSLoadListView) findViewByName("rv_gift_bag"));
        emptyView = ((BSCustomEmptyView) findViewByName("cev_gift_bag"));
        emptyView.setEmptyText("暂无礼包数据");
        // Loading shows before the first request. The adapter is attached here so setListeners can
        // register item clicks on it.
        emptyView.showLoading();
        adapter = new GiftBagAdapter(activity);
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // page and pagesize are turned into strings by concatenating with "": page 2 and size 10
        // are sent as "2" and "10".
        Map map = new HashMap();
        map.put("token", UserUtils.getToken());
        map.put("guid", UserUtils.getGuid());
        map.put("page", listView.getBsPageBean().getPage() + "");
        map.put("pagesize", listView.getBsPageBean().pageSize + "");
        HttpRequest
                .getInstance()
                .url("https://api.sdk.example/ucentersdk/myGiftList.html")
                .params(map)
                .execute(new ResponseCallback<BaseResponse<GiftListEntity>>() {

                    @Override
                    public void onSuccess(BaseResponse<GiftListEntity> response) {
                        if (response != null && response.isSuccess()) {
                            // On a refresh, a null or empty data list shows the error state and
                            // returns early, so the end-of-list checks below are skipped.
                            if (listView.getBsPageBean().isRefresh) {
                                if (response.getData().data == null || response.getData().data.isEmpty()) {
                                    emptyView.showError();
                                    return;
                                }
                                emptyView.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                adapter.setGifts(response.getData().data);
                            } else {
                                // On an append, loadComplete ends the loading footer, then the new
                                // items are added.
                                listView.loadComplete();
                                adapter.addGifts(response.getData().data);
                            }

                            // currentPage 3 of totalPage 3 calls loadFinish. totalPage 1 skips
                            // loadFinish and calls only loadFinishNoHaveText. currentPage 2 of 3
                            // calls neither, so more pages can load.
                            if (response.getData().currentPage == response.getData().totalPage && response.getData().totalPage != 1) {
                                listView.loadFinish();
                            }
                            if (response.getData().totalPage == 1) {
                                listView.loadFinishNoHaveText();
                            }
                        } else {
                            // A null or non-success response shows the error state and ends any
                            // pending append, the same as onError.
                            emptyView.showError();
                            listView.loadComplete();
                        }
                    }


                    @Override
                    public void onError(Exception e) {
                        emptyView.showError();
                        listView.loadComplete();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (backView != null && v.getId() == backView.getId()) {
            obtainFragmentManager(activity).popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so the item-click listener can pass this fragment to
        // addFragment.
        hostFragment = this;
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Stores both strings in the arguments Bundle under the keys onCreate reads.
     */
    public static GiftBagFragment newInstance(String param1, String param2) {
        GiftBagFragment fragment = new GiftBagFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * initViews must come before setListeners because the adapter and list view it creates are
     * used there; loadData then fetches the first page.
     */
    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        initViews();
        setListeners();
        loadData();
    }
}
