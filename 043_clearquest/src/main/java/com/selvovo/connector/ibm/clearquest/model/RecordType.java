/*
 * Binds the is_stateless and is_submittable flags of a record type. Both getters treat a missing
 * element as false, because Boolean.TRUE.equals returns false for null.
 */
package com.selvovo.connector.ibm.clearquest.model;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

class RecordType {
	@XmlElement(name = "is_stateless", namespace = "http://www.ibm.com/xmlns/prod/rational/clearquest/cmapi/1.0")
	@Nullable
	private Boolean stateless;

	@XmlElement(name = "is_submittable", namespace = "http://www.ibm.com/xmlns/prod/rational/clearquest/cmapi/1.0")
	@Nullable
	private Boolean submittable;

	boolean isStateless() {
		return Boolean.TRUE.equals(stateless);
	}

	boolean isSubmittable() {
		return Boolean.TRUE.equals(submittable);
	}

}
