package com.galrelio.rumi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * ORMLite helper for the single TableDb table in facts.db.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "facts.db";

	private static final int DATABASE_VERSION = 1;

	/**
	 * Created on first use and cleared in close(), so it is rebuilt after a reopen.
	 */
	private RuntimeExceptionDao<TableDb, String> personRuntimeDao = null;

	private static final String TAG = "DatabaseHelper";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Log.v(TAG, "DatabaseHelper constructor call");

	}

	public RuntimeExceptionDao<TableDb, String> getPersonDataDao() {
		Log.v(TAG, "getTimeDataDao call");
		if (personRuntimeDao == null) {
			personRuntimeDao = getRuntimeExceptionDao(TableDb.class);
		}
		return personRuntimeDao;
	}

	public int addData(TableDb project) {
		Log.v(TAG, "addPersonTableDb call");
		RuntimeExceptionDao<TableDb, String> dao = this.getPersonDataDao();
		int i = dao.create(project);
		return i;
	}

	public List<TableDb> GetData() {
		Log.v(TAG, "GetDataPerson call");
		RuntimeExceptionDao<TableDb, String> simpleDao = this.getPersonDataDao();
		List<TableDb> list = simpleDao.queryForAll();

		return list;
	}

	/**
	 * A null cat is matched as the text "null". Returns null, not an empty list, when the query
	 * fails.
	 */
	public List<TableDb> GetDataCat(String cat) {
		Log.v(TAG, "GetDataPerson call");
		RuntimeExceptionDao<TableDb, String> simpleDao = this.getPersonDataDao();
		List<TableDb> list = null;
		try {
			list = simpleDao.queryBuilder().where()
					.eq("cat", "" + cat).query();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}

		return list;
	}
	
	/**
	 * Sets cat to "D" on the row with this id. Returns the number of rows changed, 0 if none match
	 * or the update fails.
	 */
	public int UpdateDataF(int fact) {
		int succsess = 0;
		RuntimeExceptionDao<TableDb, String> simpleDao = getPersonDataDao();
		UpdateBuilder<TableDb, String> updateBuilder = simpleDao.updateBuilder();
		try {
			updateBuilder.updateColumnValue("cat", "D");
			updateBuilder.where().eq("id", fact);
			succsess =updateBuilder.update();	        
	        
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return succsess;
	}

	public void deleteAll() {
		Log.v(TAG, "deleteAllPerson call");
		RuntimeExceptionDao<TableDb, String> dao = this.getPersonDataDao();
		List<TableDb> list = dao.queryForAll();
		dao.delete(list);
	}

	/**
	 * Errors are printed, not rethrown, so callers see no failure even though SQLException is
	 * declared.
	 */
	public void delete(int msg) throws SQLException {
		RuntimeExceptionDao<TableDb, String> dao = getPersonDataDao();
		DeleteBuilder<TableDb, String> deleteBuilder = dao.deleteBuilder();
		try {
			deleteBuilder.where().eq("id", msg).prepare();
			deleteBuilder.delete();
		} catch (Exception e) {
			System.out.println("printerror" + e.toString());
		}
	}

	/**
	 * Returns an empty builder; the caller must set the columns and the where clause, then call
	 * update().
	 */
	public UpdateBuilder<TableDb, String> updateData() throws SQLException {
		RuntimeExceptionDao<TableDb, String> simpleDao = getPersonDataDao();
		UpdateBuilder<TableDb, String> updateBuilder = simpleDao
				.updateBuilder();
		return updateBuilder;
	}

	@Override
	public void close() {
		super.close();
		Log.v(TAG, "close call");
		personRuntimeDao = null;

	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			Log.v(TAG, "onCreate call");
			TableUtils.createTable(connectionSource, TableDb.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Any version change drops the table and recreates it, so every stored row is lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			Log.v(TAG, "onUpgrade call");
			TableUtils.dropTable(connectionSource, TableDb.class, true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}
}
