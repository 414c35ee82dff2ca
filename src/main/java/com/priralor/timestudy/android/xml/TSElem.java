package com.priralor.timestudy.android.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One element link of a transaction: the element's ID and its place in the transaction, both as
 * attributes, as in <TSElem ID = "1" Seq= "2"/>.
 */
@Root(name = "TSElem")
public class TSElem {

	@Attribute(name = "ID")
	private Integer id;

	@Attribute(name = "Seq")
	private int seq;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}
}
