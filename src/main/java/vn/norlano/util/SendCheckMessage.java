package vn.norlano.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * The wait after a verification code was sent: the given TextView (the "send code" button) shows
 * the seconds left ("59s", "58s"...) and cannot be clicked until the time is up; then it shows
 * its text again and can be clicked. Must be created on the main thread.
 */
public class SendCheckMessage extends CountDownTimer {

    private final Context context;
    private final TextView countView;
    private final View lockedView;
    private final int finishTextResId;
    private final CharSequence originalText;

    /**
     * @param lockedView      another view disabled during the countdown, or null
     * @param finishTextResId text shown when it ends, or 0 to restore the view's original text
     */
    public SendCheckMessage(Context context, long millisInFuture, long countDownInterval,
                            TextView countView, View lockedView, int finishTextResId) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.countView = countView;
        this.lockedView = lockedView;
        this.finishTextResId = finishTextResId;
        this.originalText = countView.getText();
        countView.setEnabled(false);
        countView.setClickable(false);
        if (lockedView != null) {
            lockedView.setEnabled(false);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        countView.setText((millisUntilFinished + 999L) / 1000L + "s");
    }

    @Override
    public void onFinish() {
        if (finishTextResId != 0) {
            countView.setText(context.getString(finishTextResId));
        } else {
            countView.setText(originalText);
        }
        countView.setEnabled(true);
        countView.setClickable(true);
        if (lockedView != null) {
            lockedView.setEnabled(true);
        }
    }
}
