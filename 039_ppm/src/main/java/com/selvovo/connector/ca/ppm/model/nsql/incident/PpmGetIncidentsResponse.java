/*
 * Maps the Query-namespace QueryResult of the Incidents query onto incident records, whose fields
 * PpmGetIncidentsResponseRecord reads.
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
 * Holder object for the response to a query against the Incidents custom query.
 * 
 */
@XmlSeeAlso({ XogOutputWithoutNamespace.class })
@XmlRootElement(name = "QueryResult", namespace = "http://www.niku.com/xog/Query")
public class PpmGetIncidentsResponse extends PpmSearchResponse<PpmGetIncidentsResponseRecord> {

	// Each Record child of the Records wrapper becomes one element. With no wrapper the field is
	// left null.
	@XmlElement(name = "Record", namespace = "http://www.niku.com/xog/Query")
	@XmlElementWrapper(name = "Records", namespace = "http://www.niku.com/xog/Query")
	private List<PpmGetIncidentsResponseRecord> records;

	@Override
	public List<PpmGetIncidentsResponseRecord> getRecords() {
		// A null field gives an empty immutable list. Otherwise Guava's copyOf takes a snapshot,
		// which throws if any element is null.
		return records == null ? ImmutableList.<PpmGetIncidentsResponseRecord> of() : ImmutableList
				.copyOf(records);
	}

}
