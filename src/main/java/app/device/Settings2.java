/*
 * Holds one named parameter with unit, value, label and an extras map read through get.
 */
package app.device;

import java.util.Map;

// 参数配置
public class Settings2 {

    // 参数名称
    public String name;
    // 单位
    public String unit;
    // 值
    public String value;
    public Map<String, Object> extras;
    // 标签
    public String label;

    /**
     * Returns the string "0" when extras is null or lacks the key; a key mapped to null yields
     * null.
     */
    public Object get(String key) {
        if (this.extras != null && extras.containsKey(key)) {
            return this.extras.get(key);
        } else {
            return "0";
        }
    }
}
