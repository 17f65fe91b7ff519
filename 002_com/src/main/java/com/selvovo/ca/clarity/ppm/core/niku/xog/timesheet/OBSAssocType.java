/*
 * Binds one OBS association as XML attributes of the OBSAssocType schema type: id and unitPath are
 * declared required, while name and mode are optional.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OBSAssocType")
public class OBSAssocType {

	@XmlAttribute
	protected String name;
	@XmlAttribute(required = true)
	protected String id;
	@XmlAttribute(required = true)
	protected String unitPath;
	/**
	 * The mode attribute is converted through OBSRightMode's own JAXB binding, and it stays null
	 * when the attribute is absent.
	 */
	@XmlAttribute
	protected OBSRightMode mode;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getUnitPath() {
		return unitPath;
	}

	public void setUnitPath(String value) {
		this.unitPath = value;
	}

	public OBSRightMode getMode() {
		return mode;
	}

	public void setMode(OBSRightMode value) {
		this.mode = value;
	}

}
