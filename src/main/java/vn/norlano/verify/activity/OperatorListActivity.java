/*
 * Screen that only runs the shared base setup and sets its title to the operator string;
 * getLayoutId returns 0 in place of a layout resource.
 */
package vn.norlano.verify.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import vn.norlano.R;
import vn.norlano.main.activity.BaseCommonTopbarActivity;

public class OperatorListActivity extends BaseCommonTopbarActivity{

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitleText(R.string.operator);
    }
}
