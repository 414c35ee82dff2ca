/*
 * Data access for TSTransaction rows keyed by Integer, using only inherited ORMLite operations;
 * TSDatabaseHelper.getTransactionDao creates one instance and caches it.
 */
package com.priralor.timestudy.android.dbhandler;

import com.priralor.timestudy.android.domain.TSTransaction;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSTransactionDao extends TSBaseDaoImpl<TSTransaction, Integer> {

	private static Logger logger = LoggerFactory.getLogger(TSTransactionDao.class);
	

	protected TSTransactionDao(TSDatabaseHelper dbHelper) throws SQLException {
		super(TSTransaction.class, dbHelper);
		logger.info("TSTransactionDao:Constructor");
	}
}
