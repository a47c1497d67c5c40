/* Stand-in for the label printer SDK (see com.syrovia.printer.IDzPrinter): its set-up call, which has nothing to set up here. */
package com.syrovia.view;

public class b {
    public static void a() {
    }
}
