/*
 * Root element Header for a message. It has two required attributes, version and externalSource,
 * three optional string attributes, and a repeatable list of Args children created on demand.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "args" })
@XmlRootElement(name = "Header")
public class Header {

	// This field has no annotation, so under FIELD access it still binds as a repeated child
	// element with the default name args.
	protected List<Args> args;
	// version and externalSource are marked required in the schema, but nothing here checks that
	// they are set before marshalling.
	@XmlAttribute(required = true)
	protected String version;
	@XmlAttribute(required = true)
	protected String externalSource;
	@XmlAttribute
	protected String action;
	@XmlAttribute
	protected String objectType;
	@XmlAttribute
	protected String processCode;

	// Created on first call so it is never null. Callers fill it in place because there is no
	// setter.
	public List<Args> getArgs() {
		if (args == null) {
			args = new ArrayList<Args>();
		}
		return this.args;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String value) {
		this.version = value;
	}

	public String getExternalSource() {
		return externalSource;
	}

	public void setExternalSource(String value) {
		this.externalSource = value;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String value) {
		this.action = value;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String value) {
		this.objectType = value;
	}

	public String getProcessCode() {
		return processCode;
	}

	public void setProcessCode(String value) {
		this.processCode = value;
	}

}
