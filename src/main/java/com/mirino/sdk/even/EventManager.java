package com.mirino.sdk.even;

/**
 * Hands the SDK's events to the game's listener. Codes: 4 login ok, 5 login failed, 6 login
 * closed, 7 order created, 8 order error, 9 pay window closed, 10 paid, 11 pay failed or timed
 * out, 15 exiting.
 */
public class EventManager {

    private static final EventManager INSTANCE = new EventManager();

    private EventListener listener;

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public void sendEvent(int code, Object data) {
        if (listener != null) {
            listener.onEvent(code, data);
        }
    }

    public interface EventListener {
        void onEvent(int code, Object data);
    }
}
