/*
 * Unmarshals a QueryResult whose Records wrapper holds project rows, each becoming a
 * CaPpmGetProjectsResponseRecord.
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
public class CaPpmGetProjectsResponse extends CaPpmSearchResponse<CaPpmGetProjectsResponseRecord> {

	@XmlElementWrapper(name = "Records", namespace = "http://www.niku.com/xog/Query")
	@XmlElement(name = "Record", namespace = "http://www.niku.com/xog/Query")
	private @Nullable List<CaPpmGetProjectsResponseRecord> records;

	@Override
	public List<CaPpmGetProjectsResponseRecord> getRecords() {
		// firstNonNull returns the unmarshalled list when it is present and a shared empty list
		// otherwise, so the result is never null.
		return MoreObjects.firstNonNull(records, ImmutableList.<CaPpmGetProjectsResponseRecord> of());
	}

}
