/*
 * Shows a web page in a dialog window, sized either as a centred square or as a full-height side
 * panel depending on the square flag and the screen orientation. onCreate inflates the layout, and
 * initDialog configures the WebView, registers the dialog itself as the page's JavaScript bridge
 * and starts loading. The progress overlay is hidden through the shared handler, either when the
 * page reports 100% progress or after a three-second fallback. Links that are not http are handed
 * to external apps, and a URL containing "fullscreen=1" resizes the window to the whole screen
 * when it starts loading.
 */
package com.telralia.library.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telralia.library.common.SdkContext;
import com.telralia.library.util.AndroidUtil;
import com.telralia.library.util.LogUtil;
import com.telralia.library.util.ResourcesUtil;
import com.telralia.library.util.ViewUtils;
import com.telralia.library.util.WebViewJS;

import java.util.List;

public class DgssWebViewDialog extends AlertDialog implements WebViewJS.Normal {

    private static final String TAG = DgssWebViewDialog.class.getSimpleName();

    private String mUrl;
    /**
     * True gives a centred square window with no slide animation; false gives a panel pinned to
     * the top-left that slides in.
     */
    private boolean mSquare;

    private RelativeLayout mProgressLayout;
    private FrameLayout mContainerLayout;
    private Context mContext;
    private ResourcesUtil mResUtil;

    /**
     * Message code that both the delayed fallback and the progress callback send to mHandler.
     */
    private static final int HIDE_PROGRESS_LAYOUT = 0x1;

    public DgssWebViewDialog(Context context, String url, boolean square) {
        super(context);
        mUrl = url;
        mContext = context;
        mResUtil = ResourcesUtil.get(context);
        mSquare = square;
        // The system UI is hidden on the dialog's window as soon as it is built, before show is
        // called.
        ViewUtils.HideSystemUi(getWindow());
    }

    public DgssWebViewDialog(Context context, String url, boolean square, int themeResId) {
        super(context, themeResId);
        mUrl = url;
        mContext = context;
        mResUtil = ResourcesUtil.get(context);
        mSquare = square;
        ViewUtils.HideSystemUi(getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            super.onCreate(savedInstanceState);
        }
        // The inflated layout must contain the webview, progress and container ids looked up in
        // initDialog, so setContentView has to run before initDialog.
        setContentView(LayoutInflater.from(mContext).inflate(mResUtil.getLayout("dgss_float_webview"), null));
        initDialog();
    }

