/*
 * Top-level configuration document holding two optional lists, element definitions and transaction
 * definitions, each deserialized from its wrapper element into the matching mapped type.
 */
package com.priralor.timestudy.android.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="TSConfigData", strict = false)
public class TSConfigData {
	
	
	/**
	 * Both lists stay null, not empty, when their wrapper element is missing, so callers must
	 * check before iterating.
	 */
	@ElementList(name = "TSElements", required = false)
	private List<TSElementInfo> tsElementInfos;

	@ElementList(name = "TSTransactions", required = false)
	private List<TSTransInfo> tsTransInfos;

	public List<TSElementInfo> getTsElementInfos() {
		return tsElementInfos;
	}

	public void setTsElementInfos(List<TSElementInfo> tsElementInfos) {
		this.tsElementInfos = tsElementInfos;
	}

	public List<TSTransInfo> getTsTransInfos() {
		return tsTransInfos;
	}

	public void setTsTransInfos(List<TSTransInfo> tsTransInfos) {
		this.tsTransInfos = tsTransInfos;
	}

	@Override
	public String toString() {
		return "TSConfigData [tsElementInfos=" + tsElementInfos
				+ ", tsTransInfos=" + tsTransInfos + "]";
	}

}
