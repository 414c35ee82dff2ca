/*
 * Maps the STUDY_DATA_NOTES table, where each row holds a free-text note tied to a transaction
 * through its foreign id and to a run through the transaction counter. No unique constraint is
 * declared, so one transaction and counter may have several notes.
 */
package com.priralor.timestudy.android.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "STUDY_DATA_NOTES")
public class TSStudyDataNotes {

	public static final String DATA_NOTES_ID = "DATA_NOTES_ID";
	public static final String TRAN_COUNTER = "TRAN_COUNTER";
	public static final String TRAN_ID = "TRAN_ID";
	public static final String DATA_NOTES = "DATA_NOTES";

	@DatabaseField(generatedId = true, columnName = DATA_NOTES_ID)
	private Integer studyDataNotesId;

	/**
	 * A primitive int, so a note saved without a counter is stored with 0.
	 */
	@DatabaseField(columnName = TRAN_COUNTER)
	private int transCounter;

	@DatabaseField(foreign = true, columnName = TRAN_ID)
	private TSTransaction transId;

	@DatabaseField(columnName = DATA_NOTES)
	private String dataNotes;

	public Integer getStudyDataNotesId() {
		return studyDataNotesId;
	}

	public void setStudyDataNotesId(Integer studyDataNotesId) {
		this.studyDataNotesId = studyDataNotesId;
	}

	public int getTransCounter() {
		return transCounter;
	}

	public void setTransCounter(int transCounter) {
		this.transCounter = transCounter;
	}

	public TSTransaction getTransId() {
		return transId;
	}

	public void setTransId(TSTransaction transId) {
		this.transId = transId;
	}

	public String getDataNotes() {
		return dataNotes;
	}

	public void setDataNotes(String dataNotes) {
		this.dataNotes = dataNotes;
	}

}
