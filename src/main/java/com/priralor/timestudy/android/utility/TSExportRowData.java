/*
 * Holds one row of an export list: up to four display strings and a view type, with optional
 * element and study-data ids and a background value. Two static factories fill a row from a study
 * data record: createTransactionData gives view type 1 and createElementData view type 3.
 * updateTransactionTotalTime later adds to the number held in column four.
 */
package com.priralor.timestudy.android.utility;

import com.priralor.timestudy.android.domain.TSElement;
import com.priralor.timestudy.android.domain.TSStudyData;
import com.priralor.timestudy.android.domain.TSTransaction;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TSExportRowData
{
	/**
	 * The factories set 1 for transaction rows and 3 for element rows; any other value comes only
	 * through setViewType.
	 */
	private int 	viewType;
	private String 	column1Data;	//String to be displayed at first column
	private String 	column2Data;	//String to be displayed at second column
	private String 	column3Data;	//String to be displayed at third column
	private String 	column4Data;	//String to be displayed at fourth column
	/**
	 * elementId and studyDataId stay null unless createElementData or their setters fill them.
	 */
	private Integer	elementId = null;
	private Integer	eleBackground = 0;
	private Integer studyDataId = null;
	
	public static TSExportRowData createTransactionData(TSStudyData studyData, TSTransaction transaction)
	{
		TSExportRowData tsExportRowData = new TSExportRowData();
		tsExportRowData.setViewType(1);
		tsExportRowData.setColumn1Data(transaction.getTranName());
		tsExportRowData.setColumn2Data(String.valueOf(studyData.getTransCounter()));
		// Date only, using DAY_PATTERN in the default locale, so two studies started on the same
		// day show the same text here.
		tsExportRowData.setColumn3Data(new SimpleDateFormat(TSMacros.DAY_PATTERN, Locale.getDefault()).format(studyData.getStartTime()));
		tsExportRowData.setColumn4Data("TotalTime");
		return tsExportRowData;
	}//createTransactionData

	public static TSExportRowData createElementData(TSStudyData studyData, TSTransaction transaction, TSElement element)
	{
		TSExportRowData tsExportRowData = new TSExportRowData();
		tsExportRowData.setViewType(3);
		tsExportRowData.setColumn1Data(element.getElemName());
		// A new SimpleDateFormat on each call means no formatter instance, which is not
		// thread-safe, is shared; HH gives 24-hour time, so a start at 2:05:09 PM shows as
		// 14:05:09.
		tsExportRowData.setColumn2Data(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(studyData.getStartTime()));
		tsExportRowData.setColumn3Data(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(studyData.getEndTime()));
		tsExportRowData.setColumn4Data(String.valueOf(studyData.getElemTime()));
		tsExportRowData.setElementId(element.getElementId());
		tsExportRowData.setStudyDataId(studyData.getStudyDataId());
		return tsExportRowData;
	}//createElementData
	
	
	public int getViewType()
	{
		return viewType;
	}
	public void setViewType(int viewType)
	{
		this.viewType = viewType;
	}
	public String getColumn1Data()
	{
		return column1Data;
	}
	public void setColumn1Data(String column1Data)
	{
		this.column1Data = column1Data;
	}
	public String getColumn2Data()
	{
		return column2Data;
	}
	public void setColumn2Data(String column2Data)
	{
		this.column2Data = column2Data;
	}
	public String getColumn3Data()
	{
		return column3Data;
	}
	public void setColumn3Data(String column3Data)
	{
		this.column3Data = column3Data;
	}
	public String getColumn4Data()
	{
		return column4Data;
	}
	public void setColumn4Data(String column4Data)
	{
		this.column4Data = column4Data;
	}

	public Integer getElementId()
	{
		return elementId;
	}

	public void setElementId(Integer elementId)
	{
		this.elementId = elementId;
	}

	public void updateTransactionTotalTime(Double deltaValue)
	{
		// Column four must hold text that Double.parseDouble accepts, or NumberFormatException is
		// thrown, and a null delta throws on unboxing. For example "12.5" plus 2.5 stores "15.0";
		// whole sums also keep the ".0" from String.valueOf(double).
		this.column4Data = String.valueOf(Double.parseDouble(this.column4Data) + deltaValue);
	}

	public Integer getEleBackground() {
		return eleBackground;
	}

	public void setEleBackground(Integer eleBackground) {
		this.eleBackground = eleBackground;
	}

	public Integer getStudyDataId() {
		return studyDataId;
	}

	public void setStudyDataId(Integer studyDataId) {
		this.studyDataId = studyDataId;
	}
	
}//class TSExportRowData
