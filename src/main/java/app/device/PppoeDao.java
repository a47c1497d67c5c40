/*
 * ORMLite data-access object for Wan.PPPoE records keyed by Integer; getDao obtains it from the
 * inherited helper.
 */
package app.device;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ralvivan.support.openapi.onu.bean.Wan;

import java.sql.SQLException;

public final class PppoeDao extends BaseDao2<Wan.PPPoE, Integer> {

	public PppoeDao(Context context) {
		super(context);
	}

	@Override
	public Dao<Wan.PPPoE, Integer> getDao() throws SQLException {
		return helper.getDao(Wan.PPPoE.class);
	}

}
