/*
 * Looks up the attribute values recorded for one element within one study data row, on top of the
 * inherited ORMLite operations.
 */
package com.priralor.timestudy.android.dbhandler;

import com.priralor.timestudy.android.domain.TSElement;
import com.priralor.timestudy.android.domain.TSStudyData;
import com.priralor.timestudy.android.domain.TSStudyDataElemAttr;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSStudyDataElemAttrDao extends TSBaseDaoImpl<TSStudyDataElemAttr, Integer> {

	private static Logger logger = LoggerFactory.getLogger(TSStudyDataElemAttrDao.class);
	
	protected TSStudyDataElemAttrDao(TSDatabaseHelper dbHelper)
			throws SQLException {
		super(TSStudyDataElemAttr.class, dbHelper);
		logger.info("TSStudyDataElemAttr:Constructor");
	}
	
	/**
	 * Both the element and the study data row must match. The entity objects are passed as the
	 * ELEM_ID and STUDY_DATA_ID values, and the result is an empty list when nothing is recorded.
	 */
	public List<TSStudyDataElemAttr> getStudyDataElmAttrByElemIdStudyDataId(TSElement elemId, TSStudyData studyDataId) throws SQLException{
		List<TSStudyDataElemAttr> results = queryBuilder().where().eq("ELEM_ID", elemId).and().eq("STUDY_DATA_ID", studyDataId).query();
		return results;
	}
}
