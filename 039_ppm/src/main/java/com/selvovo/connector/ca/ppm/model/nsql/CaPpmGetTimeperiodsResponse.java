/*
 * Unmarshals a time period query's QueryResult into CaPpmGetTimeperiodsResponseRecord rows.
 * getRecords returns an empty immutable list when the Records wrapper is absent.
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
public class CaPpmGetTimeperiodsResponse extends CaPpmSearchResponse<CaPpmGetTimeperiodsResponseRecord> {

	@XmlElementWrapper(name = "Records", namespace = "http://www.niku.com/xog/Query")
	@XmlElement(name = "Record", namespace = "http://www.niku.com/xog/Query")
	private @Nullable List<CaPpmGetTimeperiodsResponseRecord> records;

	@Override
	public List<CaPpmGetTimeperiodsResponseRecord> getRecords() {
		return MoreObjects.firstNonNull(records, ImmutableList.<CaPpmGetTimeperiodsResponseRecord> of());
	}

}
