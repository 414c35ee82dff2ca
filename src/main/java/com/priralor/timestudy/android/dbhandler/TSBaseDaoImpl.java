/*
 * Common base for the app's DAOs. It binds an ORMLite BaseDaoImpl to the helper's connection
 * source and keeps the helper so subclasses and callers can reach it.
 */
package com.priralor.timestudy.android.dbhandler;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

public abstract class TSBaseDaoImpl<T, ID> extends BaseDaoImpl<T, ID> {

	protected TSDatabaseHelper dbHelper;
	
	public TSDatabaseHelper getDbHelper() {
		return dbHelper;
	}

	protected TSBaseDaoImpl(Class<T> dataClass, TSDatabaseHelper dbHelper) throws SQLException{
		super(dbHelper.getConnectionSource(), dataClass);
		this.dbHelper=dbHelper;
	}

	/**
	 * Builds a DELETE with no where clause, so every row of this DAO's table is removed; the
	 * deleted count is not returned.
	 */
	public void deleteAllRows() throws SQLException {
		DeleteBuilder<T,ID> builder = this.deleteBuilder();
		builder.delete();
	}
    
	
}
