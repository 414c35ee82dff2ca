/*
 * Carries one attribute's settings (id, names, type, capture point, value type and a list of
 * choice values) as a Parcelable, so it can travel inside an Intent or Bundle. The platform writes
 * it with writeToParcel and rebuilds it through CREATOR, which calls the Parcel constructor and so
 * readFromParcel; both methods must handle the fields in the same order.
 */
package com.priralor.timestudy.android.utility;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TSAttributeParcelable implements Parcelable
{
	private int 					attrId;	
	private String 					attrName;
	private String 					attrTxtToShow;
	private String 					attrType;
	private String 					attrCaptureAt;
	private String 					attrValType;
	private ArrayList<String>		attrValChoiceVal;
	
	/**
	 * Needed to build an empty object, because declaring the Parcel constructor removes Java's
	 * implicit no-argument one.
	 */
	public TSAttributeParcelable()
	{
		
	}
	
	public int getAttrId()
	{
		return attrId;
	}
	public void setAttrId(int attrId)
	{
		this.attrId = attrId;
	}
	public String getAttrName()
	{
		return attrName;
	}
	public void setAttrName(String attrName)
	{
		this.attrName = attrName;
	}
	public String getAttrTxtToShow()
	{
		return attrTxtToShow;
	}
	public void setAttrTxtToShow(String attrTxtToShow)
	{
		this.attrTxtToShow = attrTxtToShow;
	}
	public String getAttrType()
	{
		return attrType;
	}
	public void setAttrType(String attrType)
	{
		this.attrType = attrType;
	}
	public String getAttrCaptureAt()
	{
		return attrCaptureAt;
	}
	public void setAttrCaptureAt(String attrCaptureAt)
	{
		this.attrCaptureAt = attrCaptureAt;
	}
	public String getAttrValType()
	{
		return attrValType;
	}
	public void setAttrValType(String attrValType)
	{
		this.attrValType = attrValType;
	}
	/**
	 * Creates the list on first use, so this never returns null and callers can add to the
	 * returned list directly.
	 */
	public ArrayList<String> getAttrValChoiceVal()
	{
		if(attrValChoiceVal == null){
			attrValChoiceVal = new ArrayList<String>();
		}
		return attrValChoiceVal;
	}
	
	/**
	 * Replaces the whole list, while setAttrValChoiceVal below appends a single value.
	 */
	public void setAttrValChoiceVals(ArrayList<String> attrValChoiceVal)
	{
		this.attrValChoiceVal = attrValChoiceVal;
	}
	
	/**
	 * Despite the setter name, this appends one value, creating the list if none exists;
	 * duplicates are kept.
	 */
	public void setAttrValChoiceVal(String choiceValue)
	{
		if(attrValChoiceVal == null){
			attrValChoiceVal = new ArrayList<String>();
		}
		attrValChoiceVal.add(choiceValue);
	}
	
	/**
	 * Parcelable Implementation
	 */
	
	public TSAttributeParcelable(Parcel source)
	{
		readFromParcel(source);
	}//TSAttributeParcelable(Parcel source)

	public int describeContents()
	{
		return 0;
	}//describeContents()

	public void writeToParcel(Parcel dest, int flags)
	{
		// Fields go out as one int, five strings, then the list, and readFromParcel reads them
		// back in exactly this order, so adding or moving a field means changing both methods
		// together.
		dest.writeInt(attrId);
		dest.writeString(attrName); 
		dest.writeString(attrTxtToShow);
		dest.writeString(attrType);
		dest.writeString(attrCaptureAt);
		dest.writeString(attrValType);
		dest.writeStringList(attrValChoiceVal);
	}//writeToParcel(Parcel dest, int flags)

	private void readFromParcel(Parcel source)
	{
		attrId = source.readInt();
		attrName = source.readString();
		attrTxtToShow = source.readString();
		attrType = source.readString();
		attrCaptureAt = source.readString();
		attrValType = source.readString();
		// The field has no initializer, so on a newly constructed object the list is null and must
		// be created before readStringList fills it in place.
		if(attrValChoiceVal == null){
			attrValChoiceVal = new ArrayList<String>();
		}
		source.readStringList(attrValChoiceVal);
	}//readFromParcel(Parcel source)

	/**
	 * The platform looks up this public static field named CREATOR to recreate objects; newArray
	 * supplies typed arrays when arrays of them are parcelled.
	 */
	public static final Parcelable.Creator<TSAttributeParcelable> CREATOR = new Parcelable.Creator<TSAttributeParcelable>()
	{
	    public TSAttributeParcelable createFromParcel(Parcel source)
	    {
	        return new TSAttributeParcelable(source);
	    }//createFromParcel(Parcel source)

		public TSAttributeParcelable[] newArray(int size)
		{
			return new TSAttributeParcelable[size];
		}//newArray(int size)
	};//CREATOR
}//class TSAttributeParcelable
