/*
 * Shows a list of short text options and styles each row as chosen or not from its type string.
 * The click listener comes in through the constructor, and every holder keeps that same listener.
 * A click forwards the view and position to the listener. The adapter itself changes no item, so a
 * highlight moves only when the types in the list change and the rows are bound again.
 */
package vn.norlano.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import vn.norlano.R;
import vn.norlano.sync.model.QuickBean;

public class StringAdapter extends RecyclerView.Adapter {
    List<QuickBean> items;
    private LayoutInflater inflater;
    private MyItemClickListener itemClickListener;

    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    public StringAdapter(Context context, List<QuickBean> items, MyItemClickListener itemClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.itemClickListener = itemClickListener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Viewholder viewholder = (Viewholder) holder;
        String title = items.get(position).getTitle();
        viewholder.titleView.setText(title);
        // Only the exact string "1" selects the bordered, green-text style, and any other value
        // gets the plain style. A null type throws here. Both branches set the background and the
        // text color, so a recycled row never keeps the other style.
        if(items.get(position).getType().equals("1")){
            viewholder.titleView.setBackgroundResource(R.drawable.border_line_main_select);
            viewholder.titleView.setTextColor(inflater.getContext().getResources().getColor(R.color.text_green));
        }else {
            viewholder.titleView.setBackgroundResource(R.color.white);

            viewholder.titleView.setTextColor(inflater.getContext().getResources().getColor(R.color.gray_light));

        }



    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every holder gets the listener that was passed to the constructor.
        return new Viewholder(inflater.inflate(R.layout.item_adapter_select, parent, false),
                itemClickListener);








    }

    //定义viewholder
    class Viewholder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;

        private MyItemClickListener itemClickListener;

        //自定义视图赋值
        public Viewholder(View itemView, MyItemClickListener listener) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.my_title);
            this.itemClickListener = listener;
            itemView.setOnClickListener(this);
        }


        //点击事件的回调
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Only the position is reported. Selecting a row is left to the listener.
                itemClickListener.onItemClick(v, getPosition());
            }
        }
    }
}
