/*
 * Builds the SOAP XML body that asks the RTC repository service to fetch one work item, by
 * substituting the work item id into a fixed envelope template when toString is called.
 */
package com.selvovo.connector.ibm.rtc.model;

/**
 * A wrapper to obtain the xml payload for the RTC REST call to fetch comments of a workitem
 */
public class RtcFetchCommentsRequest {

	/**
	 * Calls fetchOrRefreshItems with two parameters: a complex array holding one WorkItemHandle,
	 * whose itemId is the placeholder, and a NULL argument.
	 */
	private static final String PAYLOAD = ""
			+ "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"
			+ "<soapenv:Envelope\n"
			+ "  xmlns:com.ibm.team.repository.common.services=\"http:///com/ibm/team/core/services.ecore\"\n"
			+ "  xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"\n"
			+ "  xmlns:workitem=\"com.ibm.team.workitem\"\n"
			+ "  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n"
			+ "  <soapenv:Body>\n"
			+ "    <request>\n"
			+ "      <method>fetchOrRefreshItems</method>\n"
			+ "      <interface>com.ibm.team.repository.common.internal.IRepositoryRemoteService</interface>\n"
			+ "      <parameters xsi:type=\"com.ibm.team.repository.common.services:ComplexArrayDataArg\">\n"
			+ "        <type>COMPLEX</type>\n"
			+ "        <values xsi:type=\"workitem:WorkItemHandle\" itemId=\"{itemId}\">\n"
			+ "        </values>\n"
			+ "      </parameters>\n"
			+ "      <parameters xsi:type=\"com.ibm.team.repository.common.services:NullDataArg\">\n"
			+ "        <type>NULL</type>\n" + "      </parameters>\n" + "    </request>\n" + "  </soapenv:Body>\n"
			+ "</soapenv:Envelope>";

	private final String workitemId;

	public RtcFetchCommentsRequest(String workitemId) {
		this.workitemId = workitemId;
	}

	@Override
	public String toString() {
		// Every literal "{itemId}" in the template is replaced. For example, the id "abc" produces
		// itemId="abc". The value is inserted as it is.
		return PAYLOAD.replace("{itemId}", workitemId);
	}

}
