/*
 * Displays a list of question entries, each an icon and a title taken from resource ids stored in
 * a map, and tracks one selected row. A click on a row's root layout reports the position to the
 * listener and records it as the selected position. It then rebinds every row, so bindViewHolder
 * marks only the selected icon as activated. The selection changes only while a listener is set.
 */
package vn.norlano.mine.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import vn.norlano.R;
import vn.norlano.listener.OnItemClickListener;

public class QAAdapter extends RecyclerView.Adapter {
    private List<HashMap<String, Integer>> items;
    private OnItemClickListener itemClickListener;
    /**
     * Starts at 0, so the first row shows as selected before any click.
     */
    private int selectedPosition = 0;

    public QAAdapter(List<HashMap<String, Integer>> list) {
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Delegates to the public bindViewHolder, which does the filling.
        bindViewHolder((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    @NonNull
    public QAAdapter.ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_mine_question, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout rootView;
        TextView textView;
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.item_mine_question_root);
            imageView = itemView.findViewById(R.id.item_mine_question_img);
            textView = itemView.findViewById(R.id.item_mine_question_text);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
                selectedPosition = getAdapterPosition();
                // Rebinding all rows makes the old selected icon lose its activated state and the
                // new one gain it.
                notifyDataSetChanged();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void bindViewHolder(@NonNull QAAdapter.ViewHolder holder, int position) {

        // Each map must hold both "image" and "title". A missing key yields null, and unboxing it
        // for these int-taking setters throws.
        holder.imageView.setImageResource((Integer) items.get(position).get("image"));
        // The activated state is set on every bind, so a recycled view never keeps a stale
        // selection.
        holder.imageView.setActivated(position == selectedPosition);
        holder.textView.setText((Integer) items.get(position).get("title"));

    }
}
