/*
 * Gives BaseDao2 its ORMLite Dao for LoidAuthInfo rows keyed by Integer, taken from the inherited
 * helper for the LoidAuthInfo class.
 */
package app.device;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.sql.SQLException;

public final class LoidAuthInfoStore extends BaseDao2<LoidAuthInfo, Integer> {

    public LoidAuthInfoStore(Context context) {
        super(context);
    }

    @Override
    public Dao<LoidAuthInfo, Integer> getDao() throws SQLException {
        return helper.getDao(LoidAuthInfo.class);
    }
}
