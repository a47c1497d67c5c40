package com.galnelio.oa.pdf;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.LogUtils;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/**
 * Writes a copy of a PDF with a picture (a signature or a seal) laid over one page. The place and
 * size are fractions of the page: widthScale and heightScale put the picture's top left corner
 * that far from the page's left and top edges, and the picture's percents give its width and
 * height.
 */
public class ComposeSignatureToPdf {

    private final String srcPdf;
    private final String dstPdf;
    private int pageNum = 1;
    private float widthScale;
    private float heightScale;
    private float widthPercent;
    private float heightPercent;
    private Bitmap bitmap;

    public ComposeSignatureToPdf(String srcPdf, String dstPdf) {
        this.srcPdf = srcPdf;
        this.dstPdf = dstPdf;
    }

    /** The page, counted from 1. */
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setWidthScale(float widthScale) {
        this.widthScale = widthScale;
    }

    public void setHeightScale(float heightScale) {
        this.heightScale = heightScale;
    }

    public void setImgPercent(float widthPercent, float heightPercent) {
        this.widthPercent = widthPercent;
        this.heightPercent = heightPercent;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Writes dstPdf; on failure it is left unwritten and the error is logged. */
    public void addText() {
        try {
            PdfReader reader = new PdfReader(srcPdf);
            Rectangle page = reader.getPageSizeWithRotation(pageNum);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            Image image = Image.getInstance(png.toByteArray());
            float w = page.getWidth() * widthPercent;
            float h = page.getHeight() * heightPercent;
            image.scaleAbsolute(w, h);
            image.setAbsolutePosition(page.getLeft() + page.getWidth() * widthScale,
                    page.getTop() - page.getHeight() * heightScale - h);
            PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(dstPdf));
            stamper.getOverContent(pageNum).addImage(image);
            stamper.close();
            reader.close();
        } catch (Exception e) {
            LogUtils.e("合成PDF失败 " + e);
        }
    }
}
