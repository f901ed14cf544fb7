// Stand-in for Facebook Account Kit's phone-verification screen (not rebuilt here): no SMS, no
// server. It shows the initial phone number from the configuration in an EditText (id
// android.R.id.edit, editable) and a confirm Button (id android.R.id.button1). Confirm takes the
// number as verified: it becomes AccountKit's current account and the activity finishes with
// RESULT_OK and an AccountKitLoginResult in the extra "account_kit_log_in_result". Back finishes
// with RESULT_CANCELED and a cancelled result.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;

public class AccountKitActivity extends Activity {

    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    private static final String RESULT_KEY = "account_kit_log_in_result";

    public enum ResponseType {
        TOKEN
    }

    private EditText phoneEdit;
    private String countryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountKitConfiguration configuration = getIntent().getParcelableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        phoneEdit = new EditText(this);
        phoneEdit.setId(android.R.id.edit);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setHint("Số điện thoại");
        root.addView(phoneEdit, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button confirm = new Button(this);
        confirm.setId(android.R.id.button1);
        confirm.setText("Xác nhận");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm();
            }
        });
        root.addView(confirm, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);

        if (configuration != null) {
            countryCode = configuration.defaultCountryCode;
            if (configuration.initialPhoneNumber != null) {
                phoneEdit.setText(configuration.initialPhoneNumber.toString());
                phoneEdit.setSelection(phoneEdit.length());
            }
        }
    }

    private void confirm() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError("Vui lòng nhập số điện thoại");
            return;
        }
        finishWith(RESULT_OK, AccountKit.logIn(new PhoneNumber(countryCode, phone)));
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED, AccountKit.cancelLogIn());
    }

    private void finishWith(int resultCode, AccountKitLoginResult result) {
        Intent data = new Intent();
        data.putExtra(RESULT_KEY, result);
        setResult(resultCode, data);
        finish();
    }
}
