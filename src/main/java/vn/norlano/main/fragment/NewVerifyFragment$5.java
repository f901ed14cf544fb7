package vn.norlano.main.fragment;

import android.view.View;

import vn.norlano.util.IOSDialog;

/**
 * Click handler that only dismisses the dialog it was given.
 */
class NewVerifyFragment$5 implements View.OnClickListener {

    final IOSDialog dialog;
    final NewVerifyFragment fragment;

    NewVerifyFragment$5(NewVerifyFragment fragment, IOSDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
