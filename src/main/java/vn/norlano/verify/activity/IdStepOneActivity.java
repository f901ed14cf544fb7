/*
 * Collects the applicant's name and ID number, checks both when Next is tapped, and only then
 * stores them in the static fields and opens IdStepTwoActivity. The fields outlive this screen, so
 * coming back to it refills the inputs. The text watcher only sets or clears an error icon on the
 * ID field; the checks in next decide whether the flow goes on.
 */
package vn.norlano.verify.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import vn.norlano.R;
import vn.norlano.main.activity.BaseCommonTopbarActivity;
import vn.norlano.sync.model.CommUtil;
import vn.norlano.util.ShowToast;

/**
 * ID verification, step one: name and ID number, kept here for IdStepThreeActivity's upload.
 * They are checked as TakePhotoActivity checks them: a name that is not blank, and an ID number of
 * 9 or 12 characters.
 */
public class IdStepOneActivity extends BaseCommonTopbarActivity {

    /**
     * Static, so later steps and a reopened step one read them without intent extras; null until
     * next accepts both values once.
     */
    public static String cachedName;
    public static String cachedIdNumber;

    private EditText etName;
    private EditText etIdNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_id_step_one;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.id_verify);
        etName = findViewById(R.id.et_name);
        etIdNumber = findViewById(R.id.et_id_number);
        // The fields are filled before the watcher is attached, so a prefilled ID number gets no
        // error icon until it is edited.
        etName.setText(cachedName);
        etIdNumber.setText(cachedIdNumber);
        etIdNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each edit: for example, 10 characters show the error icon and 12 remove
                // it.
                if (isIdNumberValid(s.toString())) {
                    etIdNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    Drawable wrongIcon = getResources().getDrawable(R.drawable.ic_input_error);
                    etIdNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, wrongIcon, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.bt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    private boolean isIdNumberValid(String idNumber) {
        // Only the length is checked, not the characters, so "12345678A" passes.
        return idNumber.length() == 9 || idNumber.length() == 12;
    }

    private void next() {
        CommUtil.closeKeyboard(this);
        String name = etName.getText().toString();
        String idNumber = etIdNumber.getText().toString();
        // The trim is used only for this check; the name is stored with any surrounding spaces.
        if (TextUtils.isEmpty(name.trim())) {
            ShowToast.showError(this, R.string.input_name);
            return;
        }
        if (!isIdNumberValid(idNumber)) {
            ShowToast.showError(this, R.string.input_id_card);
            return;
        }
        cachedName = name;
        cachedIdNumber = idNumber;
        startActivity(new Intent(activity, IdStepTwoActivity.class));
    }
}
