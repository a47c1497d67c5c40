/*
 * Stand-in for the label printer SDK (see com.syrovia.printer.IDzPrinter): the label drawing
 * object. A job is a list of pages; each page is a white bitmap at 8 dots per mm that the draw
 * calls (positions and sizes in 0.01 mm) paint in black. Barcodes are drawn as their text in the
 * given box. Draw calls outside a started page answer -1, others 0.
 */
package com.syrovia.lpapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

import com.syrovia.printer.IDzPrinter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class IAtBitmap {

    public static class BarcodeType1D {
    }

    public interface FontStyle {
    }

    public interface PenAlignment {
    }

    public interface ItemAlignment {
    }

    public static class Factory {
        public static IAtBitmap createInstance(IDzPrinter printer) {
            return new IAtBitmap();
        }
    }

    private final List<Bitmap> pages = new ArrayList<>();
    private int width;
    private int height;
    private int background = Color.WHITE;
    private Canvas canvas;
    private int orientation;
    private int hAlign;
    private int vAlign;
    private int penAlign;

    /** 0.01 mm to dots (8 per mm). */
    private static float d(int v) {
        return v * 8 / 100f;
    }

    private Paint pen(int width, boolean fill) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        p.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
        p.setStrokeWidth(d(width));
        return p;
    }

    public List<Bitmap> a() {
        return pages;
    }

    public int startJob(int width, int height, int background, int orientation, int copies, String name) {
        pages.clear();
        canvas = null;
        this.width = width;
        this.height = height;
        return width > 0 && height > 0 ? 0 : -1;
    }

    public void abortJob() {
        pages.clear();
        canvas = null;
    }

    public void endJob() {
        canvas = null;
    }

    public int startPage() {
        if (width <= 0 || height <= 0) return -1;
        Bitmap page = Bitmap.createBitmap(Math.max(1, Math.round(d(width))), Math.max(1, Math.round(d(height))), Bitmap.Config.ARGB_8888);
        page.eraseColor(background);
        pages.add(page);
        canvas = new Canvas(page);
        return 0;
    }

    public void endPage() {
        canvas = null;
    }

    public void setDrawParam(String name, Object value) {
    }

    public int getItemOrientation() { return orientation; }
    public void setItemOrientation(int v) { orientation = v; }
    public int getItemHorizontalAlignment() { return hAlign; }
    public void setItemHorizontalAlignment(int v) { hAlign = v; }
    public int getItemVerticalAlignment() { return vAlign; }
    public void setItemVerticalAlignment(int v) { vAlign = v; }
    public int getItemPenAlignment() { return penAlign; }
    public void setItemPenAlignment(int v) { penAlign = v; }

    public void setBackground(int color) {
        background = color;
    }

    public int drawText(String text, int x, int y, int w, int h, int font, int style, float angle) {
        if (canvas == null || text == null) return -1;
        Paint p = pen(0, true);
        p.setTextSize(d(font));
        canvas.save();
        canvas.rotate(angle, d(x), d(y));
        float lineY = d(y) - p.ascent();
        for (String line : lines(text, p, d(w))) {
            canvas.drawText(line, d(x), lineY, p);
            lineY += p.getFontSpacing();
        }
        canvas.restore();
        return 0;
    }

    public int drawText(String text, int x, int y, int w, int h, int font, int style, float angle, boolean a, boolean b) {
        return drawText(text, x, y, w, h, font, style, angle);
    }

    public int drawRichText(String text, int x, int y, int w, int h, int tolerance, int rotate) {
        return drawText(text, x, y, w, h, h, 0, rotate);
    }

    public int draw1DBarcode(String text, int type, int x, int y, int w, int h, int textHeight) {
        return drawText(text, x, y, w, h, textHeight > 0 ? textHeight : h, 0, 0);
    }

    public int draw2DQRCode(String text, int x, int y, int w, int h) {
        return drawRectangle(x, y, w, h, 100) == 0 ? drawText(text, x, y, w, h, h / 4, 0, 0) : -1;
    }

    public int draw2DPdf417(String text, int x, int y, int w, int h) {
        return draw2DQRCode(text, x, y, w, h);
    }

    private int shape(RectF r, float rx, float ry, Paint p, boolean oval) {
        if (canvas == null) return -1;
        if (oval) canvas.drawOval(r, p);
        else canvas.drawRoundRect(r, rx, ry, p);
        return 0;
    }

    private static RectF box(int x, int y, int w, int h) {
        return new RectF(d(x), d(y), d(x + w), d(y + h));
    }

    public int drawRectangle(int x, int y, int w, int h, int pen) { return shape(box(x, y, w, h), 0, 0, pen(pen, false), false); }
    public int drawFillRectangle(int x, int y, int w, int h) { return shape(box(x, y, w, h), 0, 0, pen(0, true), false); }
    public int drawRoundRectangle(int x, int y, int w, int h, int rx, int ry, int pen) { return shape(box(x, y, w, h), d(rx), d(ry), pen(pen, false), false); }
    public int drawFillRoundRectangle(int x, int y, int w, int h, int rx, int ry) { return shape(box(x, y, w, h), d(rx), d(ry), pen(0, true), false); }
    public int drawEllipse(int x, int y, int w, int h, int pen) { return shape(box(x, y, w, h), 0, 0, pen(pen, false), true); }
    public int drawEllipse(int x, int y, int size, int pen) { return drawEllipse(x, y, size, size, pen); }
    public int drawFillEllipse(int x, int y, int w, int h) { return shape(box(x, y, w, h), 0, 0, pen(0, true), true); }
    public int drawFillEllipse(int x, int y, int size) { return drawFillEllipse(x, y, size, size); }

    public int drawLine(int x1, int y1, int x2, int y2, int pen) {
        return line(x1, y1, x2, y2, pen(pen, false));
    }

    public int drawDashLine(int x1, int y1, int x2, int y2, int pen, int[] dashes, int phase) {
        float[] intervals = new float[dashes.length - dashes.length % 2];
        for (int i = 0; i < intervals.length; i++) intervals[i] = d(dashes[i]);
        Paint p = pen(pen, false);
        if (intervals.length >= 2) p.setPathEffect(new DashPathEffect(intervals, phase));
        return line(x1, y1, x2, y2, p);
    }

    public int drawDashLine(int x1, int y1, int x2, int y2, int pen, int dot, int blank) {
        return drawDashLine(x1, y1, x2, y2, pen, new int[]{dot, blank}, 0);
    }

    public int drawDashLine(int x1, int y1, int x2, int y2, int pen, int dot, int blank, int dot1, int blank1) {
        return drawDashLine(x1, y1, x2, y2, pen, new int[]{dot, blank, dot1, blank1}, 0);
    }

    private int line(int x1, int y1, int x2, int y2, Paint p) {
        if (canvas == null) return -1;
        canvas.drawLine(d(x1), d(y1), d(x2), d(y2), p);
        return 0;
    }

    public int drawImage(String file, int x, int y, int w, int h, int threshold) { return drawBitmap(BitmapFactory.decodeFile(file), x, y, w, h); }
    public int drawImage(String file, int x, int y, int w, int h) { return drawBitmap(BitmapFactory.decodeFile(file), x, y, w, h); }
    public int drawImage(String file, int x, int y) { return drawBitmap(BitmapFactory.decodeFile(file), x, y); }
    public int drawBitmap(InputStream in, int x, int y, int w, int h, int threshold) { return drawBitmap(BitmapFactory.decodeStream(in), x, y, w, h); }
    public int drawBitmap(InputStream in, int x, int y, int w, int h) { return drawBitmap(BitmapFactory.decodeStream(in), x, y, w, h); }
    public int drawBitmap(InputStream in, int x, int y) { return drawBitmap(BitmapFactory.decodeStream(in), x, y); }
    public int drawBitmap(Bitmap bmp, int x, int y, int w, int h, int threshold) { return drawBitmap(bmp, x, y, w, h); }

    public int drawBitmap(Bitmap bmp, int x, int y, int w, int h) {
        if (canvas == null || bmp == null) return -1;
        canvas.drawBitmap(bmp, null, box(x, y, w, h), null);
        return 0;
    }

    public int drawBitmap(Bitmap bmp, int x, int y) {
        return bmp == null ? -1 : drawBitmap(bmp, x, y, bmp.getWidth() * 100 / 8, bmp.getHeight() * 100 / 8);
    }

    /** Height in 0.01 mm that the text takes at this font size when wrapped to the width. */
    public int measureFontHeight(String text, int x, int y, int w, int h, int font, float angle) {
        Paint p = new Paint();
        p.setTextSize(d(font));
        return lines(text, p, d(w)).size() * font;
    }

    private static List<String> lines(String text, Paint p, float width) {
        List<String> out = new ArrayList<>();
        for (String para : text.split("\n", -1)) {
            int at = 0;
            do {
                int n = width <= 0 ? para.length() - at : Math.max(1, p.breakText(para, at, para.length(), true, width, null));
                out.add(para.substring(at, Math.min(para.length(), at + n)));
                at += n;
            } while (at < para.length());
        }
        return out;
    }
}
