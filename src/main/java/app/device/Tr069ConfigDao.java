/*
 * ORMLite DAO for Tr069Config rows keyed by Integer; getDao asks the helper inherited from
 * BaseDao2 for that DAO.
 */
package app.device;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ralvivan.support.openapi.onu.bean.Tr069Config;

import java.sql.SQLException;

public final class Tr069ConfigDao extends BaseDao2<Tr069Config, Integer> {
    public Tr069ConfigDao(final Context context) {
        super(context);
    }

    @Override
    public Dao<Tr069Config, Integer> getDao() throws SQLException {
        return this.helper.getDao(Tr069Config.class);
    }
}
