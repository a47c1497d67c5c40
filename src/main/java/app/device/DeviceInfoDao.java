/*
 * Gives ORMLite access to DeviceInfo records keyed by Integer; getDao asks the inherited helper
 * for the DAO and passes any SQLException up.
 */
package app.device;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;

import java.sql.SQLException;

public final class DeviceInfoDao extends BaseDao2<DeviceInfo, Integer> {

    public DeviceInfoDao(Context context) {
        super(context);
    }

    @Override
    public Dao<DeviceInfo, Integer> getDao() throws SQLException {
        return helper.getDao(DeviceInfo.class);
    }
}
