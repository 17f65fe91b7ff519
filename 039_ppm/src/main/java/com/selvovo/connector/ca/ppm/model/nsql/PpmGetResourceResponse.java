/*
 * Unmarshals a resources QueryResult from the query namespace into resource records, exposed
 * through the PpmSearchResponse record accessor.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.collect.ImmutableList;
import com.selvovo.connector.ca.ppm.model.XogOutputWithoutNamespace;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Basic resource info
 * 
 */
@XmlRootElement(name = "QueryResult", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
@XmlSeeAlso(XogOutputWithoutNamespace.class)
public class PpmGetResourceResponse extends PpmSearchResponse<PpmGetResourceResponseRecord> {
	@XmlElementWrapper(name = "Records", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	@XmlElement(name = "Record", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private List<PpmGetResourceResponseRecord> records;

	@Override
	public List<PpmGetResourceResponseRecord> getRecords() {
		// When no records were read the result is an empty immutable list; otherwise it is an
		// immutable copy, so callers get neither null nor a list they can change.
		return records == null ? ImmutableList.<PpmGetResourceResponseRecord> of() : ImmutableList.copyOf(records);
	}

}
