package com.mirino.sdk.center.lists;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirino.sdk.BSSDK;
import com.mirino.sdk.HostTestBase;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.ui.slidingview.SlideViewActivity;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.UserUtils;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * A game that has logged its player in and opened the user centre.
 */
public abstract class CentreTestBase extends HostTestBase {

    protected String guid;
    protected SlideViewActivity centre;

    /** Logs player01 in through the login page, as the game does first. */
    protected void login() throws Exception {
        guid = server.addAccount("player01", "secret123", "13800000001");
        assertTrue(logIn("player01", "secret123"));
    }

    /** An order the stand-in created for this player (path and fields as the SDK sends them), paid. */
    protected String paidOrder(String path, String... fields) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserUtils.getToken());
        params.put("guid", UserUtils.getGuid());
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        String answer = HttpRequest.getInstance().url(server.origin() + path).params(params).execute();
        assertTrue(answer, answer.contains("下单成功"));
        server.markPaid(server.lastOrderId());
        return server.lastOrderId();
    }

    /** Opens the user centre and waits for its user info (rows act on it). */
    protected void openCentre() throws Exception {
        BSSDK.getInstance().openPage(game, new HashMap<String, String>());
        centre = started(SlideViewActivity.class);
        // the centre loads its user info 100 ms after it is shown
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil(() -> !((TextView) view(centre, "tv_user_center_userid")).getText().toString().isEmpty());
    }

    /** Taps a row of the user centre and returns the screen it added, once it is shown. */
    protected <F extends Fragment> F tap(String row, Class<F> screen) {
        click(centre, row);
        F fragment = screen.cast(centre.getFragmentManager().findFragmentByTag(screen.getSimpleName()));
        assertNotNull(screen.getSimpleName(), fragment);
        return fragment;
    }

    /** Runs the main looper until every request the SDK sent has been answered and delivered. */
    protected static void settle() throws Exception {
        final okhttp3.Dispatcher calls = HttpRequest.client().dispatcher();
        waitUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        idle();
    }

    /** Scrolls the list to its end, as the player does to see more. */
    protected static void scrollToEnd(AbsListView list) throws Exception {
        layOut(list);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    protected static View in(Fragment fragment, String name) {
        return fragment.getView().findViewById(ResourceUtils.getId(fragment.getActivity(), name));
    }

    protected static String text(Fragment fragment, String name) {
        return ((TextView) in(fragment, name)).getText().toString();
    }

    /** The text of a view in a list row. */
    protected static String cell(ListView list, int row, String name) {
        layOut(list);
        View item = list.getAdapter().getView(row, null, list);
        return ((TextView) item.findViewById(ResourceUtils.getId(list.getContext(), name))).getText().toString();
    }

    protected static void layOut(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    protected static String text(View parent, String name) {
        return ((TextView) parent.findViewById(ResourceUtils.getId(parent.getContext(), name))).getText().toString();
    }

    protected static String toastText(Activity activity) {
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(ResourceUtils.getId(activity, "tv_toast_custom"))).getText().toString();
    }
}
