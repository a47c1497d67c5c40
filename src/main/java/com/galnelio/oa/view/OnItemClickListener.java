package com.galnelio.oa.view;

/** A tap on a list row, by its position. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
