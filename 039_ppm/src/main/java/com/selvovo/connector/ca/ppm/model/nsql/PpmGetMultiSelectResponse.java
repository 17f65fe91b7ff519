/*
 * Unmarshals a multi-select QueryResult into attribute/value records. Those records are reached
 * only through getMultiSelectRecords, because the inherited getRecords always throws.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.collect.ImmutableList;
import com.selvovo.connector.ca.ppm.model.XogOutputWithoutNamespace;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlRootElement(name = "QueryResult", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
@XmlSeeAlso(XogOutputWithoutNamespace.class)
public class PpmGetMultiSelectResponse extends PpmSearchResponse<PpmGetMultiSelectResponseRecord> {

	@XmlElementWrapper(name = "Records", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	@XmlElement(name = "Record", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private List<PpmGetMultiSelectResponseRecord> records;

	@Override
	public List<PpmGetMultiSelectResponseRecord> getRecords() {
		// Callers that use the generic PpmSearchResponse accessor get
		// UnsupportedOperationException here and must call getMultiSelectRecords instead.
		throw new UnsupportedOperationException("Multi-select values are not PpmObjects");
	}

	public List<PpmGetMultiSelectResponseRecord> getMultiSelectRecords() {
		// Null becomes an empty immutable list, and read records come back as an immutable copy,
		// as in the other responses.
		return (records == null) ? ImmutableList.<PpmGetMultiSelectResponseRecord> of() : ImmutableList
				.copyOf(records);
	}

}
