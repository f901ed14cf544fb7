/*
 * Shows an HTML document passed in the intent: the base class installs the layout, onCreate binds
 * the web view, and initViews sets the title from one extra and renders the HTML string from
 * another with JavaScript enabled.
 */
package vn.norlano.main.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.norlano.R;

public class AgreementActivity extends BaseCommonTopbarActivity {

    @BindView(R.id.web)
    WebView mWeb;

    /**
     * Extra keys callers use to pass the HTML body and the title; both are read in initViews.
     */
    public static String EXTRA_AGREEMENT = "AGREEMENT";
    public static String EXTRA_AGREEMENT_TITLE = "AGREEMENT_TITLE";

    private void initViews() {
        String content = getIntent().getStringExtra(EXTRA_AGREEMENT);
        setTitleText(getIntent().getStringExtra(EXTRA_AGREEMENT_TITLE));

        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        mWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding works here because super.onCreate has already called setContentView with
        // getLayoutId().
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }
}
