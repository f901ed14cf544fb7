/*
 * Shows a fixed tips layout beneath the common top bar and sets the bar's title from a string
 * resource when the screen is created.
 */
package vn.norlano.main.activity;

import android.os.Bundle;

import vn.norlano.R;

/**
 * The borrowing tips, a fixed text.
 */
public class LoanTipsActivity extends BaseCommonTopbarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_tips;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.loan_tips_title);
    }
}
