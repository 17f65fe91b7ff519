/*
 * Holds the type of a ClearQuest action read from XML and reports whether it is a state change.
 */
package com.selvovo.connector.ibm.clearquest.model;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class Action {
	@XmlElement(name = "type", namespace = "http://www.ibm.com/xmlns/prod/rational/clearquest/cmapi/1.0")
	@Nullable
	private String type;

	Boolean isChangeState() {
		return "CHANGE_STATE".equals(type);
	}
}
