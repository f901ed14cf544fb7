package vn.norlano.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

/**
 * Picker of one entry from a list of strings, shown as a list dialog at the bottom of the window
 * that holds the anchor view. Choosing an entry closes the picker and reports its position;
 * cancelling reports nothing.
 */
public class ShowLoopView {

    private Context context;
    private View anchor;

    public interface OnSelectItemListener {
        void onSelectItem(int position);
    }

    /**
     * @param anchor the view of the screen the picker belongs to; may be null, then the picker
     *               uses the given context alone.
     */
    public ShowLoopView(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    public void show(List<String> items, String title, final OnSelectItemListener listener) {
        Context ctx = anchor != null ? anchor.getContext() : context;
        Dialog dialog = new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (listener != null) {
                            listener.onSelectItem(which);
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
