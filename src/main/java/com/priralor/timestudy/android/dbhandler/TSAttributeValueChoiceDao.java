/*
 * Stores the choice values offered for an attribute. Besides the inherited ORMLite CRUD, it adds
 * two deletes, each built as a DELETE filtered on literal column names that must match the
 * entity's field mapping.
 */
package com.priralor.timestudy.android.dbhandler;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.priralor.timestudy.android.domain.TSAttribute;
import com.priralor.timestudy.android.domain.TSAttributeValueChoice;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSAttributeValueChoiceDao extends TSBaseDaoImpl<TSAttributeValueChoice, Integer> {

	private static Logger logger = LoggerFactory.getLogger(TSAttributeValueChoiceDao.class);
	
	protected TSAttributeValueChoiceDao(TSDatabaseHelper dbHelper) throws SQLException {
		super(TSAttributeValueChoice.class, dbHelper);
		logger.info("TSAttributeValueChoiceDao:Constructor");
	}
	
	/**
	 * Removes every choice of the given attribute, passing the attribute object as the ATTR_ID
	 * value, and returns the number of rows deleted, zero when none match.
	 */
	public int deleteByAttrId(TSAttribute attrId) throws SQLException{
		DeleteBuilder<TSAttributeValueChoice, Integer> deleteBuilder = deleteBuilder();
		deleteBuilder.where().eq("ATTR_ID", attrId);
				
		return deleteBuilder.delete();
	}
	
	/**
	 * Narrower than deleteByAttrId: both conditions are ANDed, so only rows of that attribute
	 * whose CHOICE_VALUE equals choiceVal are removed.
	 */
	public int deleteByAttrIdAndChoiceVal(TSAttribute attrId, String choiceVal) throws SQLException{
		DeleteBuilder<TSAttributeValueChoice, Integer> deleteBuilder = deleteBuilder();
		deleteBuilder.where().eq("ATTR_ID", attrId).and().eq("CHOICE_VALUE", choiceVal);
				
		return deleteBuilder.delete();
	}

}
