/*
 * Opens the SQLite file facts.db through ORMLite and offers insert, query, update and delete
 * operations on the TableDb table. Every operation goes through getTableDbDao, which builds the
 * DAO once and caches it until close clears it. onCreate makes the table on first open, while
 * onUpgrade drops and recreates it, so stored rows are lost on a version change. Each method
 * handles failure its own way: some print the error and return null or zero, while table creation
 * failures are rethrown as RuntimeException.
 */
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

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "facts.db";

	private static final int DATABASE_VERSION = 1;

	private RuntimeExceptionDao<TableDb, String> tableDbRuntimeDao = null;

	private static final String TAG = "DatabaseHelper";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Log.v(TAG, "DatabaseHelper constructor call");

	}

	/**
	 * Creates the DAO lazily on first use; after close sets the field to null, the next call
	 * builds a fresh one.
	 */
	public RuntimeExceptionDao<TableDb, String> getTableDbDao() {
		Log.v(TAG, "getTimeDataDao call");
		if (tableDbRuntimeDao == null) {
			tableDbRuntimeDao = getRuntimeExceptionDao(TableDb.class);
		}
		return tableDbRuntimeDao;
	}

	/**
	 * Inserts the row and returns the count from create, normally 1; ORMLite writes the generated
	 * id back into the row.
	 */
	public int addData(TableDb row) {
		Log.v(TAG, "addPersonTableDb call");
		RuntimeExceptionDao<TableDb, String> dao = this.getTableDbDao();
		return dao.create(row);
	}

	public List<TableDb> GetData() {
		Log.v(TAG, "GetDataPerson call");
		RuntimeExceptionDao<TableDb, String> simpleDao = this.getTableDbDao();
		return simpleDao.queryForAll();
	}

	/**
	 * Returns rows whose cat column equals cat, or null if the query throws; "" + cat turns a null
	 * argument into the text "null", so only rows stored with that text match.
	 */
	public List<TableDb> GetDataCat(String cat) {
		Log.v(TAG, "GetDataPerson call");
		RuntimeExceptionDao<TableDb, String> simpleDao = this.getTableDbDao();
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
	 * Sets cat to "D" on the row with the given id and returns the number of rows changed: 1 when
	 * the id matches, 0 when nothing matches or the update throws.
	 */
	public int UpdateDataF(int id) {
		int succsess = 0;
		RuntimeExceptionDao<TableDb, String> simpleDao = getTableDbDao();
		UpdateBuilder<TableDb, String> updateBuilder = simpleDao.updateBuilder();
		try {
			updateBuilder.updateColumnValue("cat", "D");
			updateBuilder.where().eq("id", id);
			succsess =updateBuilder.update();	        
	        
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return succsess;
	}

	public void deleteAll() {
		Log.v(TAG, "deleteAllPerson call");
		RuntimeExceptionDao<TableDb, String> dao = this.getTableDbDao();
		List<TableDb> list = dao.queryForAll();
		dao.delete(list);
	}

	/**
	 * Deletes the row with this id; any error inside is printed and not rethrown.
	 */
	public void delete(int id) throws SQLException {
		RuntimeExceptionDao<TableDb, String> dao = getTableDbDao();
		DeleteBuilder<TableDb, String> deleteBuilder = dao.deleteBuilder();
		try {
			deleteBuilder.where().eq("id", id).prepare();
			deleteBuilder.delete();
		} catch (Exception e) {
			System.out.println("printerror" + e.toString());
		}
	}

	public UpdateBuilder<TableDb, String> updateData() throws SQLException {
		RuntimeExceptionDao<TableDb, String> simpleDao = getTableDbDao();
		return simpleDao.updateBuilder();
	}

	@Override
	public void close() {
		super.close();
		Log.v(TAG, "close call");
		tableDbRuntimeDao = null;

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
