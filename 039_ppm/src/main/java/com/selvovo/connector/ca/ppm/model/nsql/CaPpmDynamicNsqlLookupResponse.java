/*
 * JAXB root for an NSQL QueryResult in the XOG Query namespace, whose Record entries bind to
 * CaPpmDynamicNsqlLookupResponseRecord. XmlSeeAlso adds XogOutputWithoutNamespace to the same JAXB
 * context.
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

@XmlRootElement(name = "QueryResult", namespace = "http://www.niku.com/xog/Query")
@XmlSeeAlso({ XogOutputWithoutNamespace.class })
public class CaPpmDynamicNsqlLookupResponse extends CaPpmSearchResponse<CaPpmDynamicNsqlLookupResponseRecord> {
	@XmlElementWrapper(name = "Records", namespace = "http://www.niku.com/xog/Query")
	@XmlElement(name = "Record", namespace = "http://www.niku.com/xog/Query")
	private @Nullable
	List<CaPpmDynamicNsqlLookupResponseRecord> records;

	@Override
	public List<CaPpmDynamicNsqlLookupResponseRecord> getRecords() {
		// A missing Records wrapper gives an empty immutable list instead of null, so callers can
		// iterate without a null check.
		return MoreObjects.firstNonNull(records, ImmutableList.<CaPpmDynamicNsqlLookupResponseRecord> of());
	}

}
