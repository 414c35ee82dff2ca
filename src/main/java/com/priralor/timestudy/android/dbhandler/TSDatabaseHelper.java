/*
 * Owns the app's single SQLite file through ORMLite. When the file is first created it builds the
 * eleven entity tables, and on each writable open it enables foreign-key enforcement. It creates
 * one DAO per entity on first request and caches it, handing itself to each DAO so they share its
 * connection source. executeRawSqlQuery works beside ORMLite through a second SQLiteDatabase
 * handle on the same file, which close() shuts before the inherited close. clearDatabase empties
 * the tables but keeps the schema.
 */
package com.priralor.timestudy.android.dbhandler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.priralor.timestudy.android.domain.TSAttribute;
import com.priralor.timestudy.android.domain.TSAttributeValueChoice;
import com.priralor.timestudy.android.domain.TSElement;
import com.priralor.timestudy.android.domain.TSElementAttr;
import com.priralor.timestudy.android.domain.TSStudyData;
import com.priralor.timestudy.android.domain.TSStudyDataElemAttr;
import com.priralor.timestudy.android.domain.TSStudyDataNotes;
import com.priralor.timestudy.android.domain.TSStudyDataTransAttr;
import com.priralor.timestudy.android.domain.TSTransaction;
import com.priralor.timestudy.android.domain.TSTransactionAttr;
import com.priralor.timestudy.android.domain.TSTransactionElem;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSDatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * The raw handle in executeRawSqlQuery resolves this same name through
	 * Context.getDatabasePath, so it opens the file ORMLite manages.
	 */
	public static final String TIMESTUDY_DATABASE_NAME="timestudy.sqlite";
	/**
	 * Android calls onUpgrade when this number is higher than the version stored in an existing
	 * file. onUpgrade only logs, so raising this number alone changes no table.
	 */
	public static final int TIMESTUDY_DATABASE_VERSION = 1;
	
	public static final String TABLE_ATTRIBUTE="ATTRIBUTE";	
	public static final String TABLE_ATTR_VALUE_CHOICE="ATTR_VALUE_CHOICE";	
	public static final String TABLE_ELEMENT="ELEMENT";	
	public static final String TABLE_ELEMENT_ATTR="ELEMENT_ATTR";	
	public static final String TABLE_STUDY_DATA="STUDY_DATA";	
	public static final String TABLE_STUDY_DATA_ELEM_ATTR="STUDY_DATA_ELEM_ATTR";	
	public static final String TABLE_STUDY_DATA_NOTES="STUDY_DATA_NOTES";	
	public static final String TABLE_STUDY_DATA_TRAN_ATTR="STUDY_DATA_TRAN_ATTR";	
	public static final String TABLE_TRANSACTION="TRANSACTION";	
	public static final String TABLE_TRANS_ATTR="TRANS_ATTR";	
	public static final String TABLE_TRAN_ELEMENT="TRAN_ELEMENT";

	/**
	 * Raw-SQL handle, separate from the connection ORMLite manages. It stays null until the first
	 * executeRawSqlQuery, which reopens it whenever it is found closed.
	 */
	private SQLiteDatabase sqliteDatabase;
	private static Logger logger = LoggerFactory.getLogger(TSDatabaseHelper.class);
	
	public TSDatabaseHelper(Context context) {
		super(context, TIMESTUDY_DATABASE_NAME, null, TIMESTUDY_DATABASE_VERSION);
		logger.info("Database "+TIMESTUDY_DATABASE_NAME+" initialized");
	}

	/**
	 * Runs only when the database file is first created. A table creation error is logged and
	 * rethrown, so the creation is rolled back and runs again on the next open.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		logger.info("TSDatabaseHelper:onCreate.");
		try {
			createTSTables();
		} catch (SQLException e) {
			logger.error("Error initializing TimeStudy database!!" , e);
			throw new RuntimeException(e);
		}
	}
	
	private void createTSTables() throws SQLException{
		logger.info("TSDatabaseHelper:createTSTables");
		TableUtils.createTable(connectionSource, TSAttribute.class);
		TableUtils.createTable(connectionSource, TSAttributeValueChoice.class);
		TableUtils.createTable(connectionSource, TSElement.class);
		TableUtils.createTable(connectionSource, TSElementAttr.class);
		TableUtils.createTable(connectionSource, TSStudyData.class);
		TableUtils.createTable(connectionSource, TSStudyDataElemAttr.class);
		TableUtils.createTable(connectionSource, TSStudyDataNotes.class);
		TableUtils.createTable(connectionSource, TSStudyDataTransAttr.class);
		TableUtils.createTable(connectionSource, TSTransaction.class);
		TableUtils.createTable(connectionSource, TSTransactionAttr.class);
		TableUtils.createTable(connectionSource, TSTransactionElem.class);
	}
	

	/**
	 * Only logs, so an existing file keeps its tables exactly as they are when the version
	 * constant rises.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		logger.info("TSDatabaseHelper:onUpgrade.");
	}

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }
    
    /**
     * Closes the raw handle from executeRawSqlQuery first, then lets the inherited close release
     * the ORMLite-managed database. A later executeRawSqlQuery opens a fresh raw handle.
     */
    @Override
    public synchronized void close() {
    	if(sqliteDatabase != null && sqliteDatabase.isOpen()){
    			sqliteDatabase.close();
    	}
    	super.close();  
    	logger.info("TSDatabaseHelper:close()");
    }
	
	/**
	 * Deletes all rows of each entity table in the listed order, keeping the tables, and returns
	 * true. On the first SQLException it logs and returns false; tables already cleared stay empty
	 * and later ones are left untouched, since no transaction wraps the calls.
	 */
	public boolean clearDatabase(){
        try {
			TableUtils.clearTable(connectionSource, TSAttribute.class);
			TableUtils.clearTable(connectionSource, TSAttributeValueChoice.class);
			TableUtils.clearTable(connectionSource, TSElement.class);
			TableUtils.clearTable(connectionSource, TSElementAttr.class);
	        TableUtils.clearTable(connectionSource, TSStudyData.class);
	        TableUtils.clearTable(connectionSource, TSStudyDataElemAttr.class);
	        TableUtils.clearTable(connectionSource, TSStudyDataNotes.class);
	        TableUtils.clearTable(connectionSource, TSStudyDataTransAttr.class);	        
	        TableUtils.clearTable(connectionSource, TSTransaction.class);
			TableUtils.clearTable(connectionSource, TSTransactionAttr.class);
	        TableUtils.clearTable(connectionSource, TSTransactionElem.class);
	        logger.info("cleared the database successfully");
	        return true;
		} catch (SQLException e) {
			logger.error("Exception while clearing the database",e);
			return false;
		}
         
	}
	
	/**
	 * Drops just the TSAttribute table; the true flag makes ORMLite ignore errors such as the
	 * table not existing.
	 */
	private void dropTSTables() throws SQLException{
		TableUtils.dropTable(connectionSource, TSAttribute.class, true);
		logger.info("TSDatabaseHelper:dropTables");
	}
	
	/**
	 * Runs one SQL statement that returns no rows through the raw handle and returns true on
	 * success. Any failure, including a failed open, is logged and yields false.
	 */
	public boolean executeRawSqlQuery(Context context, String rawSqlQuery) {
		boolean retVal=false;
		try {
			// Opened on the first call and then reused until close() releases it.
			if (sqliteDatabase == null || !sqliteDatabase.isOpen()) {
				sqliteDatabase = SQLiteDatabase.openDatabase(context.getDatabasePath(TIMESTUDY_DATABASE_NAME).getAbsolutePath(),
						null, SQLiteDatabase.OPEN_READWRITE);
			}

			sqliteDatabase.execSQL(rawSqlQuery);
			retVal = true;

		} catch (SQLiteException e) {			
			// SQLiteException is caught first only to log a distinct message; every other
			// Exception reaches the second handler.
			logger.error("SQLiteException occured while executing SQL Raw Query");
		} catch (Exception e) {
			logger.error("Exception occured while executing SQL Raw Query");
		}
		return retVal;
	}
	
	//Fields
	private TSAttributeDao attributeDao;
	/**
	 * Each DAO is created by its getter on first request and then reused for the helper's
	 * lifetime; close() does not reset these fields.
	 */
	private TSAttributeValueChoiceDao attributeValueChoiceDao;
	private TSElementDao elementDao;
	private TSElementAttrDao elementAttrDao;
	private TSStudyDataDao studyDataDao;
	private TSStudyDataElemAttrDao studyDataElemAttrDao;
	private TSStudyDataNotesDao studyDataNotesDao;
	private TSStudyDataTransAttrDao studyDataTransAttrDao;
	private TSTransactionDao transactionDao;
	private TSTransactionAttrDao transactionAttrDao;
	private TSTransactionElemDao transactionElemDao;
	
	//Getters
	public TSAttributeDao getAttributeDao() throws SQLException {
		// If the DAO constructor throws, the field stays null, so the next call tries again.
		if(attributeDao == null){
			attributeDao = new TSAttributeDao(this);
		}
		return attributeDao;
	}

	public TSAttributeValueChoiceDao getAttributeValueChoiceDao() throws SQLException {
		if(attributeValueChoiceDao == null){
			attributeValueChoiceDao = new TSAttributeValueChoiceDao(this);
		}
		return attributeValueChoiceDao;
	}

	public TSElementDao getElementDao() throws SQLException {
		if(elementDao == null){
			elementDao = new TSElementDao(this);
		}
		return elementDao;
	}

	public TSElementAttrDao getElementAttrDao() throws SQLException {
		if(elementAttrDao == null){
			elementAttrDao = new TSElementAttrDao(this);
		}
		return elementAttrDao;
	}

	public TSStudyDataDao getStudyDataDao() throws SQLException {
		if(studyDataDao == null){
			studyDataDao = new TSStudyDataDao(this);
		}
		return studyDataDao;
	}

	public TSStudyDataElemAttrDao getStudyDataElemAttrDao() throws SQLException {
		if(studyDataElemAttrDao == null){
			studyDataElemAttrDao = new TSStudyDataElemAttrDao(this);
		}
		return studyDataElemAttrDao;
	}

	public TSStudyDataNotesDao getStudyDataNotesDao() throws SQLException {
		if(studyDataNotesDao == null){
			studyDataNotesDao = new TSStudyDataNotesDao(this);
		}
		return studyDataNotesDao;
	}

	public TSStudyDataTransAttrDao getStudyDataTransAttrDao() throws SQLException {
		if(studyDataTransAttrDao == null){
			studyDataTransAttrDao = new TSStudyDataTransAttrDao(this);
		}
		return studyDataTransAttrDao;
	}

	public TSTransactionDao getTransactionDao() throws SQLException {
		if(transactionDao == null){
			transactionDao = new TSTransactionDao(this);
		}
		return transactionDao;
	}

	public TSTransactionAttrDao getTransactionAttrDao() throws SQLException {
		if(transactionAttrDao == null){
			transactionAttrDao = new TSTransactionAttrDao(this);
		}
		return transactionAttrDao;
	}

	public TSTransactionElemDao getTransactionElemDao() throws SQLException {
		if(transactionElemDao == null){
			transactionElemDao = new TSTransactionElemDao(this);
		}
		return transactionElemDao;
	}


	
}
