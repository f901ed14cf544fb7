/*
 * RecyclerView adapter for the verification menu: each VerifyListModel supplies a title string
 * resource and an icon. Rows 4, 5 and 6 are restyled by position, not by their data. Their titles
 * are replaced with the HTML strings verify_email, verify_gojek and verify_facebook, and they get
 * a yellow border and the verify_tip text, with row 4 also showing a separator line. Row clicks go
 * from each Viewholder to the wrapper that setItemClickListener builds around the caller's
 * OnItemClickListener.
 */
package vn.norlano.verify.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vn.norlano.R;
import vn.norlano.listener.OnItemClickListener;
import vn.norlano.sync.model.VerifyListModel;

public class VerifyListAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is kept by reference, so it must be changed on the UI thread and followed
     * by a notify call.
     */
    ArrayList<VerifyListModel>  items;
    private LayoutInflater inflater;
    private MyItemClickListener itemClickListener;
    private Context context;

    public VerifyListAdapter(ArrayList<VerifyListModel> items) {
        this.items = items;
    }

    // The context and inflater come from the RecyclerView, which attaches the adapter before it
    // creates any row.
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Like the holders, rows created before this call keep the listener they were created with.
     */
    public void setItemClickListener(final OnItemClickListener listener) {
        // The given listener must be non-null: the wrapper itself is never null, so the holder's
        // null check does not guard against a null listener here.
        itemClickListener = new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                listener.onItemClick(view, postion);
            }
        };
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemTitle returns a string resource id, resolved here with the context captured on
        // attach.
        String  title=context.getResources().getString(items.get(position).getItemTitle());
        String tip=context.getResources().getString(R.string.verify_tip);
        Viewholder viewHolder = (Viewholder)holder;
        viewHolder.titleView.setText(title);
        // The separator, border and tip are reset on every bind because a recycled holder may
        // still be styled as row 4, 5 or 6.
        viewHolder.lineView.setVisibility(View.GONE);
        viewHolder.lineLayout.setBackgroundResource(R.drawable.border_line_main);
        viewHolder.tipView.setText("");
        // These indices are fixed, so the special styling lands on rows 4 to 6 whatever items are
        // there; a list of five or fewer items never reaches row 6.
        if(position==6){
            title=context.getResources().getString(R.string.verify_facebook);
            // fromHtml renders markup in the string resource instead of showing the tags.
            viewHolder.titleView.setText(Html.fromHtml(title));
            viewHolder.lineLayout.setBackgroundResource(R.drawable.border_line_main_yellow);
            viewHolder.tipView.setText(Html.fromHtml(tip));
        }
        if(position==5){
            title=context.getResources().getString(R.string.verify_gojek);
            viewHolder.titleView.setText(Html.fromHtml(title));
            viewHolder.lineLayout.setBackgroundResource(R.drawable.border_line_main_yellow);
            viewHolder.tipView.setText(Html.fromHtml(tip));
        }
        if(position==4){
            viewHolder.lineView.setVisibility(View.VISIBLE);

            title=context.getResources().getString(R.string.verify_email);
            viewHolder.titleView.setText(Html.fromHtml(title));
            viewHolder.lineLayout.setBackgroundResource(R.drawable.border_line_main_yellow);

            viewHolder.tipView.setText(Html.fromHtml(tip));
        }
        // Every row, the restyled ones included, keeps the icon from its model.
        viewHolder.iconView.setImageResource(items.get(position).getIcon());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.list_verify_cell, parent, false);
        // Each holder captures the listener that exists at creation time; if none was set yet, its
        // clicks do nothing.
        Viewholder viewholder = new Viewholder(view, itemClickListener);
        return viewholder;
    }

    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }

    class Viewholder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView,tipView;
        private ImageView iconView;
        private View  lineView;
        private LinearLayout  lineLayout;
        private MyItemClickListener clickListener;

        public Viewholder(View itemView, MyItemClickListener listener) {
            super(itemView);
            tipView=(TextView)itemView.findViewById(R.id.tip);
            lineLayout=(LinearLayout)itemView.findViewById(R.id.ll_line);
            lineView=(View)itemView.findViewById(R.id.line);
            titleView = itemView.findViewById(R.id.Itemtitle);
            iconView = itemView.findViewById(R.id.image);
            this.clickListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Reports the holder's position at the moment of the click, not the position it
                // was first bound at.
                clickListener.onItemClick(v, getPosition());
            }

        }

    }
}
