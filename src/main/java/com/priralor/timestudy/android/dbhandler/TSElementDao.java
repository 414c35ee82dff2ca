/*
 * Data access for TSElement rows keyed by Integer, using only inherited ORMLite operations;
 * TSDatabaseHelper.getElementDao creates one instance and caches it.
 */
package com.priralor.timestudy.android.dbhandler;

import com.priralor.timestudy.android.domain.TSElement;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSElementDao extends TSBaseDaoImpl<TSElement, Integer> {

	private static Logger logger = LoggerFactory.getLogger(TSElementDao.class);
		
	protected TSElementDao(TSDatabaseHelper dbHelper)
			throws SQLException {
		super(TSElement.class, dbHelper);
		logger.info("TSElement:Constructor");
		
	}
	
}
