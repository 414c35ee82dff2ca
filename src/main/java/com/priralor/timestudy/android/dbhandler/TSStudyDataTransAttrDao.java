/*
 * Reads and deletes attribute values captured for a transaction during a study. Each row is
 * identified by transaction, counter and attribute.
 */
package com.priralor.timestudy.android.dbhandler;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.priralor.timestudy.android.domain.TSAttribute;
import com.priralor.timestudy.android.domain.TSStudyDataTransAttr;
import com.priralor.timestudy.android.domain.TSTransaction;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSStudyDataTransAttrDao extends TSBaseDaoImpl<TSStudyDataTransAttr, Integer> {

	private static Logger logger = LoggerFactory.getLogger(TSStudyDataTransAttrDao.class);
	
	protected TSStudyDataTransAttrDao(TSDatabaseHelper dbHelper)
			throws SQLException {
		super(TSStudyDataTransAttr.class, dbHelper);
		logger.info("TSStudyDataTransAttr:Constructor");
	}
	
	/**
	 * Returns every attribute row recorded for one transaction at one counter, unordered.
	 * deleteByTransIdCounterAndAttrId uses the same two filters plus ATTR_ID.
	 */
	public List<TSStudyDataTransAttr> getStudyDataTransAttrsByTransIdAndCounter(TSTransaction tranId, int tranCounter) throws SQLException{
		List<TSStudyDataTransAttr> results = queryBuilder().where().eq("TRAN_ID", tranId).and().eq("TRAN_COUNTER", tranCounter).query();
		return results;
	}	

	/**
	 * Removes the value of one attribute recorded for one transaction and counter, and returns
	 * the number of rows deleted.
	 */
	public int deleteByTransIdCounterAndAttrId(TSTransaction tranId, int tranCounter, TSAttribute attrId) throws SQLException{
		DeleteBuilder<TSStudyDataTransAttr, Integer> deleteBuilder = deleteBuilder();
		// All three conditions are ANDed, so the same attribute under another counter of the
		// transaction is kept. For example, with one row at counter 1 and one at counter 2 for an
		// attribute, a call with counter 2 removes one row and returns 1.
		deleteBuilder.where().eq("TRAN_ID", tranId).and().eq("TRAN_COUNTER", tranCounter).and().eq("ATTR_ID", attrId);
		return deleteBuilder.delete();
	}
}
