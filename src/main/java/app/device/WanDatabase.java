/*
 * Data access for Wan records with Integer ids, taking the ORMLite Dao for Wan from the inherited
 * helper.
 */
package app.device;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ralvivan.support.openapi.onu.bean.Wan;

import java.sql.SQLException;

public final class WanDatabase extends BaseDao2<Wan, Integer> {

    public WanDatabase(Context context) {
        super(context);
    }

    @Override
    public Dao<Wan, Integer> getDao() throws SQLException {
        return helper.getDao(Wan.class);
    }
}
