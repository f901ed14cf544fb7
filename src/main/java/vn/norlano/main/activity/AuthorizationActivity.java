/*
 * Confirmation screen: after the base class sets the layout, onCreate binds the yes button and
 * sets the title from tip_help_success, and a tap on the button finishes the activity.
 */
package vn.norlano.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.norlano.R;

public class AuthorizationActivity extends BaseCommonTopbarActivity {

    @BindView(R.id.bt_yes)
    Button mBtYes;

    private void initViews() {
        setTitleText(R.string.tip_help_success);
        mBtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authorization_norlano;
    }
}
