/*
 * Unmarshals the person query's QueryResult, turning each Record under Records into a
 * CaPpmGetPersonResponseRecord. getRecords returns an empty immutable list when no Records wrapper
 * was present, so callers never see null.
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
public class CaPpmGetPersonResponse extends CaPpmSearchResponse<CaPpmGetPersonResponseRecord> {
	@XmlElementWrapper(name = "Records", namespace = "http://www.niku.com/xog/Query")
	@XmlElement(name = "Record", namespace = "http://www.niku.com/xog/Query")
	private @Nullable List<CaPpmGetPersonResponseRecord> records;

	/**
	 * JAXB needs this no-argument constructor to create the object while unmarshalling.
	 */
	public CaPpmGetPersonResponse() {
	}

	@Override
	public List<CaPpmGetPersonResponseRecord> getRecords() {
		return MoreObjects.firstNonNull(records, ImmutableList.<CaPpmGetPersonResponseRecord> of());
	}

}
