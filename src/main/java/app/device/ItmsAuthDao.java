/*
 * ORMLite DAO for ItmsAuthInfo rows keyed by Integer, taken from the helper inherited from
 * BaseDao2 each time getDao is called.
 */
package app.device;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;

import java.sql.SQLException;

public final class ItmsAuthDao extends BaseDao2<ItmsAuthInfo, Integer> {
    public ItmsAuthDao(Context context) {
        super(context);
    }

    @Override
    public Dao<ItmsAuthInfo, Integer> getDao() throws SQLException {
        return helper.getDao(ItmsAuthInfo.class);
    }
}
