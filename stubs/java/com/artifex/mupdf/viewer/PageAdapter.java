/*
 * Stand-in for MuPDF's page adapter (see MuPDFCore): one view per page, a plain white page of the
 * page's shape, as wide as the reader. No text or pictures are drawn.
 */
package com.artifex.mupdf.viewer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class PageAdapter extends BaseAdapter {

    private final Context context;
    private final MuPDFCore core;

    public PageAdapter(Context context, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    @Override
    public int getCount() {
        return core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final float[] size = core.pageSize(position);
        View page = new View(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                int w = MeasureSpec.getSize(widthSpec);
                setMeasuredDimension(w, Math.round(w * size[1] / size[0]));
            }
        };
        page.setBackgroundColor(Color.WHITE);
        return page;
    }
}
