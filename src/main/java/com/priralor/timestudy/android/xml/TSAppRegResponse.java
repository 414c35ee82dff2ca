/*
 * Maps the Response element of a registration reply onto a plain bean through Simple XML
 * annotations. The serializer fills the private fields by reflection, and the getters and setters
 * only expose them. Because strict is false, extra child elements in the reply are skipped rather
 * than failing the read.
 */
package com.priralor.timestudy.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Response", strict = false)
public class TSAppRegResponse
{
	/**
	 * The only mandatory child, so a reply without StatusCode makes deserialization throw.
	 */
	@Element(name = "StatusCode", required = true)
	private String statusCode;

	@Element(name = "StatusMessage", required = false)
	private String statusMessage;

	@Element(name = "ExpirationDate", required = false)
	private TSExpirationDate expirationDate;

	@Element(name = "RegistrationToken", required = false)
	private String registrationToken;

	public String getStatusCode()
	{
		return statusCode;
	}

	public void setStatusCode(String statusCode)
	{
		this.statusCode = statusCode;
	}

	public String getStatusMessage()
	{
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage)
	{
		this.statusMessage = statusMessage;
	}

	public TSExpirationDate getExpirationDate()
	{
		return expirationDate;
	}

	public void setExpirationDate(TSExpirationDate expirationDate)
	{
		this.expirationDate = expirationDate;
	}

	public String getRegistrationToken()
	{
		return registrationToken;
	}

	public void setRegistrationToken(String registrationToken)
	{
		this.registrationToken = registrationToken;
	}

}
