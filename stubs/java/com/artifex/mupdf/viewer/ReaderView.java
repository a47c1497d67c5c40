/*
 * Stand-in for MuPDF's page reader view (see MuPDFCore): shows one page of its adapter at a time,
 * at the top left, fitted to its width. It does not zoom (mScale stays 1) and pages change
 * only through setDisplayedViewIndex.
 */
package com.artifex.mupdf.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ReaderView extends FrameLayout {

    protected float mScale = 1f;
    private Adapter adapter;
    private int current;

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        current = 0;
        removeAllViews();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** Shows page index (from 0), kept within the pages there are. */
    public void setDisplayedViewIndex(int index) {
        if (adapter == null || adapter.getCount() == 0) return;
        current = Math.max(0, Math.min(index, adapter.getCount() - 1));
        removeAllViews();
        addView(adapter.getView(current, null, this), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        onDisplayedViewChanged(current);
    }

    public int getDisplayedViewIndex() {
        return current;
    }

    public View getDisplayedView() {
        return getChildAt(0);
    }

    /** Called each time a page is shown. */
    protected void onDisplayedViewChanged(int index) {
    }
}
