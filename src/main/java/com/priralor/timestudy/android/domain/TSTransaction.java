/*
 * Maps the TRANSACTION table: a generated id, a unique name and a time capture mode string. Six of
 * the other mapped tables refer to it by id through foreign fields; it has no equals or hashCode,
 * so instances compare by identity.
 */
package com.priralor.timestudy.android.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TRANSACTION")
public class TSTransaction {

	public static final String TRAN_ID = "TRAN_ID";
	public static final String TRAN_NAME = "TRAN_NAME";
	/**
	 * The constant's name and its value differ: the column it names is TIME_CAPTURE_MODE, without
	 * the TRAN_ prefix.
	 */
	public static final String TRAN_TIME_CAPTURE_MODE = "TIME_CAPTURE_MODE";

	@DatabaseField(generatedId = true, columnName = TRAN_ID, index = true)
	private Integer tranId;

	/**
	 * The database rejects a second transaction with the same name.
	 */
	@DatabaseField(columnName = TRAN_NAME, unique = true)
	private String tranName;

	@DatabaseField(columnName = TRAN_TIME_CAPTURE_MODE)
	private String tranTimeCaptureMode;

	public Integer getTranId() {
		return tranId;
	}

	public void setTranId(Integer tranId) {
		this.tranId = tranId;
	}

	public String getTranName() {
		return tranName;
	}

	public void setTranName(String tranName) {
		this.tranName = tranName;
	}

	public String getTranTimeCaptureMode() {
		return tranTimeCaptureMode;
	}

	public void setTranTimeCaptureMode(String tranTimeCaptureMode) {
		this.tranTimeCaptureMode = tranTimeCaptureMode;
	}

}
