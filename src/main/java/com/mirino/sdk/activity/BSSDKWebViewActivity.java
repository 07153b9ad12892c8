/*
 * Shows a web page inside an AgentWeb-managed web view, with a toolbar title and a back button.
 * The URL and title come from Intent extras set by start. onCreate inflates the layout, binds the
 * views, then builds AgentWeb and loads the URL. Lifecycle, key and activity-result events are
 * forwarded to AgentWeb. Page titles replace the initial toolbar title as they arrive.
 */
package com.mirino.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mirino.sdk.activity.webview.AgentWeb;
import com.mirino.sdk.activity.webview.AgentWebView;
import com.mirino.sdk.activity.webview.ChromeClientCallbackManager;
import com.mirino.sdk.activity.webview.DefaultWebClient;
import com.mirino.sdk.utils.ResourceUtils;

public class BSSDKWebViewActivity extends Activity {
    LinearLayout container;
    TextView titleView;
    private String url;
    private String title;
    private AgentWeb agentWeb;

    private PopupMenu popupMenu;
    private ImageView backButton;

    /**
     * This client only logs page starts. URL loading keeps the default decision.
     */
    private WebViewClient webViewClient = new WebViewClient(){

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("Info","BaseWebActivity onPageStarted");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
    };
    /**
     * Progress callbacks are accepted and ignored here.
     */
    private WebChromeClient webChromeClient = new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

    };

    /**
     * Each title the page reports overwrites the title that was passed in through the Intent.
     */
    private ChromeClientCallbackManager.ReceivedTitleCallback titleCallback = new ChromeClientCallbackManager.ReceivedTitleCallback() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if(titleView != null){
                titleView.setText(title);
            }
        }
    };

    /**
     * A click first asks AgentWeb to go back. The activity closes only when AgentWeb reports that
     * it did not go back. This has to be set after agentWeb is assigned, because the listener
     * dereferences it.
     */
    private void setBackClickListener(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!agentWeb.back()){
                    finish();
                }
            }
        });
    }

    /**
     * The title extra has to be non-null, because equals is called on it. When the title exactly
     * matches the literal in the check, the screen closes itself 2000 ms later, whether or not the
     * page has loaded.
     */
    private void initViews(){
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        container = findViewById(ResourceUtils.getId(this,"container"));
        backButton = findViewById(ResourceUtils.getId(this,"iv_webview_back"));
        titleView = findViewById(ResourceUtils.getId(this,"toolbar_title"));
        titleView.setText(title);
        if(title.equals("正在跳转")){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        }
    }

    /**
     * Results are handed to AgentWeb so that a pending file-upload request gets its chosen data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Info","result:"+requestCode+" result:"+resultCode);
        agentWeb.uploadFileResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The order matters. The layout has to exist before initViews looks up its views, and
     * initViews has to run before initAgentWeb because it sets container and url.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this,"bssdk_activity_web"));
        initViews();
        initAgentWeb();
    }

    /**
     * AgentWeb's lifecycle is ended along with the activity's.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        agentWeb.getWebLifeCycle().onDestroy();
    }

    /**
     * AgentWeb gets the key first and can consume it, for example the back key while the page has
     * history. Otherwise the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The web view is paused before the activity's own pause and resumed before its own resume.
     */
    @Override
    protected void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume(){
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }


    /**
     * Builds the web view into container with a progress indicator, a fixed Referer header, the
     * title callback and both clients, a custom error page, strict security, parallel downloads, a
     * prompt before opening other apps, and interception of unknown schemes. It then loads url.
     */
    private void initAgentWeb() {
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .additionalHttpHeader("Referer","http://portal.example")
                .setReceivedTitleCallback(titleCallback)
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient)
                .setMainFrameErrorView(ResourceUtils.getLayoutId(this,"bssdk_agentweb_error_page"),-1)
                .setSecurityType(AgentWeb.SecurityType.strict)
                .setWebView(new AgentWebView(BSSDKWebViewActivity.this))
                .openParallelDownload()
                .setNotifyIcon(ResourceUtils.getDrawableId(this,"bssdk_ic_file_download_black_24dp"))
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnknownScheme()
                .createAgentWeb()
                .ready()
                .go(url);
        setBackClickListener();
    }

    /**
     * Both extras should be supplied, because initViews calls equals on the title.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, BSSDKWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

}
