/*
 * Wraps a Simple XML Persister for converting objects to and from XML strings and files. A custom
 * Matcher, when given, controls how field values are turned into text. The methods split by
 * failure handling: parseTSAppXml, serializeTSAppXml, serializeToFile and deserializeFromFilePath
 * catch and log every exception, while serializeObject and deserializeObject pass exceptions to
 * the caller.
 */
package com.priralor.timestudy.android.service;

import com.priralor.timestudy.android.xml.TSAppXml;

import java.io.File;
import java.io.StringWriter;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.Matcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSXmlService {

	private Serializer serializer;
	private static Logger logger = LoggerFactory
			.getLogger(TSXmlService.class);

	public TSXmlService() {
		serializer = new Persister();
	}

	public TSXmlService(Matcher transformer) {
		serializer = new Persister(transformer);
	}

	public Serializer getSerializer() {
		return serializer;
	}

	/**
	 * Reads in strict mode. On any failure it logs and returns null. The cast to T is unchecked,
	 * so if type and T disagree, the error appears only at the caller's assignment.
	 */
	public <T extends TSAppXml> T parseTSAppXml(String data, Class<? extends TSAppXml> type) {
		TSAppXml xml = null;
		try {
			xml = this.serializer.read(type, data);
		} catch (Exception e) {
			logger.error("Exception parsing TS App XML!!",e);
		}
		return (T) xml;
	}

	/**
	 * On failure it returns whatever was written before the exception, possibly an empty string,
	 * never null.
	 */
	public String serializeTSAppXml(TSAppXml object) {
		StringWriter writer = new StringWriter();
		try {
			this.serializer.write(object, writer);
		} catch (Exception e) {
			logger.error("Exception serializing TS App XML!!",e);
		}
		return writer.toString();
	}
	
	public String serializeObject(Object object) throws Exception{
		StringWriter writer = new StringWriter();
		this.serializer.write(object, writer);
		return writer.toString();
	}
	
	public <T> T deserializeObject(String data,Class<? extends T> classType) throws Exception{
		// Passing false turns off strict mode, so elements and attributes with no matching field
		// are skipped instead of failing the read.
		return this.serializer.read(classType, data,false);
	}
	
	/**
	 * Reports failure through the false return value rather than by throwing.
	 */
	public boolean serializeToFile(Object object,File file){
		boolean ifOperationSuccess=true;
		try {
			this.serializer.write(object, file);
		} catch (Exception e) {
			logger.error("Exception serializing TS App XML to file:!!",e);
			ifOperationSuccess=false;
		}
		return ifOperationSuccess;	
	}
	
	public <T> T deserializeFromFilePath(Class<? extends T> classType,File file){
		Object objectDeserialized=null;
		try {
			// Non-strict read, like deserializeObject, but any failure is logged and null is
			// returned.
			objectDeserialized = this.serializer.read(classType, file, false);
		} catch (Exception e) {
			 logger.error("Exception occurred while deserializing from file.",e);
		}
		return (T) objectDeserialized;
	}
	

}
