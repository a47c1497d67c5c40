/*
 * Opens the version 1 database onu_config.db through OrmLite and, when it is first created, makes
 * one table for each listed bean class, including the nested Wan.NetInfo and Wan.PPPoE classes.
 */
package app.device;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;
import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;
import com.ralvivan.support.openapi.onu.bean.Tr069Config;
import com.ralvivan.support.openapi.onu.bean.Wan;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	public DatabaseHelper(Context context){
		// OpenHelperManager builds the helper with the context; the tables the DAOs use are
		// created below.
		super(context, "onu_config.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// createTableIfNotExists leaves an existing table untouched, so running this again
			// keeps stored rows.
			for (Class<?> table : new Class<?>[]{Wan.class, Wan.NetInfo.class, Wan.PPPoE.class, Tr069Config.class,
					LoidAuthInfo.class, ItmsAuthInfo.class, AreaCodeInfo.class, DeviceInfo.class}) {
				TableUtils.createTableIfNotExists(connectionSource, table);
			}
		} catch (SQLException e) {
			// A failed table creation is rethrown unchecked, so opening the database fails loudly.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Nothing is migrated on a version change; tables keep their existing columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

}
