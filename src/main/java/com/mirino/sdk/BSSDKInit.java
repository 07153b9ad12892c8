package com.mirino.sdk;

import android.text.TextUtils;

import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.openbean.CheckTokenEntity;
import com.mirino.sdk.utils.UserUtils;

/**
 * The SDK's login state: the last login response and the helper that tells the game.
 */
public class BSSDKInit {

    public BaseResponse<CheckTokenEntity> loginResponse;

    private final LoginHelper loginHelper = new LoginHelper();

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(UserUtils.getToken());
    }

    public LoginHelper getLoginHelper() {
        return loginHelper;
    }

    public static class LoginHelper {

        /**
         * Set by the game.
         */
        public LoginListener listener;

        public void onLoginSuccess() {
            if (listener != null) {
                listener.onLoginSuccess();
            }
        }
    }

    public interface LoginListener {

        void onLoginSuccess();

        void onTokenInvalid();
    }
}
