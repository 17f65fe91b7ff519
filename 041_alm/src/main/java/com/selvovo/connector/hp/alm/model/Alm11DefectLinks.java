/*
 * Holds the defect-link elements under a defect-links root and turns each into an AlmEntity,
 * keeping their order.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "defect-links")
public class Alm11DefectLinks {

	@XmlElement(name = "defect-link")
	private List<Alm11DefectLink> links;

	public List<Alm11DefectLink> getLinks() {
		return links;
	}

	public List<AlmEntity> asEntities() {
		List<AlmEntity> entities = Lists.newArrayList();
		// JAXB leaves links null when the XML has no defect-link element, so this returns an empty
		// list in that case.
		if (links != null) {
			for (Alm11DefectLink link : links) {
				entities.add(link.asEntity());
			}
			return entities;
		}
		return entities;
	}
}
