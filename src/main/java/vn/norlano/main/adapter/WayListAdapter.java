/*
 * Shows a list of bank message records in a RecyclerView. Each row is inflated from list_bank_cell
 * and shows the record's virtual account number and bank code. A tap on a row hands the view and
 * its position to the listener given at construction. The adapter keeps the list it was given
 * rather than a copy, so rows show later changes to that list once the RecyclerView is told to
 * refresh.
 */
package vn.norlano.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import vn.norlano.R;
import vn.norlano.sync.model.MessageModel;

public class WayListAdapter extends RecyclerView.Adapter {

    private  ArrayList<MessageModel.ResultBean.MessageBean.BankMessageBean>  bankMessages;
    private LayoutInflater inflater;

    private MyItemClickListener itemClickListener;

    public WayListAdapter(Context context, ArrayList<MessageModel.ResultBean.MessageBean.BankMessageBean> bankMessages, MyItemClickListener itemClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.bankMessages = bankMessages;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // The list must not be null. Its size is the row count, so an empty list shows no rows.
        return bankMessages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Viewholder viewholder = (Viewholder) holder;
        // Appending "" turns any value into text, including null, so a missing number shows as the
        // word null.
        String virtualAcctNumber = bankMessages.get(position).getVirtual_acct_number() + "";
        String bankCode = bankMessages.get(position).getBankcode() + "";

        viewholder.title.setText(virtualAcctNumber);
        viewholder.bankCode.setText(bankCode);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing false lets the parent supply layout params while RecyclerView attaches the row
        // itself.
        return new Viewholder(inflater.inflate(R.layout.list_bank_cell, parent, false),itemClickListener);
    }


    //*******************加载自定义的ViewHolder
    class Viewholder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView title;
        private TextView bankCode;
        private MyItemClickListener listener;


        public Viewholder(View itemView, MyItemClickListener listener) {

            super(itemView);
            //从layout上获得元素
            title = itemView.findViewById(R.id.Itemtitle);
            bankCode = itemView.findViewById(R.id.bankCode);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener, taps on a row are ignored.
            if (listener != null) {
                listener.onItemClick(v, getPosition());
            }
        }
    }


    //*******************自定义ViewHolder的回调
    public interface MyItemClickListener {

        public void onItemClick(View view, int position);

    }

}
