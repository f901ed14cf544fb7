/*
 * Displays each prepared notice string as one row, inflating a single text item layout and setting
 * the notice text with its spans kept.
 */
package vn.norlano.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import vn.norlano.R;

/**
 * One notice line per row on the home screen, shown with its spans. The list is held by
 * reference, not copied.
 */
public class HomeNoticeAdapter extends RecyclerView.Adapter {
    /**
     * Read on every count and bind, so the caller must notify the adapter after changing this
     * list.
     */
    private List<SpannableString> notices;

    public HomeNoticeAdapter(List<SpannableString> notices) {
        this.notices = notices;
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Viewholder viewholder = (Viewholder) holder;
        // Passing the SpannableString itself keeps its colors and styles; position runs from 0 to
        // size minus one.
        viewholder.noticeView.setText(notices.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself.
        return new Viewholder(inflater.inflate(R.layout.item_home_notice, parent, false));
    }

    static class Viewholder extends RecyclerView.ViewHolder {
        private TextView noticeView;

        public Viewholder(View itemView) {
            super(itemView);
            noticeView = itemView.findViewById(R.id.item_home_notice_text);
        }
    }
}
