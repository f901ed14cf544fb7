/*
 * Fills a card per remit account from the account's fields, showing absent text fields as empty
 * and joining province and area into one place line.
 */
package vn.norlano.repayment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import vn.norlano.R;
import vn.norlano.entity.RemitEntity;
import vn.norlano.util.CommonUtil;

/**
 * One card per remit account: bank, account number, account holder, amount to transfer, the
 * bank's province and area, and the date the account expires. The list is held by reference.
 */
public class RepayAccountAdapter extends RecyclerView.Adapter {
    /**
     * Read on every count and bind, so list changes need a notify call.
     */
    private List<RemitEntity> accounts;
    private LayoutInflater inflater;

    public RepayAccountAdapter(Context context, List<RemitEntity> accounts) {
        // The inflater is taken from the given context once and used for every card.
        this.inflater = LayoutInflater.from(context);
        this.accounts = accounts;
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Viewholder viewholder = (Viewholder) holder;
        RemitEntity account = accounts.get(position);
        viewholder.bankView.setText(textOf(account.remittanceBank));
        viewholder.accountView.setText(textOf(account.remittanceAccount));
        viewholder.nameView.setText(textOf(account.remittanceName));
        // The amount goes through CommonUtil.formatMoneyOrEmpty, not textOf.
        viewholder.amountView.setText(CommonUtil.formatMoneyOrEmpty(account.amount));
        // Example: province "A" and area "B" give "A - B"; province null and area "B" give "B";
        // province "A" and area empty give "A".
        StringBuilder place = new StringBuilder(textOf(account.remittanceProvince));
        // The separator is added only when both parts are present, so the line never starts or
        // ends with " - ".
        if (account.remittanceArea != null && account.remittanceArea.length() > 0) {
            if (place.length() > 0) {
                place.append(" - ");
            }
            place.append(account.remittanceArea);
        }
        viewholder.placeView.setText(place.toString());
        // The expiry date is shown as stored, without parsing or formatting.
        viewholder.expireView.setText(textOf(account.expireDate));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Viewholder(inflater.inflate(R.layout.item_repay_account, parent, false));
    }

    // A missing field shows as empty text.
    private static String textOf(String value) {
        return value == null ? "" : value;
    }

    /**
     * Each holder looks up its six text views once, so binding only sets text.
     */
    static class Viewholder extends RecyclerView.ViewHolder {
        private TextView bankView;
        private TextView accountView;
        private TextView nameView;
        private TextView amountView;
        private TextView placeView;
        private TextView expireView;

        public Viewholder(View itemView) {
            super(itemView);
            bankView = itemView.findViewById(R.id.item_repay_account_bank);
            accountView = itemView.findViewById(R.id.item_repay_account_number);
            nameView = itemView.findViewById(R.id.item_repay_account_name);
            amountView = itemView.findViewById(R.id.item_repay_account_amount);
            placeView = itemView.findViewById(R.id.item_repay_account_place);
            expireView = itemView.findViewById(R.id.item_repay_account_expire);
        }
    }
}
