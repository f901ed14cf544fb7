package vn.norlano.main.fragment;

import android.content.Intent;
import android.view.View;

import vn.norlano.borrow.BorrowDetail;
import vn.norlano.face.LoadingActivity;
import vn.norlano.util.IOSDialog;

/**
 * Uses the same destination rule as onViewClicked: livinglog 1 opens borrow detail, anything else
 * opens LoadingActivity. Before the status loads it only dismisses the dialog. The dialog is
 * dismissed in every case.
 */
class NewVerifyFragment$6 implements View.OnClickListener {

    final IOSDialog dialog;
    final NewVerifyFragment fragment;

    NewVerifyFragment$6(NewVerifyFragment fragment, IOSDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (fragment.statusModel != null) {
            if (fragment.statusModel.getResult().getLivinglog() == 1) {
                BorrowDetail.start(fragment.getActivity());
            } else {
                Intent intent = new Intent(fragment.getActivity(), LoadingActivity.class);
                fragment.startActivity(intent);
            }
        }
        dialog.dismiss();
    }
}
