/*
 * Data access for TSAttribute rows keyed by Integer, relying only on inherited ORMLite operations;
 * TSDatabaseHelper.getAttributeDao creates one instance and caches it.
 */
package com.priralor.timestudy.android.dbhandler;

import com.priralor.timestudy.android.domain.TSAttribute;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSAttributeDao extends TSBaseDaoImpl<TSAttribute, Integer> {

	private static Logger logger = LoggerFactory.getLogger(TSAttributeDao.class);
	
	protected TSAttributeDao(TSDatabaseHelper dbHelper) throws SQLException {
		super(TSAttribute.class, dbHelper);
		logger.info("TSAttributeDao:Constructor");
	}

}