    /**
     * Adds a square close button to the container at the given gravity, e.g. Gravity.TOP |
     * Gravity.END. It must be called after onCreate, because mContainerLayout is only assigned in
     * initDialog. The tap target is dgs_px_60 on each side, with dgs_px_15 of padding around the
     * icon.
     */
    public void addCloseButton(int gravity) {
        ImageView closeImg = new ImageView(mContext);
        closeImg.setImageResource(mResUtil.getDrawable("dgss_close"));
        int designPx60 = (int) mResUtil.getDimenValue("dgs_px_60");
        int designPx15 = (int) mResUtil.getDimenValue("dgs_px_15");
        closeImg.setPadding(designPx15, designPx15, designPx15, designPx15);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(designPx60, designPx60);
        param.gravity = gravity;
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mContainerLayout.addView(closeImg  , param);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initDialog() {
        if (!mSquare) {
            // The slide animation applies only to the side-panel form; square dialogs keep the
            // theme's default.
            getWindow().setWindowAnimations(mResUtil.getStyle("dgss_style_window_slideright")); // 添加动画
        }
        // false selects the orientation-based sizing; the full-screen form is only used later,
        // from onPageStarted.
        setLayoutParams(false);

        WebView dgssWeb = findViewById(mResUtil.getId("dgss_webview"));
        mProgressLayout = findViewById(mResUtil.getId("dgss_webview_progress_layout"));
        mContainerLayout = findViewById(mResUtil.getId("dgss_webview_container"));

        WebSettings settings = dgssWeb.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新布局
        settings.setUseWideViewPort(true); // 调整到适配屏幕
        settings.setJavaScriptEnabled(true); // 开启 JavaScript 支持
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存，只从网络获取数据
        settings.setDomStorageEnabled(true); // 开启DOM缓存
        settings.setSupportZoom(false); // 不支持缩放
        settings.setTextZoom(100);
        settings.setBuiltInZoomControls(false); // 不启用内置的缩放机制
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持自动打开窗口

        // Page scripts reach the @JavascriptInterface methods closeV, openS and logout through the
        // name WebViewJS.JS_OBJECT.
        dgssWeb.addJavascriptInterface(this, WebViewJS.JS_OBJECT);
        dgssWeb.requestFocus(); // 支持获取手势焦点
        dgssWeb.setWebChromeClient(new DgssWebChromeClient());
        dgssWeb.setWebViewClient(new DgssWebViewClient());
        dgssWeb.setDrawingCacheEnabled(false);

        dgssWeb.loadUrl(mUrl);

        // 3秒后隐藏加载进度
        mHandler.sendEmptyMessageDelayed(HIDE_PROGRESS_LAYOUT, 3000);
    }

    /**
     * true only replaces the width and height with the screen size and keeps the current gravity
     * and flags. false picks the gravity, offset and size from the orientation and mSquare. For
     * example, on a 1080x2340 portrait screen a square dialog is 810x810 and centred, while a side
     * panel is 810 wide, as tall as the screen and placed status-bar height below the top-left
     * corner.
     */
    private void setLayoutParams(boolean fullscreen) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        if (fullscreen) {
            layoutParams.width = AndroidUtil.getScreenPixWidth(mContext);
            layoutParams.height = AndroidUtil.getScreenPixHeight(mContext);
            getWindow().setAttributes(layoutParams);
        } else {
            // 1. 取消背景变暗
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 对话框显示后背景不加黑灰色
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; // 全屏显示

            // 2. 状态栏的高度
            int statusBarHeight = AndroidUtil.getStatusBarHeight(mContext);

            // 3. 判断当前手机是横屏幕还是竖屏
            int ori = mContext.getResources().getConfiguration().orientation;

            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                // 当前是横屏
                if (mSquare) {
                    layoutParams.gravity = Gravity.CENTER;
                    // In landscape the square is based on the screen height, the shorter side. On
                    // a 2340x1080 screen this gives 1080 * 3 / 4 = 810 on each side.
                    layoutParams.width = AndroidUtil.getScreenPixHeight(mContext) * 3 / 4;
                    layoutParams.height = AndroidUtil.getScreenPixHeight(mContext) * 3 / 4;
                } else {
                    layoutParams.gravity = Gravity.TOP | Gravity.START;
                    layoutParams.y = statusBarHeight;
                    // In landscape the side panel takes 60% of the width, e.g. 2340 * 0.6 = 1404
                    // px.
                    layoutParams.width = (int) (AndroidUtil.getScreenPixWidth(mContext) * 0.6);
                    layoutParams.height = AndroidUtil.getScreenPixHeight(mContext);
                }
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                // 当前是竖屏
                if (mSquare) {
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.width = AndroidUtil.getScreenPixWidth(mContext) * 3 / 4;
                    layoutParams.height = AndroidUtil.getScreenPixWidth(mContext) * 3 / 4;
                } else {
                    layoutParams.gravity = Gravity.TOP | Gravity.START;
                    layoutParams.y = statusBarHeight;
                    layoutParams.width = AndroidUtil.getScreenPixWidth(mContext) * 3 / 4;
                    layoutParams.height = AndroidUtil.getScreenPixHeight(mContext);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The low-profile flag dims the system bars while the dialog is shown.
                layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }

            getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void show() {
        super.show();
        // Clearing these flags after super.show lets the window take focus and connect the input
        // method, so that web form fields can be typed into. The soft keyboard is then requested
        // as visible.
        getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_PROGRESS_LAYOUT:
                    // The isShowing check makes a message that arrives after dismiss do nothing.
                    // Hiding an already hidden layout again is harmless, so the fallback and the
                    // progress path can both fire.
                    if (DgssWebViewDialog.this.mProgressLayout != null && DgssWebViewDialog.this.isShowing()) {
                        DgssWebViewDialog.this.mProgressLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @JavascriptInterface
    @Override
    public void closeV() {
        this.dismiss();
    }

    @JavascriptInterface
    @Override
    public void openS(String url) {
        // Opens the URL passed by the page script through AndroidUtil, outside this dialog.
        AndroidUtil.openUrl(mContext, url);
    }

    @Override
    @JavascriptInterface
    public void logout() {
        // The dialog is dismissed first, and then its owner activity is passed to
        // SdkContext.logout.
        this.dismiss();
        SdkContext.logout(this.getOwnerActivity());
    }

    class DgssWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mProgressLayout != null) {
                // Sends the hide message at once on completion; the three-second delayed message
                // may still arrive later.
                if (newProgress == 100) {
                    mHandler.sendEmptyMessage(HIDE_PROGRESS_LAYOUT);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    class DgssWebViewClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (url.contains("fullscreen=1")) {
                setLayoutParams(true);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            LogUtil.Info.i(TAG, "shouldOverrideUrlLoading， url: " + url);
            // The prefix test keeps both http and https inside the WebView. Any other scheme, such
            // as tel: or a custom app scheme, becomes an ACTION_VIEW intent, and returning true
            // stops the WebView from trying to load it either way.
            if (!url.startsWith("http")) {
                // 非http链接交给外部应用处理
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (isIntentExisting(mContext, intent)) {
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "请先安装客户端软件以继续。", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            // For http(s) URLs the default handling lets the WebView load the page itself.
            return super.shouldOverrideUrlLoading(webView, url);
        }

        /**
         * Returns true when at least one activity can handle the intent, so startActivity is only
         * called when it has a target.
         */
        private boolean isIntentExisting(final Context context, final Intent intent) {
            final PackageManager packageManager = context.getPackageManager();
            boolean isIntentSafe = false;
            final List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            if (activities.size() > 0)
                isIntentSafe = true;
            return isIntentSafe;
        }
    }

}
