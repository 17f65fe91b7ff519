/*
 * Binds one object instance, keyed by a required instance code and object code. It can optionally
 * point to a parent and a grandparent, each by an instance code and object code pair. It carries
 * three child elements in a fixed order: custom information, which is marked required, then OBS
 * associations and security, which are optional. All members are plain fields with matching
 * accessors and no logic.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InstanceType", propOrder = { "customInformation", "obsAssocs", "security" })
public class InstanceType {

	// Marked required in the schema, but the setter accepts null and nothing here checks it.
	@XmlElement(name = "CustomInformation", required = true)
	protected CustomInformation customInformation;
	@XmlElement(name = "OBSAssocs")
	protected OBSAssocsType obsAssocs;
	@XmlElement(name = "Security")
	protected SecurityType security;
	@XmlAttribute(required = true)
	protected String instanceCode;
	@XmlAttribute(required = true)
	protected String objectCode;
	// The parent and grandparent references are all optional strings. Each level is split into an
	// object code and an instance code, and nothing keeps the two halves of a pair set together.
	@XmlAttribute
	protected String parentObjectCode;
	@XmlAttribute
	protected String parentInstanceCode;
	@XmlAttribute
	protected String grandparentInstanceCode;
	@XmlAttribute
	protected String grandparentObjectCode;

	public CustomInformation getCustomInformation() {
		return customInformation;
	}

	public void setCustomInformation(CustomInformation value) {
		this.customInformation = value;
	}

	// The accessor names use OBSAssocs while the field is obsAssocs. Binding goes through the
	// field, so the XML name comes from its annotation, not from these methods.
	public OBSAssocsType getOBSAssocs() {
		return obsAssocs;
	}

	public void setOBSAssocs(OBSAssocsType value) {
		this.obsAssocs = value;
	}

	public SecurityType getSecurity() {
		return security;
	}

	public void setSecurity(SecurityType value) {
		this.security = value;
	}

	public String getInstanceCode() {
		return instanceCode;
	}

	public void setInstanceCode(String value) {
		this.instanceCode = value;
	}

	public String getObjectCode() {
		return objectCode;
	}

	public void setObjectCode(String value) {
		this.objectCode = value;
	}

	public String getParentObjectCode() {
		return parentObjectCode;
	}

	public void setParentObjectCode(String value) {
		this.parentObjectCode = value;
	}

	public String getParentInstanceCode() {
		return parentInstanceCode;
	}

	public void setParentInstanceCode(String value) {
		this.parentInstanceCode = value;
	}

	public String getGrandparentInstanceCode() {
		return grandparentInstanceCode;
	}

	public void setGrandparentInstanceCode(String value) {
		this.grandparentInstanceCode = value;
	}

	public String getGrandparentObjectCode() {
		return grandparentObjectCode;
	}

	public void setGrandparentObjectCode(String value) {
		this.grandparentObjectCode = value;
	}

}
