/*
 * Shows a mail body in a WebView with the page's own JavaScript off, pinch zoom on and
 * wide-viewport fit. It sends http, https, mailto, tel and geo links to other apps instead of
 * loading them. initWebView must run before content loads, because it installs the clients and
 * stores the activity that page-finish, over-scroll and link handling call. In spam-box mode the
 * view is made invisible while loading. When the page finishes, the code counts img tags, hides
 * them if there are any, tells the ImageListener, then shows the view. The last zoom scale is
 * tracked so callers can turn content height into screen pixels.
 */
package com.sollara.android.mail.view.read;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressWarnings("deprecation")
public class MailReadWebview extends WebView {
    private Context context = null;
    private MailReadActivity activity = null;
    private boolean spamBox = false;
    /**
     * Zero until onScaleChanged first fires.
     */
    private float currentScale;
    private ImageListener listener = null;

    public MailReadWebview(Context context) {
        super(context);
    }

    public MailReadWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailReadWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The script's result comes back as a string holding the image count and is parsed as an int.
     * With images present, a spam page has them hidden before the listener is told.
     */
    private void checkImagesLoaded() {
        String jsFunction = "(function() { return document.getElementsByTagName('img').length; })();";
        this.evaluateJavascript(jsFunction, result -> {
            int imgLength = Integer.parseInt(result);
            if (imgLength > 0) {
                if (spamBox) {
                    hideImagesInWebView();
                }
                if (listener != null) {
                    listener.onImagesFound();
                }
            }
            // A spam page is made visible here whether or not it had images, undoing the INVISIBLE
            // set on load.
            if (spamBox) {
                setVisibility(VISIBLE);
            }
        });
    }

    private void configureSettings() {
        WebSettings settings = getSettings();

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        setWebViewClient(new MailReadWebview.MailWebViewClient());
        setWebChromeClient(new MailReadWebview.MailChromeClient());

        // The mail's own scripts don't run. evaluateJavascript still runs the app's image scripts.
        settings.setJavaScriptEnabled(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Wide viewport with overview mode loads the page zoomed out to fit its width on screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        // Text zoom is fixed at 100 percent.
        settings.setTextZoom(100);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Container_read multiplies the content height by this value to size itself.
     */
    public float getCurrentScale() {
        // Until the first scale change the WebView's own scale is the one in force.
        return currentScale > 0 ? currentScale : getScale();
    }

    /**
     * Only hides the images; the space they take in the layout stays, since visibility rather than
     * display is changed.
     */
    public void hideImagesInWebView() {
        String jsFunction =
                "(function() { " +
                        "var imgs = document.getElementsByTagName('img'); " +
                        "for (var i = 0; i < imgs.length; i++) { " +
                        "imgs[i].style.visibility = 'hidden'; " +
                        "} " +
                        "})();";
        this.evaluateJavascript(jsFunction, null);

    }

    /**
     * Stores the context used to launch link intents and the activity used for callbacks, then
     * applies the settings; a long click is left unconsumed.
     */
    public void initWebView(Context context, MailReadActivity activity) {
        this.context = context;
        this.activity = activity;
        configureSettings();

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    public void loadData(String body) {
        // Spam content stays hidden until the page-finish check shows it again.
        if (spamBox) this.setVisibility(INVISIBLE);
        loadData(body, "text", "UTF-8");
    }

    public void loadDataWithBaseURL(String body) {
        if (spamBox) this.setVisibility(INVISIBLE);
        // With a null base URL, relative links in the body resolve against about:blank.
        loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);
    }

    @Override
    protected void onOverScrolled(int x, int y, boolean clampedX, boolean clampedY) {
        if (activity != null) {
            activity.overScrolled(x, y, clampedX, clampedY);
        }
        super.onOverScrolled(x, y, clampedX, clampedY);
    }

    public void setMailReadeWebViewListener(ImageListener l) {
        this.listener = l;
    }

    public void setSpamBox(boolean _isSpamBox) {
        this.spamBox = _isSpamBox;
    }

    public void showImagesInWebView() {
        String jsFunction =
                "(function() { " +
                        "var imgs = document.getElementsByTagName('img'); " +
                        "for (var i = 0; i < imgs.length; i++) { " +
                        "imgs[i].style.visibility = 'visible'; " +
                        "} " +
                        "})();";

        this.evaluateJavascript(jsFunction, null);
    }


    class MailChromeClient extends WebChromeClient {
    }

    class MailWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            // Runs for every finished page, so activity must already be set by initWebView.
            activity.loadDoneCallback();

            if (spamBox) {
                checkImagesLoaded();
            }
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            // Kept for getCurrentScale, which Container_read uses in its height calculation.
            MailReadWebview.this.currentScale = newScale;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.setForceRelease();
                context.startActivity(i);
                return true;
            } else if (url.startsWith("mailto:")) {
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                activity.setForceRelease();
                context.startActivity(i);
                return true;
            } else if (url.startsWith("tel:")) {
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                activity.setForceRelease();
                context.startActivity(i);
                return true;
            } else if (url.startsWith("geo:")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.setForceRelease();
                context.startActivity(i);
                return true;
            }
            super.shouldOverrideUrlLoading(view, url);
            return false;
        }
    }

    /**
     * Called once per finished spam page that contains at least one img tag.
     */
    interface ImageListener {
        void onImagesFound();
    }

}
