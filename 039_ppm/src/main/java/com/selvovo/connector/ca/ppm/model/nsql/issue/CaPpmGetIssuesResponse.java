/*
 * Binds an XOG QueryResult document in the Query namespace to a list of issue records, registering
 * XogOutputWithoutNamespace with the JAXB context.
 */
package com.selvovo.connector.ca.ppm.model.nsql.issue;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.selvovo.connector.ca.ppm.model.XogOutputWithoutNamespace;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmSearchResponse;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "QueryResult", namespace = "http://www.niku.com/xog/Query")
@XmlSeeAlso(XogOutputWithoutNamespace.class)
public class CaPpmGetIssuesResponse extends CaPpmSearchResponse<CaPpmGetIssuesResponseRecord> {

	@XmlElementWrapper(name = "Records", namespace = "http://www.niku.com/xog/Query")
	@XmlElement(name = "Record", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private List<CaPpmGetIssuesResponseRecord> records;

	@Override
	public List<CaPpmGetIssuesResponseRecord> getRecords() {
		// When the Records wrapper is missing, the field stays null, so an unmodifiable empty list
		// is returned instead. Callers can therefore iterate the result without a null check.
		return MoreObjects.firstNonNull(records, ImmutableList.of());
	}
}
