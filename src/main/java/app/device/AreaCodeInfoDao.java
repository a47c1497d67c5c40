/*
 * Gives ORMLite access to AreaCodeInfo rows keyed by Integer, fetching the Dao from the helper
 * that BaseDao2 supplies.
 */
package app.device;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

import java.sql.SQLException;

public final class AreaCodeInfoDao extends BaseDao2<AreaCodeInfo, Integer> {
    public AreaCodeInfoDao(Context context) {
        super(context);
    }

    @Override
    public Dao<AreaCodeInfo, Integer> getDao() throws SQLException {
        return helper.getDao(AreaCodeInfo.class);
    }

}
