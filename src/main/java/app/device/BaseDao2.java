/*
 * Generic ORMLite data-access base. The constructor obtains a DatabaseHelper once. Every insert,
 * delete and query then asks the subclass's getDao for the Dao and forwards the call to it.
 * Single-column and multi-column queries are built with a QueryBuilder and run through query2, so
 * both take the same prepared-query path.
 */
package app.device;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.security.InvalidParameterException;
import java.sql.SQLException;
import java.util.List;

/**
 * 数据库操作基类
 */

public abstract class BaseDao2<T, ID> {

    public Context context;
    public DatabaseHelper helper;

    /**
     * Calls getHelper eagerly so that helper is set before any subclass code runs; context must be
     * assigned first because getHelper reads it.
     */
    public BaseDao2(Context context) {
        this.context = context;
        getHelper();
    }

    public abstract Dao<T, ID> getDao() throws SQLException;

    public int insert(T data) throws SQLException {
        return getDao().create(data);
    }

    /*** 删除对象
     */
    public int delete2(T data) throws SQLException {
        return getDao().delete(data);
    }

    public int deleteList(List<T> data) throws SQLException {
        // A null list is a no-op that reports 0 deleted rows instead of reaching the Dao.
        if (data == null) {
            return 0;
        }
        return getDao().delete(data);
    }

    /*** 获取帮助类
     */
    public DatabaseHelper getHelper() {
        // The helper is fetched from OpenHelperManager only on the first call and then reused from
        // the field.
        if (helper == null) {
            helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return helper;
    }

    /*** query data by PreparedQuery
     */
    public List<T> query2(PreparedQuery<T> preparedQuery) throws SQLException {
        return getDao().query(preparedQuery);
    }

    /*** 根据字段名 字段值查询
     */
    public List<T> queryByField(String columnName, Object value) throws SQLException {
        QueryBuilder<T, ID> builder = getDao().queryBuilder();
        builder.where().eq(columnName, value);
        return query2(builder.prepare());
    }

    /**
     * 根据多个字段查询
     */
    public List<T> queryByFields(String[] columnName, Object[] args) throws SQLException, InvalidParameterException {
        // Columns and values are paired by index, so arrays of unequal length are refused before
        // any query is built; a null array fails here with NullPointerException.
        if (columnName.length != args.length) {
            throw new InvalidParameterException("params size is not equal");
        }
        QueryBuilder<T, ID> builder = getDao().queryBuilder();
        Where where = builder.where();
        for (int i = 0; i < columnName.length; i++) {
            // The first condition is added directly and each later one is joined with and(), so
            // {"a","b"} with {1,2} gives a = 1 AND b = 2.
            if (i == 0) {
                where.eq(columnName[i], args[i]);
            } else {
                where.and().eq(columnName[i], args[i]);
            }
        }

        return query2(builder.prepare());
    }

    /*** 查询表内的所有记录
     */
    public List<T> queryAll() throws SQLException {
        return getDao().queryForAll();
    }



}
