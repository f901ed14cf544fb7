/*
 * ListView adapter over a SortModel list that shows each row's name and info and a catalog header
 * on the first row of each letter group. A row's section is the char code of its uppercased first
 * catalog character, and getPositionForSection finds the first row with that code by scanning. The
 * header therefore appears once per letter only when same-letter rows are adjacent; a later run of
 * the same letter gets no header. setSortList swaps the list and asks the ListView to redraw.
 */
package vn.norlano.verify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

import vn.norlano.R;
import vn.norlano.util.SortModel;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Held by reference, not copied, so outside changes show up only after notifyDataSetChanged.
     */
    private List<SortModel> sortList = null;

    private Context context;

    /**
     * 显示数据列表的构造函数
     *
     * @param context
     * @param list
     */
    public SortAdapter(Context context, List<SortModel> list) {
        this.sortList = list;
        this.context = context;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void setSortList(List<SortModel> list) {
        this.sortList = list;
        // Without this call the ListView keeps drawing the old rows and count.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.sortList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.sortList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final SortModel sort = sortList.get(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.user_list_item, null);
            viewHolder.nameView = convertView
                    .findViewById(R.id.txt_user_name);
            viewHolder.catalogView = convertView
                    .findViewById(R.id.txt_catalog);
            viewHolder.infoView = convertView
                    .findViewById(R.id.txt_user_list_info);
            viewHolder.headImage = convertView
                    .findViewById(R.id.user_head);
            // The holder is stored on the row so recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The section is the character code of the catalog's uppercased first character, e.g. 'A'
        // gives 65.
        int section = getSectionForPosition(position);

        // With catalogs "Anna", "Alex", "Bob": row 0 has section 65 and first position 0, so its
        // header shows; row 1 also maps to 0, so its header is hidden; row 2 gets 66 and first
        // position 2, so its header shows.
        if (position == getPositionForSection(section)) {
            viewHolder.catalogView.setVisibility(View.VISIBLE);
            viewHolder.catalogView.setText(sort.getCatalog());
        } else {
            // Hiding is needed too, because a recycled row may still have a visible header.
            viewHolder.catalogView.setVisibility(View.GONE);
        }

        viewHolder.nameView.setText(this.sortList.get(position).getName());
        viewHolder.infoView.setText(this.sortList.get(position).getInfo());
        this.sortList.get(position).getImage();


        return convertView;

    }


    final static class ViewHolder {
        TextView nameView;
        TextView infoView;
        ImageView headImage;
        TextView catalogView;
    }


    @Override
    public int getSectionForPosition(int position) {
        // Each catalog must be non-null and non-empty, or charAt(0) throws.
        return sortList.get(position).getCatalog().toUpperCase().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan, run once per getView, so drawing cost grows with list size.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = sortList.get(i).getCatalog();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        // -1 means no row starts with that character; getView never gets it for an existing row.
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

}
