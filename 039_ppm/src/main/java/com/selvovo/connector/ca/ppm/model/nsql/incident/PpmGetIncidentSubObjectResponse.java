/*
 * Maps a Query-namespace QueryResult document onto a list of incident sub-object records. Callers
 * read the fields of each record through PpmGetIncidentSubObjectResponseRecord.
 */
package com.selvovo.connector.ca.ppm.model.nsql.incident;

import com.google.common.collect.ImmutableList;
import com.selvovo.connector.ca.ppm.model.XogOutputWithoutNamespace;
import com.selvovo.connector.ca.ppm.model.nsql.PpmSearchResponse;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Holder object for the response to a query against an incident sub-object.
 * 
 */
@XmlSeeAlso({ XogOutputWithoutNamespace.class })
@XmlRootElement(name = "QueryResult", namespace = "http://www.niku.com/xog/Query")
public class PpmGetIncidentSubObjectResponse extends PpmSearchResponse<PpmGetIncidentSubObjectResponseRecord> {

	// JAXB fills this from the Record children inside the Records wrapper. It stays null when the
	// wrapper is absent.
	@XmlElement(name = "Record", namespace = "http://www.niku.com/xog/Query")
	@XmlElementWrapper(name = "Records", namespace = "http://www.niku.com/xog/Query")
	private List<PpmGetIncidentSubObjectResponseRecord> records;

	@Override
	public List<PpmGetIncidentSubObjectResponseRecord> getRecords() {
		// Callers always get a list they cannot modify: an empty one when nothing was
		// unmarshalled, otherwise an immutable copy. Later changes to the field therefore do not
		// show through.
		return records == null ? ImmutableList.<PpmGetIncidentSubObjectResponseRecord> of() : ImmutableList
				.copyOf(records);
	}

}
