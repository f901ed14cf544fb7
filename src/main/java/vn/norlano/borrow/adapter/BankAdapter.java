/*
 * Supplies one list row per bank and shows each bank's name in the item_choose_bank layout.
 */
package vn.norlano.borrow.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.norlano.R;
import vn.norlano.sync.model.BankListModel;

public class BankAdapter extends BaseAdapter {

    /**
     * Holds the caller's own list, so later changes to that list change what the adapter reports;
     * the list must not be null, because getCount calls size on it.
     */
    private List<BankListModel.ResultBean> banks;

    public BankAdapter(List<BankListModel.ResultBean> banks) {
        this.banks = banks;
    }

    @Override
    public int getCount() {
        return banks.size();
    }

    @Override
    public Object getItem(int position) {
        return banks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an id follows the position and not the bank.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflates a new row on every call; false leaves attaching the row to the parent list.
        View v = inflater.inflate(R.layout.item_choose_bank, parent, false);
        TextView bank = v.findViewById(R.id.tv_bank);
        bank.setText(banks.get(position).getName());
        return v;
    }
}
