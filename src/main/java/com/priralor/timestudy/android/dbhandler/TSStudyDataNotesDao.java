/*
 * Fetches the notes stored for one transaction at one counter value, on top of the inherited
 * ORMLite operations.
 */
package com.priralor.timestudy.android.dbhandler;

import com.priralor.timestudy.android.domain.TSStudyDataNotes;
import com.priralor.timestudy.android.domain.TSTransaction;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSStudyDataNotesDao extends TSBaseDaoImpl<TSStudyDataNotes, Integer> {

	protected TSStudyDataNotesDao(TSDatabaseHelper dbHelper)
			throws SQLException {
		super(TSStudyDataNotes.class, dbHelper);
		logger.info("TSStudyDataNotes:Constructor");
	}
	
	/**
	 * Being static, it is set when the class loads, before the constructor above logs, even though
	 * it is declared after it.
	 */
	private static Logger logger = LoggerFactory.getLogger(TSStudyDataNotesDao.class);

	/**
	 * Matches TRAN_ID and TRAN_COUNTER together. No ordering is requested, so rows come back in
	 * whatever order SQLite returns.
	 */
	public List<TSStudyDataNotes> getStudyDataNotesByTransaction(TSTransaction transId, int tranCounter) throws SQLException{
		List<TSStudyDataNotes> results = queryBuilder().where().eq("TRAN_ID", transId).and().eq("TRAN_COUNTER",tranCounter).query();
		return results;
	}
}
