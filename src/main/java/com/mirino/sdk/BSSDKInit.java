package com.mirino.sdk;

import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.openbean.CheckTokenEntity;

/**
 * The SDK's login state: the last login response and the helper that tells the game.
 */
public class BSSDKInit {

    public BaseResponse<CheckTokenEntity> loginResponse;

    private final LoginHelper loginHelper = new LoginHelper();

    public boolean isLoggedIn() {
        return loginResponse != null;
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
