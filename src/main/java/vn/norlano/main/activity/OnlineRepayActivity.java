package vn.norlano.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import vn.norlano.R;

/**
 * The online repayment page whose address the home tab passes in the extra "url".
 */
public class OnlineRepayActivity extends BaseCommonTopbarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_repay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.online_repay_title);
        WebView web = findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page rather than in a browser.
        web.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            web.loadUrl(url);
        }
    }
}
