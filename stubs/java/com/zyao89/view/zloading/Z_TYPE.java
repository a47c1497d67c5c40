/* Stand-in for ZLoadingDialog's spinner kinds (com.zyao89:zloading, not served by Maven Central). */
package com.zyao89.view.zloading;

public enum Z_TYPE {
    CIRCLE
}
