/*
 * Stand-in for the Atlassian Connector's ...jira.core.service.JiraLocalConfiguration (not served): the client's
 * local settings; the stand-in client reads only the character encoding.
 */
package com.atlassian.connector.eclipse.internal.jira.core.service;

public class JiraLocalConfiguration {

	private String characterEncoding = "UTF-8"; //$NON-NLS-1$

	public String getCharacterEncoding() {
		return characterEncoding;
	}

	public void setCharacterEncoding(String characterEncoding) {
		this.characterEncoding = characterEncoding;
	}
}
