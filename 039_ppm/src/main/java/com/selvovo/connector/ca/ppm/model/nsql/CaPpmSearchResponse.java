/*
 * Common base for query responses. It maps the Code and Slice elements, and each subclass supplies
 * its typed record list through getRecords.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.soap.SoapBody;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.jdt.annotation.Nullable;

@XmlTransient
public abstract class CaPpmSearchResponse<R extends CaPpmObject> extends SoapBody {

	@XmlElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "Code")
	@Nullable
	private String queryCode;
	@XmlElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "Slice")
	@Nullable
	private CaPpmSearchResponsePageInfo pageInfo;

	public CaPpmSearchResponse() {
		super();
	}
	
	/**
	 * Throws NullPointerException when the response had no Code element.
	 */
	public String getQueryCode() {
		return Preconditions.checkNotNull(queryCode);
	}
	
	/**
	 * Throws NullPointerException when the response had no Slice element.
	 */
	public CaPpmSearchResponsePageInfo getPageInfo() {
		return Preconditions.checkNotNull(pageInfo);
	}

	/**
	 * @return The result set; will be the most refined general/specific interface that applies to these records.
	 */
	public abstract List<R> getRecords();

}
