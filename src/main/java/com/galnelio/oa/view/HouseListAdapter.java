package com.galnelio.oa.view;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/** Rows of the house list: the house id, its department and its address. */
public class HouseListAdapter extends BaseAdapter {

    public static class House {
        public String house_id;
        public String deptcom;
        public String landadd;
    }

    public static class ViewHolder {
        public TextView houseIdTv;
        public TextView deptcomTv;
        public TextView landaddTv;
    }

    private final ArrayList<House> houses;

    public HouseListAdapter(ArrayList<House> houses) {
        this.houses = houses;
    }

    @Override
    public int getCount() {
        return houses.size();
    }

    @Override
    public House getItem(int position) {
        return houses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
            row.setPadding(pad, pad, pad, pad);
            holder = new ViewHolder();
            holder.houseIdTv = cell(row, 1);
            holder.deptcomTv = cell(row, 2);
            holder.landaddTv = cell(row, 3);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        House house = houses.get(position);
        holder.houseIdTv.setText(house.house_id);
        holder.deptcomTv.setText(house.deptcom);
        holder.landaddTv.setText(house.landadd);
        return convertView;
    }

    private static TextView cell(LinearLayout row, float weight) {
        TextView tv = new TextView(row.getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return tv;
    }
}
