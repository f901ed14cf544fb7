package vn.norlano.main.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import vn.norlano.R;
import vn.norlano.sync.model.JinDuModel;

/**
 * The loan progress steps, oldest first, each with its title and time. The last step is the
 * current one and is shown in the primary color. The list is held by reference.
 */
public class JinDuAdapter extends RecyclerView.Adapter {
    private List<JinDuModel> steps;
    private LayoutInflater inflater;
    private Context context;
    private MyItemClickListener itemClickListener;

    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    public JinDuAdapter(Context context, List<JinDuModel> steps) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.steps = steps;
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Viewholder viewholder = (Viewholder) holder;
        JinDuModel step = steps.get(position);
        viewholder.titleView.setText(step.getTitle());
        viewholder.timeView.setText(step.getTime());
        // Set on every bind, so a recycled row does not keep the current-step color.
        int color = position == steps.size() - 1 ? R.color.colorPrimary : R.color.defaultText;
        viewholder.titleView.setTextColor(ContextCompat.getColor(context, color));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders keep the listener present at creation.
        return new Viewholder(inflater.inflate(R.layout.item_jindu, parent, false), itemClickListener);
    }

    public void setItemClickListener(MyItemClickListener listener) {
        this.itemClickListener = listener;
    }

    static class Viewholder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView timeView;
        private MyItemClickListener listener;

        public Viewholder(View itemView, MyItemClickListener listener) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_jindu_title);
            timeView = itemView.findViewById(R.id.item_jindu_time);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored when no listener was given.
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
