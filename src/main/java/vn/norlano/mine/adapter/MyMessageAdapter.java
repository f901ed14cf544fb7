/*
 * Shows a list of message results in a RecyclerView, each row with a title, content and a creation
 * time shown either as a trimmed timestamp or as a count of hours. onCreateViewHolder inflates a
 * row and hands the current click listener to the new holder, which keeps its own copy of that
 * reference. onBindViewHolder fills the holder's text views from the list by position. Because
 * each holder keeps the listener it got when created, setItemClickListener must be called before
 * rows are created for their clicks to reach it.
 */
package vn.norlano.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import vn.norlano.R;
import vn.norlano.sync.model.MyMessageModel;

public class MyMessageAdapter extends RecyclerView.Adapter {
    /**
     * The constructor stores this reference as passed in, and getItemCount and every bind read it
     * by position.
     */
    List<MyMessageModel.ResultBean> messages;
    private LayoutInflater inflater;
    private Context context;
    private MyItemClickListener itemClickListener;
    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    //数据的绑定
    public MyMessageAdapter(Context context, List<MyMessageModel.ResultBean> messages) {
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Viewholder viewholder = (Viewholder) holder;

        viewholder.roleView.setText(messages.get(position).getTitle());
        viewholder.contentView.setText(messages.get(position).getContent());
        // createTime must match the pattern below. If it fails to parse, the whole date branch is
        // skipped and the date view keeps whatever text it already had.
        String createTime = messages.get(position).getCreateTime();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date createdDate;
        try {
            createdDate = sf.parse(createTime);
            long createdMillis = createdDate.getTime();
            long now = System.currentTimeMillis();
            Log.e("时间", "onBindViewHolder: "+createTime+":::"+createdMillis+"::::"+now );
            // Whole days elapsed, by integer division, so anything under 24 hours gives 0 and
            // takes the hours branch.
            long day = (now - createdMillis) / 1000 / 60 / 60 / 24;
            if (day >= 1) {
                // Drops the first five characters, which are the four-digit year and its hyphen,
                // so the row shows month, day and time.
                viewholder.dateView.setText(""+createTime.substring(5,createTime.length()));
            } else {
                String hoursAgo=context.getResources().getString(R.string.mymessage_time);
                // Whole hours, truncated: 5,400,000 ms elapsed is 1.5 hours and shows as 1
                // followed by the localized suffix.
                viewholder.dateView.setText((now - createdMillis) / 1000 / 60 / 60 +hoursAgo);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The holder receives the listener held at this moment. A later setItemClickListener call
        // does not reach holders that already exist.
        return new Viewholder(inflater.inflate(R.layout.item_adapter_mymessage, parent, false),
                itemClickListener);
    }

    //点击绑定接口
    public void setItemClickListener(MyItemClickListener listener) {
        this.itemClickListener = listener;
    }

    //定义viewholder
    static class Viewholder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView roleView;
        private TextView contentView;
        private TextView dateView;
        private CircleImageView headPortraitView;

        private MyItemClickListener itemClickListener;
        //自定义视图赋值
        public Viewholder(View itemView, MyItemClickListener listener) {
            super(itemView);
            this.contentView = itemView.findViewById(R.id.content);
            this.roleView = itemView.findViewById(R.id.role);
            this.dateView = itemView.findViewById(R.id.date);
            this.headPortraitView = itemView.findViewById(R.id.headportrait);
            this.itemClickListener = listener;
            // The whole row is the click target, and onClick forwards the click only when a
            // listener was supplied.
            itemView.setOnClickListener(this);
        }




        //点击事件的回调
        @Override
        public void onClick(View v) {
            if(itemClickListener != null) {
                itemClickListener.onItemClick(v,getPosition());
            }
        }
    }
}
