/*
 * Maps TSElementAttr rows, which carry ELEM_ID and ATTR_ID columns, and adds one delete for a
 * given element and attribute pair.
 */
package com.priralor.timestudy.android.dbhandler;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.priralor.timestudy.android.domain.TSAttribute;
import com.priralor.timestudy.android.domain.TSElement;
import com.priralor.timestudy.android.domain.TSElementAttr;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSElementAttrDao extends TSBaseDaoImpl<TSElementAttr, Integer> {

	private static Logger logger = LoggerFactory.getLogger(TSElementAttrDao.class);
		
	protected TSElementAttrDao(TSDatabaseHelper dbHelper) throws SQLException {
		super(TSElementAttr.class, dbHelper);
		logger.info("TSElementAttr:Constructor");
	}
	
	/**
	 * Both conditions are ANDed, so only rows pairing this element with this attribute are
	 * deleted. It returns the count, zero when the pair is absent.
	 */
	public int deleteByElemIdAndAttrId(TSElement elemId, TSAttribute attrId) throws SQLException{
		DeleteBuilder<TSElementAttr, Integer> deleteBuilder = deleteBuilder();
		deleteBuilder.where().eq("ELEM_ID", elemId).and().eq("ATTR_ID", attrId);
				
		return deleteBuilder.delete();
	}
	
	
	
}
