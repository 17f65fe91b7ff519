/*
 * Maps an XML QueryResult element in the query namespace to a list of dynamic lookup records,
 * handed out through the shared PpmSearchResponse record accessor.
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
public class PpmDynamicNsqlLookupResponse extends PpmSearchResponse<PpmDynamicNsqlLookupResponseRecord> {

	/**
	 * JAXB fills this from the Record children of the Records wrapper; it may still be null after
	 * unmarshalling, which getRecords handles.
	 */
	@XmlElementWrapper(name = "Records", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	@XmlElement(name = "Record", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private List<PpmDynamicNsqlLookupResponseRecord> records;

	@Override
	public List<PpmDynamicNsqlLookupResponseRecord> getRecords() {
		// Returns an empty list when nothing was read and an immutable copy otherwise, so callers
		// never get null and cannot change the parsed records.
		return records == null ? ImmutableList.<PpmDynamicNsqlLookupResponseRecord> of() : ImmutableList
				.copyOf(records);
	}
}
