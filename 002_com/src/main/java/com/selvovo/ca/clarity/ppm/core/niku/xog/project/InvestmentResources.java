/*
 * Root element InvestmentResources that wraps a repeatable list of Resource elements, created
 * lazily by its getter.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "resource" })
@XmlRootElement(name = "InvestmentResources")
public class InvestmentResources {

	@XmlElement(name = "Resource")
	protected List<Resource> resource;

	// Returns the live list, never null. Changes made to it are what gets marshalled.
	public List<Resource> getResource() {
		if (resource == null) {
			resource = new ArrayList<Resource>();
		}
		return this.resource;
	}

}
