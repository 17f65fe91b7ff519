/*
 * Unmarshalling target for a risks NSQL query result: JAXB fills the records from the Records
 * wrapper, and getRecords exposes them through the shared search response type.
 */
package com.selvovo.connector.ca.ppm.model.nsql.risk;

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

@XmlSeeAlso({ XogOutputWithoutNamespace.class })
@XmlRootElement(name = "QueryResult", namespace = "http://www.niku.com/xog/Query")
public class CaPpmGetRisksResponse extends CaPpmSearchResponse<CaPpmGetRisksResponseRecord> {

	// JAXB leaves this null when the reply contains no Records wrapper.
	@XmlElementWrapper(name = "Records", namespace = "http://www.niku.com/xog/Query")
	@XmlElement(name = "Record", namespace = "http://www.niku.com/xog/Query")
	private @Nullable List<CaPpmGetRisksResponseRecord> records;

	@Override
	public List<CaPpmGetRisksResponseRecord> getRecords() {
		// Returns an immutable empty list in place of null, so callers need no null check.
		return MoreObjects.firstNonNull(records, ImmutableList.<CaPpmGetRisksResponseRecord> of());
	}

}
