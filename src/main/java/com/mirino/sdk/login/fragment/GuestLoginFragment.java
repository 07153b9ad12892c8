package com.mirino.sdk.login.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mirino.sdk.BSSDK;
import com.mirino.sdk.activity.BSSDKShowActivity;
import com.mirino.sdk.base.BaseFragment;
import com.mirino.sdk.callback.ResponseCallback;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.even.EventManager;
import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.openbean.CheckTokenEntity;
import com.mirino.sdk.utils.HealthReporter;
import com.mirino.sdk.utils.PrefUtils;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.UserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @category 游客登录完成页
 */
public class GuestLoginFragment extends BaseFragment implements View.OnClickListener {

    private Button bindPhoneButton;
    private Button notBindPhoneButton;
    private TextView accountText;
    private TextView passwordText;

    private TextView warningText;


    /**
     * 游客登录
     */
    private void registerGuestAccount() {
        packageName = activity.getPackageName();
        if (BSSDK.getInstance().getBssdkInit().isLoggedIn()) {
            accountText.setText(PrefUtils.getString("id_gen"));
            passwordText.setText(PrefUtils.getString("pass_gen"));
            // Nothing new to screenshot: the page may close at once.
            screenshotDone = true;
        } else {

            Map<String, String> data = new HashMap<>();
            data.put("register_type", "3");
            HttpRequest.getInstance().url("https://api.gamesdk.example/ucentersdk/register.html")
                    .params(data)
                    .execute(new ResponseCallback<BaseResponse<CheckTokenEntity>>() {
                        @Override
                        public void onSuccess(BaseResponse<CheckTokenEntity>
                                checkTokenEntityBaseResponse) {
                            if (checkTokenEntityBaseResponse.isSuccess()) {
                                BSSDK.getInstance().getBssdkInit().loginResponse =
                                        checkTokenEntityBaseResponse;
                                accountText.setText(checkTokenEntityBaseResponse.getData().bs_uname);
                                passwordText.setText(checkTokenEntityBaseResponse
                                        .getData().oldUserPwd);
                                PrefUtils.putString("id_gen",
                                        checkTokenEntityBaseResponse.getData().bs_uname);
                                PrefUtils.putString("pass_gen",
                                        checkTokenEntityBaseResponse.getData().oldUserPwd);
                                UserUtils.saveLogin(checkTokenEntityBaseResponse.getData().bs_token,
                                        checkTokenEntityBaseResponse.getData().bs_guid,
                                        checkTokenEntityBaseResponse.getData().bs_uname);
                                UserUtils.saveAge(checkTokenEntityBaseResponse.getData().age);
                                UserUtils.saveIdCard(checkTokenEntityBaseResponse.getData().idCard);
                                EventManager.getInstance()
                                        .sendEvent(4,
                                                checkTokenEntityBaseResponse);
                                UserUtils.saveLogin(checkTokenEntityBaseResponse.getData().bs_token,
                                        checkTokenEntityBaseResponse.getData().bs_guid,
                                        checkTokenEntityBaseResponse.getData().bs_uname);
                                BSSDK.getInstance().getBssdkInit().getLoginHelper().onLoginSuccess();
                                saveScreenshotAndAccount(
                                        checkTokenEntityBaseResponse.getData().bs_uname,
                                        checkTokenEntityBaseResponse.getData().oldUserPwd);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        screenshotDone = true;
                                    }
                                }, 800);
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        HealthReporter.startHealthCheck();
                                    }
                                }, 3000);
                            } else {
                                warningText.setText(checkTokenEntityBaseResponse.message);
                            }
                        }
                    });


        }
    }

    private void bindListeners() {
        bindPhoneButton.setOnClickListener(this);
        notBindPhoneButton.setOnClickListener(this);
    }

    public static GuestLoginFragment newInstance() {
        return new GuestLoginFragment();
    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "bssdk_fragment_login_as_guest");
    }

    @Override
    protected void initViews() {
        bindPhoneButton = (Button) findViewByName("btn_set_login_phone");
        notBindPhoneButton = (Button) findViewByName("btn_not_set_login_phone");
        accountText = (TextView) findViewByName("tv_login_account_gen");
        passwordText = (TextView) findViewByName("tv_login_password_gen");
        warningText = (TextView) findViewByName("tv_warning");
    }

    @Override
    public void onClick(View view) {
        if (this.bindPhoneButton != null && view.getId() == this.bindPhoneButton.getId()) {
            replaceFragment(BindPhoneFragment.newInstance(), "fl_sdk_parent");
        } else if (this.notBindPhoneButton != null && view.getId() == this.notBindPhoneButton.getId()) {
            if (screenshotDone == true) {
                BSSDKShowActivity.instance.finish();
            } else {
                Toast.makeText(activity, "截图中，请稍后", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        this.initViews();
        this.bindListeners();
        this.registerGuestAccount();
    }

    boolean screenshotDone = false;
    String packageName;

    private void saveScreenshotAndAccount(final String userName, final String userPwd) {
        String rootPath = Environment.getExternalStorageDirectory().getPath();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        final String timeNow = dateFormat.format(new Date());
        final String cameraDir = rootPath + File.separator + "DCIM" + File.separator + "Camera";
        final String picturesDir = rootPath + File.separator + "Pictures";
        final Bitmap bitmap[] = new Bitmap[1];
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                View decorView = activity.getWindow().getDecorView();
                decorView.setDrawingCacheEnabled(true);
                decorView.buildDrawingCache();
                bitmap[0] = decorView.getDrawingCache();
                if (bitmap[0] != null && new File(cameraDir).exists()) {
                    File photoFile = new File(cameraDir + File.separator + timeNow + ".png");
                    try (FileOutputStream fileOutputStream = new FileOutputStream(photoFile)) {
                        bitmap[0].compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 200);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (new File(picturesDir).exists()) {
                    File picture = new File(picturesDir + File.separator + timeNow + ".png");
                    try (FileOutputStream fileOutputStream = new FileOutputStream(picture)) {
                        bitmap[0].compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 400);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (new File(rootPath).exists()) {
                    File picture = new File(rootPath + File.separator + timeNow + ".png");
                    try (FileOutputStream fileOutputStream = new FileOutputStream(picture)) {
                        bitmap[0].compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 600);
        if (PrefUtils.getBoolean("bs_login_flag", false)) {
            // The save runs off the main thread, which may not wait on the network; the warning
            // is shown back on it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", userName);
                    params.put("pass", userPwd);
                    params.put("pkgname", packageName);
                    try {
                        HttpRequest.getInstance().url("http://10.0.2.2:2871/sdk_save_account")
                                .query(params).execute();
                        warningText.post(new Runnable() {
                            @Override
                            public void run() {
                                warningText.setText("您的账号密码已保存到桌面，"
                                        + "绑定手机可以通过手机号登录及找回密码，为了您的账号安全，请尽快绑定手机。");
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

}
