/*
 * Wraps the recordType element of an entry's content and passes both flag queries on to it. Each
 * query returns false when recordType is absent.
 */
package com.selvovo.connector.ibm.clearquest.model;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

class RecordTypeContent {

	@XmlElement(name = "recordType", namespace = "http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/")
	@Nullable
	private RecordType recordType;

	boolean isStateless() {
		if (recordType != null) {
			return recordType.isStateless();
		}
		return false;
	}

	boolean isSubmittable() {
		if (recordType != null) {
			return recordType.isSubmittable();
		}
		return false;
	}
}
