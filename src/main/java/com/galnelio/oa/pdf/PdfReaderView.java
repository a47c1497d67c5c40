package com.galnelio.oa.pdf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.artifex.mupdf.viewer.ReaderView;

/**
 * The PDF reader of the sign and show screens. It tells the screen each page it shows, and keeps
 * how far the shown page lies from the reader's corner (scrollX, scrollY), which the sign screen
 * turns into the place of its drawing on the page.
 */
public class PdfReaderView extends ReaderView {

    public interface PageChangeInterface {
        void onPageChange(int pageIndex);
    }

    public int scrollX;
    public int scrollY;
    private PageChangeInterface pageChangeInterface;

    public PdfReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageChangeInterface(PageChangeInterface pageChangeInterface) {
        this.pageChangeInterface = pageChangeInterface;
    }

    public float getmScale() {
        return mScale;
    }

    @Override
    protected void onDisplayedViewChanged(int index) {
        if (pageChangeInterface != null) pageChangeInterface.onPageChange(index);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View page = getDisplayedView();
        if (page != null) {
            scrollX = Math.abs(page.getLeft());
            scrollY = Math.abs(page.getTop());
        }
    }
}
