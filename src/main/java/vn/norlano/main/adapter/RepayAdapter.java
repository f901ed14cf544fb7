/*
 * Shows each adjustment record as a row of title, formatted amount and time; a click on a row is
 * forwarded with the row's position to the listener that was set when that row's holder was made.
 */
package vn.norlano.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import vn.norlano.R;
import vn.norlano.sync.model.MessageModel;
import vn.norlano.util.CommonUtil;

/**
 * The adjustment records of the active loan: what was added (title), the amount and when. The
 * list is held by reference.
 */
public class RepayAdapter extends RecyclerView.Adapter {
    /**
     * Read on every count and bind, so changes need a notify call before the list shows them.
     */
    private List<MessageModel.ResultBean.MessageBean.Withdraw_AdjustBean> records;
    private LayoutInflater inflater;
    private MyItemClickListener itemClickListener;

    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The inflater is taken from this context once and reused for every row.
     */
    public RepayAdapter(Context context, List<MessageModel.ResultBean.MessageBean.Withdraw_AdjustBean> records) {
        this.inflater = LayoutInflater.from(context);
        this.records = records;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Viewholder viewholder = (Viewholder) holder;
        MessageModel.ResultBean.MessageBean.Withdraw_AdjustBean record = records.get(position);
        viewholder.titleView.setText(record.getTitle());
        // The amount goes through CommonUtil.formatMoneyOrEmpty rather than being shown raw; title
        // and time are set as given.
        viewholder.moneyView.setText(CommonUtil.formatMoneyOrEmpty(record.getMoney()));
        viewholder.timeView.setText(record.getTime());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders keep the listener present at creation.
        return new Viewholder(inflater.inflate(R.layout.item_repay_record, parent, false), itemClickListener);
    }

    /**
     * Setting or replacing the listener does not reach holders already created, so call it before
     * the list is first shown.
     */
    public void setItemClickListener(MyItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Static, so holders keep no reference to the adapter; each captures the listener once in its
     * constructor.
     */
    static class Viewholder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView moneyView;
        private TextView timeView;
        private MyItemClickListener listener;

        public Viewholder(View itemView, MyItemClickListener listener) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_repay_record_title);
            moneyView = itemView.findViewById(R.id.item_repay_record_money);
            timeView = itemView.findViewById(R.id.item_repay_record_time);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored when no listener was given.
            if (listener != null) {
                // getAdapterPosition gives the row's current position in the adapter, not the one
                // it had when bound.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
