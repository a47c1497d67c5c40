package app.device;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

/**
 * 恢复的配置
 *
 *
 */
public abstract class ConfigRecord {
    public static final String IS_FACTORY = "IS_FACTORY";
    @DatabaseField(generatedId = true)
    public int id;
    /**
     * true代表出厂配置，false代表用户配置
     */
    @DatabaseField(canBeNull = false, dataType = DataType.BOOLEAN, columnName = IS_FACTORY)
    public boolean factoryConfig = false;

    public int getId() {
        return id;
    }

    public boolean isFactoryConfig() {
        return factoryConfig;
    }

    public void setFactoryConfig(boolean factoryConfig) {
        this.factoryConfig = factoryConfig;
    }

    public void setId(int id) {
        this.id = id;
    }
}
