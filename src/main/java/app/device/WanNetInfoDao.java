/*
 * Gives ORMLite access to the stored Wan.NetInfo rows, keyed by Integer, on top of the shared
 * BaseDao2 plumbing.
 */
package app.device;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ralvivan.support.openapi.onu.bean.Wan;

import java.sql.SQLException;

public final class WanNetInfoDao extends BaseDao2<Wan.NetInfo, Integer> {
    
    public WanNetInfoDao(Context context) {
        super(context);
    }

    @Override
    public Dao<Wan.NetInfo, Integer> getDao() throws SQLException {
        return helper.getDao(Wan.NetInfo.class);
    }
}
