/*
 * JAXB binding for an element with three required attributes (paramCode, dataRef, dataSource) and
 * a repeated nls child list. FIELD access lets the marshaller read and fill the fields directly,
 * without going through the accessors.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LinkParamType", propOrder = { "nls" })
public class LinkParamType {

	protected List<NlsType> nls;
	@XmlAttribute(required = true)
	protected String paramCode;
	@XmlAttribute(required = true)
	protected String dataRef;
	@XmlAttribute(required = true)
	protected LinkDataSourceType dataSource;

	// Creates the list on the first call and then returns that same live list, so callers add
	// entries through it; there is no setter.
	public List<NlsType> getNls() {
		if (nls == null) {
			nls = new ArrayList<NlsType>();
		}
		return nls;
	}

	public String getParamCode() {
		return paramCode;
	}

	public void setParamCode(String value) {
		this.paramCode = value;
	}

	public String getDataRef() {
		return dataRef;
	}

	public void setDataRef(String value) {
		this.dataRef = value;
	}

	public LinkDataSourceType getDataSource() {
		return dataSource;
	}

	public void setDataSource(LinkDataSourceType value) {
		this.dataSource = value;
	}

}
