/*
 * Feeds a Spinner from a String array, inflating the platform spinner layouts for both the closed
 * field and the dropdown rows and styling each with 15-unit text in the defaultText colour.
 */
package vn.norlano.verify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import vn.norlano.R;

public class ArraySpinnerAdapter extends ArrayAdapter<String> {

    private String[] items;
    private Context context;

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as is; only a null convertView causes inflation.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        TextView tv = view.findViewById(android.R.id.text1);
        // Text comes straight from the array the adapter was built with, so position must be
        // within items.length.
        tv.setText(items[position]);
        tv.setTextSize(15);
        tv.setTextColor(view.getResources().getColor(R.color.defaultText));
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        TextView tv = view.findViewById(android.R.id.text1);
        tv.setText(items[position]);
        tv.setTextSize(15);
        tv.setTextColor(view.getResources().getColor(R.color.defaultText));

        return view;
    }


    protected ArraySpinnerAdapter(Context context, String[] items) {
        // Resource 0 is passed because both getView and getDropDownView inflate their own layouts.
        super(context, 0, items);
        this.context = context;
        this.items = items;
    }
}
