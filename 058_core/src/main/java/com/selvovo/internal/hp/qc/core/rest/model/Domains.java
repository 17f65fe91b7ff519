/*
 * Collects the repeated <Domain> children of a <Domains> root into one list, in document order.
 */
package com.selvovo.internal.hp.qc.core.rest.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * ALM REST collection {@code <Domains><Domain .../>...</Domains>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "domain" })
@XmlRootElement(name = "Domains")
public class Domains {

	@XmlElement(name = "Domain")
	protected List<Domain> domain;

	// Creates the list on the first call and returns the live list, not a copy. There is no
	// setter, so callers add or remove domains through this list.
	public List<Domain> getDomain() {
		if (domain == null) {
			domain = new ArrayList<Domain>();
		}
		return this.domain;
	}
}
