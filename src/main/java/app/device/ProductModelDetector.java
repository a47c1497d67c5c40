/*
 * Works out the product model from system properties. pt.label is tested first against fixed
 * markers, and only when it is empty does ro.product.name decide, with isOwnBrand reading
 * ro.product.brand for names containing PDA_. When nothing matches, it logs two error lines and
 * returns null.
 */
package app.device;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * 读取pt.label 对应不同的产品型号
 */
public class ProductModelDetector {

    public static synchronized ProductModel detectModel() {
        //读取系统属性pt.label
        String label = android.os.SystemProperties.get("pt.label");
        if (TextUtils.isEmpty(label)) {
            label = "";
        } else {
            // Trimming and upper-casing with Locale.ENGLISH makes matching case-insensitive
            // without locale-specific case rules; for example " st-p006 " becomes "ST-P006" and
            // maps to ST327V2.
            label = label.trim().toUpperCase(Locale.ENGLISH);
        }
        ProductModel temp = null;
        // A label holding only spaces passes the first check but trims to "", so it too falls back
        // to ro.product.name.
        if (TextUtils.isEmpty(label)) {
            label = android.os.SystemProperties.get("ro.product.name");
            if (TextUtils.isEmpty(label)) {
                label = "";
            } else {
                label = label.toUpperCase(Locale.ENGLISH);
            }
            if (label.startsWith("ST306B")) {
                temp = ProductModel.ST306B;
            } else if (label.startsWith("ST307")) {
                temp = ProductModel.ST307;
            } else if (label.contains("ST308") || label.contains("ST309") || label.contains("ST317")) {
                // ST308 and ST309 names share the ST317 model; contains, unlike the startsWith
                // tests above, matches the marker anywhere in the name.
                temp = ProductModel.ST317;
            } else if (label.contains("PDA_")
                    ? isOwnBrand()
                    : label.contains("ST327")) {
                // A name containing PDA_ maps to ST327 only when the brand check passes, whatever
                // else it holds; any other name needs ST327 somewhere in it.
                temp = ProductModel.ST327;
            }
        } else if (label.contains("ST-3")) {
            // Markers are tested top down and the first match wins, so a label holding both "ST-3"
            // and "ST-P005" yields ST317.
            temp = ProductModel.ST317;
        } else if (label.contains("ST-4")) {
            temp = ProductModel.ST327;
        } else if (label.contains("ST-P005")) {
            temp = ProductModel.ST327A;
        } else if (label.contains("ST-P006")) {
            temp = ProductModel.ST327V2;
        } else if (label.contains("ST-P007")) {
            temp = ProductModel.ST327V3;
        } else if (label.contains("ST-P008")) {
            temp = ProductModel.ST327V4;
        } else if (label.contains("ST-P009")) {
            temp = ProductModel.ST327V5;
        } else if (label.contains("ST-P010")) {
            temp = ProductModel.ST327V6;
        } else if (label.contains("ST-P011")) {
            temp = ProductModel.S113V8;
        } else if (label.contains("ST-P012")) {
            temp = ProductModel.S337V5;
        } else if (label.contains("ST-P013")) {
            temp = ProductModel.S113V9;
        }
        if (temp == null) {
            Log.e("SDK", "无法检测到当前运行的产品型号，请联系公司更新SDK");
            Log.e("SDK", "Unable to detect the current product model,please contact company for updating the SDK");
        }
        return temp;
    }

    /**
     * 产品型号列表
     */
    public static enum ProductModel {
        ST306B, ST307, ST317, ST327, ST327A, ST327V2, ST327V3, ST327V4, ST327V5, ST327V6, S337V5, S113V8, S113V9
    }

    /**
     * 自主品牌
     */
    public static boolean isOwnBrand() {
        // Both sides are upper-cased, so the brand matches in any letter case, and contains also
        // accepts it inside a longer brand string.
        String brand = android.os.SystemProperties.get("ro.product.brand").trim();
        brand = brand.toUpperCase(Locale.ENGLISH);
        return brand.contains("Senter".toUpperCase(Locale.ENGLISH));
    }

}
