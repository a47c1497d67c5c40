/*
 * Looks up localized strings by resource ID through the SDK's application context.
 */
package unnamed;

import android.content.Context;

import com.galtaria.qaqc.nqdt.NqdtSDK;
import com.galtaria.qaqc.nqdt.exception.ContextUninitializedException;

public class ResourceUtils {

    /**
     * 根据资源ID获取响应的文本
     */
    public static String getString(int resId) throws ContextUninitializedException {
        final Context appContext = NqdtSDK.getApplicationContext();
        // Throws before any lookup when NqdtSDK holds no application context.
        if (appContext == null) {
            throw new ContextUninitializedException("SDK未获取到ApplicationContext，请确认是否NqdtSDK 已进行初始化操作");
        }
        return appContext.getString(resId);
    }
}
