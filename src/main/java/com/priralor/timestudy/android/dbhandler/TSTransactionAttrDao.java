/*
 * Handles the attributes assigned to a transaction and adds a delete for one transaction and
 * attribute pair.
 */
package com.priralor.timestudy.android.dbhandler;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.priralor.timestudy.android.domain.TSAttribute;
import com.priralor.timestudy.android.domain.TSTransaction;
import com.priralor.timestudy.android.domain.TSTransactionAttr;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSTransactionAttrDao extends TSBaseDaoImpl<TSTransactionAttr, Integer> {
	
	private static Logger logger = LoggerFactory.getLogger(TSTransactionAttrDao.class);
	
	protected TSTransactionAttrDao(TSDatabaseHelper dbHelper) throws SQLException {
		super(TSTransactionAttr.class, dbHelper);
		logger.info("TSTransactionAttr:Constructor");
	}
	
	/**
	 * Unlike TSStudyDataTransAttrDao's delete, no counter is involved. Every row pairing this
	 * transaction with this attribute is removed, and the deleted count is returned.
	 */
	public int deleteByTransIdAndAttrId(TSTransaction transId, TSAttribute attrId) throws SQLException{
		DeleteBuilder<TSTransactionAttr, Integer> deleteBuilder = deleteBuilder();
		deleteBuilder.where().eq("TRAN_ID", transId).and().eq("ATTR_ID", attrId);
				
		return deleteBuilder.delete();
	}
	

}
