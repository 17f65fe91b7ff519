/*
 * Binds a <Favorite> element with Id, Name, IsPublic and ParentId attributes and an optional
 * nested Filter element. JAXB reads and writes all fields directly.
 */
package com.selvovo.internal.hp.qc.core.rest.model;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * ALM REST element {@code <Favorite>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Favorite")
public class Favorite {

	/**
	 * Boxed types keep absent attributes as null rather than 0 or false, so callers must
	 * null-check id, isPublic and parentId.
	 */
	@XmlAttribute(name = "Id")
	protected Integer id;

	public Integer getId() {
		return id;
	}

	public void setId(Integer value) {
		this.id = value;
	}

	@XmlAttribute(name = "Name")
	protected String name;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	@XmlAttribute(name = "IsPublic")
	protected Boolean isPublic;

	/**
	 * Named isIsPublic after the boxed Boolean field. It returns null, not false, when the
	 * attribute is missing.
	 */
	public Boolean isIsPublic() {
		return isPublic;
	}

	public void setIsPublic(Boolean value) {
		this.isPublic = value;
	}

	@XmlAttribute(name = "ParentId")
	protected Integer parentId;

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer value) {
		this.parentId = value;
	}

	/**
	 * Null when there is no <Filter> child. Filter has no root-element annotation, so it binds
	 * here as a nested element.
	 */
	@XmlElement(name = "Filter")
	protected Filter filter;

	public Filter getFilter() {
		return filter;
	}

	public void setFilter(Filter value) {
		this.filter = value;
	}
}
