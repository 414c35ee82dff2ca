/*
 * Data access for TSTransactionElem rows keyed by Integer, adding nothing beyond the inherited
 * ORMLite operations; TSDatabaseHelper.getTransactionElemDao creates one instance and caches it.
 */
package com.priralor.timestudy.android.dbhandler;

import com.priralor.timestudy.android.domain.TSTransactionElem;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSTransactionElemDao extends TSBaseDaoImpl<TSTransactionElem, Integer> {

	private static Logger logger = LoggerFactory.getLogger(TSTransactionElemDao.class);
		

	protected TSTransactionElemDao(TSDatabaseHelper dbHelper)
			throws SQLException {
		super(TSTransactionElem.class, dbHelper);
		logger.info("TSTransactionElemDao:Constructor");
		
	}

}
