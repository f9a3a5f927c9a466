// Stand-in for url_launcher's io.flutter.plugins.urllauncher.WebViewActivity (url_launcher_android plugin,
// not served): shows the intent's "url" extra in a WebView.
package io.flutter.plugins.urllauncher;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WebViewActivity extends Activity {
    public static final String URL_EXTRA = "url";
    public static final String ENABLE_JS_EXTRA = "enableJavaScript";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(getIntent().getBooleanExtra(ENABLE_JS_EXTRA, false));
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(URL_EXTRA));
    }
}
