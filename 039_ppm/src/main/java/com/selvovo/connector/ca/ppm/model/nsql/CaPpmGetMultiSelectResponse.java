/*
 * Unmarshals an NSQL QueryResult whose records are multi-select attribute values. The values are
 * read through getMultiSelectRecords, because the inherited getRecords throws. A missing Records
 * element yields an empty list.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.selvovo.connector.ca.ppm.model.XogOutputWithoutNamespace;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.eclipse.jdt.annotation.Nullable;

@XmlSeeAlso(XogOutputWithoutNamespace.class)
@XmlRootElement(name = "QueryResult", namespace = "http://www.niku.com/xog/Query")
public class CaPpmGetMultiSelectResponse extends CaPpmSearchResponse<CaPpmGetMultiSelectResponseRecord> {
	@XmlElementWrapper(name = "Records", namespace = "http://www.niku.com/xog/Query")
	@XmlElement(name = "Record", namespace = "http://www.niku.com/xog/Query")
	private @Nullable List<CaPpmGetMultiSelectResponseRecord> records;

	@Override
	public List<CaPpmGetMultiSelectResponseRecord> getRecords() {
		// Every call throws. These records also throw from getInternalId, so generic record
		// handling is refused here and callers must use getMultiSelectRecords.
		throw new UnsupportedOperationException("Multi-select values are not PpmObjects");
	}

	public List<CaPpmGetMultiSelectResponseRecord> getMultiSelectRecords() {
		// The field is null when JAXB found no Records wrapper. In that case an empty immutable
		// list is returned, so callers never need a null check.
		return MoreObjects.firstNonNull(records, ImmutableList.<CaPpmGetMultiSelectResponseRecord> of());
	}
}
