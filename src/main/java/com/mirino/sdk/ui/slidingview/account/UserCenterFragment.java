/*
 * Shows the signed-in user's account center: rows that open sub-screens or web pages, a
 * switch-account button behind a confirmation dialog, and an auto-login checkbox saved to
 * preferences. After the views are bound, a delayed request fetches the user profile. Its response
 * fills the texts, decides whether the nickname row can be tapped, and enables or disables
 * switch-account. The stored userInfo and showArrow gate several click actions, so those rows do
 * nothing until a profile has loaded. loadingUserInfo keeps onShow from starting a second request
 * while one is pending. A rejected or failed request reports the token as invalid through the
 * login helper's listener.
 */
package com.mirino.sdk.ui.slidingview.account;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirino.sdk.BSSDK;
import com.mirino.sdk.activity.BSSDKWebViewActivity;
import com.mirino.sdk.bean.UserInfoEntity;
import com.mirino.sdk.base.BaseFragment;
import com.mirino.sdk.callback.ActivityHttpCallback;
import com.mirino.sdk.exception.BSLackActivityException;
import com.mirino.sdk.exception.BSNotInitException;
import com.mirino.sdk.config.ChannelConfig;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.ui.slidingview.SlideViewActivity;
import com.mirino.sdk.utils.PrefUtils;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.ToastUtils;
import com.mirino.sdk.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener{

    private LinearLayout nicknameLayout;
    private LinearLayout userIdLayout;
    private LinearLayout bindPhoneLayout;
    private LinearLayout changePasswordLayout;
    private LinearLayout voucherLayout;
    private LinearLayout payLayout;
    private LinearLayout payRecordLayout;
    private LinearLayout giftBagLayout;
    private LinearLayout hotEventLayout;
    private LinearLayout nameAuthLayout;
    private LinearLayout customerServiceLayout;
    private LinearLayout rechargeRecordLayout;
    private LinearLayout autoLoginLayout;

    private TextView nicknameText;
    private TextView userIdText;
    private TextView phoneBindText;
    private TextView voucherNumText;
    private TextView payText;
    private TextView giftBagText;

    private Button switchAccountButton;
    private CheckBox autoLoginCheckBox;

    private UserInfoEntity userInfo;
    /**
     * True only for register_type "2" accounts where rename_num or repwd_num is not "1"; it gates
     * the nickname row's styling, arrow and click.
     */
    private boolean showArrow;
    /**
     * Set just before the request is sent and cleared in both callbacks.
     */
    private boolean loadingUserInfo = false;

    /**
     * The dialog is shown before setContentView on its window, so the views looked up by
     * resource-name ids exist at that point.
     */
    private void showSwitchAccountDialog(){
        AlertDialog dialog = new AlertDialog.Builder(activity, ResourceUtils.getStyleId(activity, "dialog")).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(ResourceUtils.getLayoutId(activity, "bssdk_dialog_switch_account"));
        ImageView closeImage = window.findViewById(ResourceUtils.getId(activity, "iv_switch_account_close"));
        Button btnConfirm = window.findViewById(ResourceUtils.getId(activity, "btn_switch_account_confirm"));
        Button btnCancel = window.findViewById(ResourceUtils.getId(activity, "btn_switch_account_cancel"));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                try {
                    // Logs out through the SDK singleton's stored activity with a null callback,
                    // then closes the sliding activity through its static instance. SDK exceptions
                    // are printed and swallowed, so a failed logout leaves the screen open.
                    BSSDK.getInstance().logout(BSSDK.getInstance().activity, null);
                    SlideViewActivity.instance.onBackPressed();
                } catch (BSLackActivityException e) {
                    e.printStackTrace();
                } catch (BSNotInitException e) {
                    e.printStackTrace();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    private void bindListeners(){
        nicknameLayout.setOnClickListener(this);
        userIdLayout.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        voucherLayout.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        payRecordLayout.setOnClickListener(this);
        giftBagLayout.setOnClickListener(this);
        hotEventLayout.setOnClickListener(this);
        nameAuthLayout.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        rechargeRecordLayout.setOnClickListener(this);
        switchAccountButton.setOnClickListener(this);
        autoLoginCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each toggle is saved at once under bs_auto_login, the key initViews reads with a
                // default of true.
                PrefUtils.putBoolean("bs_auto_login", b);
            }
        });

        // Reads loginResponse.result without null checks, so it needs a logged-in state. onClick
        // repeats the same phone test to choose the bind or change screen.
        if (TextUtils.isEmpty(BSSDK.getInstance().getBssdkInit().loginResponse.result.phone)){
            phoneBindText.setText("绑定手机号");
        }else{
            phoneBindText.setText("修改手机号");
        }
        // The auto-login row is shown only when the bs_login_flag preference is true.
        if (!PrefUtils.getBoolean("bs_login_flag", false)){
            autoLoginLayout.setVisibility(View.GONE);
        }
    }

    public static UserCenterFragment newInstance(){
        return new UserCenterFragment();
    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "bssdk_fragment_user_center");
    }

    @Override
    protected void initViews() {
        nicknameLayout = (LinearLayout) findViewByName("ll_user_center_nickname");
        nicknameText = (TextView) findViewByName("tv_user_center_nickname");
        userIdLayout = (LinearLayout) findViewByName("ll_user_center_userid");
        userIdText = (TextView) findViewByName("tv_user_center_userid");
        bindPhoneLayout = (LinearLayout) findViewByName("ll_user_center_bind_or_change_phone");
        phoneBindText = (TextView) findViewByName("tv_user_center_bind_or_change_phone");
        changePasswordLayout = (LinearLayout) findViewByName("ll_user_center_change_password");

        View lineAboveVoucher = findViewByName("line_above_ll_user_center_voucher");
        View lineAbovePay = findViewByName("line_above_ll_user_center_pay");
        voucherLayout = (LinearLayout) findViewByName("ll_user_center_voucher");
        payLayout = (LinearLayout) findViewByName("ll_user_center_pay");

        // Channels whose id starts with "cpsL" or "cpsl" hide the voucher and pay rows with their
        // separator lines; all other channels show them.
        if(ChannelConfig.channelId.startsWith("cpsL") || ChannelConfig.channelId.startsWith("cpsl")){
            lineAboveVoucher.setVisibility(View.GONE);
            lineAbovePay.setVisibility(View.GONE);
            voucherLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
        } else {
            lineAboveVoucher.setVisibility(View.VISIBLE);
            lineAbovePay.setVisibility(View.VISIBLE);
            voucherLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.VISIBLE);
        }

        voucherNumText = (TextView) findViewByName("tv_user_center_voucher_num");
        payText = (TextView) findViewByName("tv_user_center_pay");
        payRecordLayout = (LinearLayout) findViewByName("ll_user_center_pay_record");
        giftBagLayout = (LinearLayout) findViewByName("ll_user_center_gift_bag");
        giftBagText = (TextView) findViewByName("tv_user_center_gift_bag");
        hotEventLayout = (LinearLayout) findViewByName("ll_user_center_hot_event");
        nameAuthLayout = (LinearLayout) findViewByName("ll_user_center_name_authentication");
        customerServiceLayout = (LinearLayout) findViewByName("ll_user_center_customer_service");
        rechargeRecordLayout = (LinearLayout) findViewByName("ll_user_center_pay_record2");
        autoLoginLayout = (LinearLayout) findViewByName("ll_user_center_auto_login");
        switchAccountButton = (Button) findViewByName("btn_user_center_switch_account");
        autoLoginCheckBox = (CheckBox) findViewByName("cb_user_center_auto_login");
        autoLoginCheckBox.setChecked(PrefUtils.getBoolean("bs_auto_login", true));
    }

    @Override
    protected void loadData() {
        // Returns without a request when there is no activity, token or guid, leaving
        // loadingUserInfo false so a later onShow can try again.
        if (activity == null){
            return;
        }
        // Hides the soft keyboard for whichever view holds focus.
        setKeyboardVisible(activity.getCurrentFocus(), false);
        if (TextUtils.isEmpty(UserUtils.getToken()) || TextUtils.isEmpty(UserUtils.getGuid())){
            return;
        }
        loadingUserInfo = true;
        Map<String, String> dataMaps = new HashMap<>();
        dataMaps.put("token", UserUtils.getToken());
        dataMaps.put("guid", UserUtils.getGuid());
        HttpRequest.getInstance()
                .url("https://sdkapi.example/ucentersdk/userInfo.html")
                .params(dataMaps)
                .execute(new ActivityHttpCallback<BaseResponse<UserInfoEntity>>(activity) {
                    @Override
                    public void onSuccess(BaseResponse<UserInfoEntity> response) {
                        loadingUserInfo = false;
                        if (response.isSuccess()) {
                            userInfo = response.getData();
                            nicknameText.setText(userInfo.userName);
                            Drawable right = null;
                            // The arrow drawable is built only while an activity is attached, and
                            // its bounds are set from its minimum size before it is placed on the
                            // text.
                            if (UserCenterFragment.this.activity != null) {
                                right = UserCenterFragment.this.activity.getResources().getDrawable(ResourceUtils.getDrawableId(UserCenterFragment.this.activity, "bssdk_right_arrow"));
                                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                            }
                            // Example: register_type "2", rename_num "1", repwd_num "0" gives
                            // true. Both counts "1" gives false. Any register_type other than "2"
                            // gives false.
                            showArrow = TextUtils.equals("2", userInfo.register_type) &&
                                    (!TextUtils.equals("1", userInfo.rename_num) || !TextUtils.equals("1", userInfo.repwd_num));
                            if (showArrow) {
                                // Rows that respond to taps get the selector background; rows that
                                // don't get the plain main color.
                                nicknameLayout.setBackgroundResource(getDrawableRes("bssdk_item_bg_selector"));
                            } else {
                                nicknameLayout.setBackgroundColor(ContextCompat.getColor(activity, ResourceUtils.getColorId(activity, "main_color")));
                            }

                            // The hot-event and customer-service rows are styled by whether their
                            // URL is present, the same test onClick uses before opening them.
                            if (userInfo != null && userInfo.sdkConfig != null && !TextUtils.isEmpty(userInfo.sdkConfig.hotActivity)) {
                                hotEventLayout.setBackgroundResource(getDrawableRes("bssdk_item_bg_selector"));
                            } else {
                                hotEventLayout.setBackgroundColor(ContextCompat.getColor(activity, ResourceUtils.getColorId(activity, "main_color")));
                            }
                            if (userInfo != null && userInfo.sdkConfig != null && !TextUtils.isEmpty(userInfo.sdkConfig.customerService)) {
                                customerServiceLayout.setBackgroundResource(getDrawableRes("bssdk_item_bg_selector"));
                            } else {
                                customerServiceLayout.setBackgroundColor(ContextCompat.getColor(activity, ResourceUtils.getColorId(activity, "main_color")));
                            }

                            nicknameText.setCompoundDrawablesWithIntrinsicBounds(null, null, showArrow ? right : null, null);
                            userIdText.setText(userInfo.guid);
                            // Count and balance values are formatted into named string resources.
                            voucherNumText.setText(String.format(getResString("bssdk_voucher_num_text"), userInfo.tikectCount));
                            payText.setText(String.format(getResString("bssdk_center_pay_text"), userInfo.accountBalance));
                            giftBagText.setText(String.format(getResString("bssdk_gift_bag_text"), userInfo.giftCount));
                            // Switch-account is enabled only after a successful profile load; both
                            // failure paths disable it.
                            switchAccountButton.setEnabled(true);
                        } else {
                            // A rejected response shows the server message, then reports the token
                            // invalid.
                            ToastUtils.show(UserCenterFragment.this.activity, response.getMessage());
                            switchAccountButton.setEnabled(false);
                            BSSDK.getInstance().getBssdkInit().getLoginHelper().listener.onTokenInvalid();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        loadingUserInfo = false;
                        switchAccountButton.setEnabled(false);
                        BSSDK.getInstance().getBssdkInit().getLoginHelper().listener.onTokenInvalid();
                    }
                } );
    }

    /**
     * Puts zero placeholders in the texts; the gift text is formatted with an int while the others
     * get strings. userInfo is not cleared, so click gating still uses the last loaded profile.
     */
    public void resetUserInfoViews(){
        nicknameText.setText("");
        userIdText.setText("");
        voucherNumText.setText(String.format(getResString("bssdk_voucher_num_text"), "0"));
        payText.setText(String.format(getResString("bssdk_center_pay_text"), "0.00"));
        giftBagText.setText(String.format(getResString("bssdk_gift_bag_text"), 0));
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        initViews();
        bindListeners();
        // The first profile load runs 100 ms after the view is ready, posted to a Handler on the
        // current thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        },100);
    }

    @Override
    public void onShow() {
        // Reloads the profile each time the fragment is shown, unless a request is still pending.
        if (!loadingUserInfo){
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        if (nicknameLayout != null && v.getId() == nicknameLayout.getId()){
            // Opens the nickname editor only once a profile is loaded and showArrow is set,
            // passing whether rename and password change are still allowed.
            if (userInfo != null && showArrow){
                addFragment(this,
                        NicknameFragment.newInstance(userInfo.userName, !TextUtils.equals("1", userInfo.rename_num),
                                !TextUtils.equals("1", userInfo.repwd_num)), "fl_slidingview_parent");
            }
        }else if (userIdLayout != null && v.getId() == userIdLayout.getId()){
            // the user id row has no action
        }else if (bindPhoneLayout != null && v.getId() == bindPhoneLayout.getId()){
            if (TextUtils.isEmpty(BSSDK.getInstance().getBssdkInit().loginResponse.result.phone)){
                // Every sub-screen is added into the container named fl_slidingview_parent, with
                // this fragment as the source.
                addFragment(this, BindPhoneFragment.newInstance("", ""), "fl_slidingview_parent");
            }else{
                addFragment(this, ChangePhoneFragment.newInstance("", ""), "fl_slidingview_parent");
            }
        }else if (changePasswordLayout != null && v.getId() == changePasswordLayout.getId()){
            addFragment(this, ChangePasswordFragment.newInstance("",""), "fl_slidingview_parent");
        }else if (voucherLayout != null && v.getId() == voucherLayout.getId()){
            // The voucher screen needs sdkConfig for its rule text, so the tap does nothing until
            // it is loaded.
            if (userInfo != null && userInfo.sdkConfig != null) addFragment(this, UserVoucherFragment.newInstance(userInfo.sdkConfig.tikectRule, ""), "fl_slidingview_parent");
        }else if (payLayout != null && v.getId() == payLayout.getId()){
            if (userInfo != null) addFragment(this, PayCenterFragment.newInstance(userInfo.guid, userInfo.accountBalance), "fl_slidingview_parent");
        }else if (payRecordLayout != null && v.getId() == payRecordLayout.getId()){
            addFragment(this, PayRecordFragment.newInstance("", ""), "fl_slidingview_parent");
        }else if (rechargeRecordLayout != null && v.getId() == rechargeRecordLayout.getId()){
            // Empty arguments make PayRecordFragment2 run in recharge mode.
            addFragment(this, PayRecordFragment2.newInstance("", ""), "fl_slidingview_parent");
        }else if (giftBagLayout != null && v.getId() == giftBagLayout.getId()){
            addFragment(this, GiftBagFragment.newInstance("", ""), "fl_slidingview_parent");
        }else if (hotEventLayout != null && v.getId() == hotEventLayout.getId()){
            if (userInfo != null && userInfo.sdkConfig != null && !TextUtils.isEmpty(userInfo.sdkConfig.hotActivity)) {
                BSSDKWebViewActivity.start(activity, userInfo.sdkConfig.hotActivity, "");
            } else {
                ToastUtils.show(activity, "此功能暂未开放");
            }
        }else if (nameAuthLayout != null && v.getId() == nameAuthLayout.getId()){
            if (userInfo != null) {
                // Passes whether is_check_idcard equals "1", along with the stored real name and
                // id number.
                addFragment(this, NameAuthenticationFragment.newInstance(userInfo.userName,
                        TextUtils.equals("1", userInfo.is_check_idcard),
                        userInfo.real_name,
                        userInfo.id_number),
                        "fl_slidingview_parent");
            }
        }else if (customerServiceLayout != null && v.getId() == customerServiceLayout.getId()){
            if (userInfo != null && userInfo.sdkConfig != null && !TextUtils.isEmpty(userInfo.sdkConfig.customerService)) {
                BSSDKWebViewActivity.start(activity, userInfo.sdkConfig.customerService, "");
            } else {
                ToastUtils.show(activity, "此功能暂未开放");
            }
        }else if (switchAccountButton != null && v.getId() == switchAccountButton.getId()){
            // The confirmation dialog opens 350 ms after the tap.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSwitchAccountDialog();
                }
            }, 350);
        }
    }
}
