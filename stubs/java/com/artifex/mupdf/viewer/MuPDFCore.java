/*
 * Stand-in for MuPDF's document core (com.artifex.mupdf.viewer), a native renderer served only
 * from its maker's own repository, so it can't be had here. It opens the file with the iText
 * 2.1.7 reader the app already uses and tells the page count and page sizes; it draws nothing.
 */
package com.artifex.mupdf.viewer;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;

public class MuPDFCore {

    private final float[][] sizes;

    /** Opens the PDF at path; throws when it is missing or is no PDF. */
    public MuPDFCore(String path) throws Exception {
        PdfReader reader = new PdfReader(path);
        sizes = new float[reader.getNumberOfPages()][];
        for (int i = 0; i < sizes.length; i++) {
            Rectangle r = reader.getPageSizeWithRotation(i + 1);
            sizes[i] = new float[]{r.getWidth(), r.getHeight()};
        }
        reader.close();
    }

    public int countPages() {
        return sizes.length;
    }

    /** Width and height of page index (from 0), in PDF points, as shown (rotation applied). */
    float[] pageSize(int index) {
        return sizes[index];
    }
}
