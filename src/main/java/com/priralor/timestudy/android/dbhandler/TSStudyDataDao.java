/*
 * Reads recorded study rows by transaction, either for a list of transactions or for one
 * transaction at one counter, and supplies the highest TRAN_COUNTER stored.
 */
package com.priralor.timestudy.android.dbhandler;

import com.priralor.timestudy.android.domain.TSStudyData;
import com.priralor.timestudy.android.domain.TSTransaction;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSStudyDataDao extends TSBaseDaoImpl<TSStudyData, Integer> {

	private static Logger logger = LoggerFactory.getLogger(TSStudyDataDao.class);
	
	protected TSStudyDataDao(TSDatabaseHelper dbHelper) throws SQLException {
		super(TSStudyData.class, dbHelper);
		logger.info("TSStudyData:Constructor");
	}
	
	/**
	 * Rows whose TRAN_ID is in transIdList, ascending by TRAN_COUNTER and, within a counter, by
	 * STUDY_DATA_ID: the order the capture screen stored them.
	 */
	public List<TSStudyData> getStudyDataByTransId(ArrayList<Integer> transIdList) throws SQLException{
		List<TSStudyData> results = queryBuilder().orderBy("TRAN_COUNTER", true).orderBy("STUDY_DATA_ID", true).where().in("TRAN_ID", transIdList).query();
		return results;
	}
	
	/**
	 * Reads the single MAX aggregate through queryRawValue as a long. The table name is written
	 * literally and matches TABLE_STUDY_DATA.
	 */
	public long getStudyDataMaxTransCounter() throws SQLException{
		String maxQuery = "select max(TRAN_COUNTER) from STUDY_DATA";
	    return queryRawValue(maxQuery);
	}
	
	/**
	 * Counts the rows getStudyDataByTransId would return for the same list, without loading them.
	 */
	public long getStudyDataCountForTransIdList(ArrayList<Integer> transIdList) throws SQLException{
	    return queryBuilder().orderBy("TRAN_COUNTER", true).where().in("TRAN_ID", transIdList).countOf();
	}
	
	/**
	 * Returns the rows for one transaction at one counter value, ascending by STUDY_DATA_ID, or an
	 * empty list when none match.
	 */
	public List<TSStudyData> getStudyDataByTransOrderById(TSTransaction tranId, int tranCount) throws SQLException{
		List<TSStudyData> results = queryBuilder().orderBy("STUDY_DATA_ID", true).where().eq("TRAN_ID", tranId).and().eq("TRAN_COUNTER",tranCount).query();
		return results;
	}
}
