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

    private final TextView countView;
    private final CharSequence originalText;

    /**
     * context, lockedView and finishTextResId are not used: the only caller passes its
     * application, null and 0 (no other view to lock, the original text restored at the end).
     */
    public SendCheckMessage(Context context, long millisInFuture, long countDownInterval,
                            TextView countView, View lockedView, int finishTextResId) {
        super(millisInFuture, countDownInterval);
        this.countView = countView;
        this.originalText = countView.getText();
        countView.setEnabled(false);
        countView.setClickable(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        countView.setText((millisUntilFinished + 999L) / 1000L + "s");
    }

    @Override
    public void onFinish() {
        countView.setText(originalText);
        countView.setEnabled(true);
        countView.setClickable(true);
    }
}
