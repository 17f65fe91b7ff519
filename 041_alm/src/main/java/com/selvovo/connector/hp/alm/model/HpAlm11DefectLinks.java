/*
 * Holds the links read from a defect-links element and converts them, in document order, into
 * generic entities through each link's asEntity.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Encapsulates defect-links document.
 */
@XmlRootElement(name = "defect-links")
public class HpAlm11DefectLinks {

	@XmlElement(name = "defect-link")
	private @Nullable List<HpAlm11DefectLink> links;

	/**
	 * An absent defect-link list leaves the field null, so an empty immutable list is returned
	 * instead; adding to that empty result throws.
	 */
	public List<HpAlm11DefectLink> getLinks() {
		return MoreObjects.firstNonNull(links, ImmutableList.<HpAlm11DefectLink> of());
	}

	public List<HpAlmEntity> asEntities() {
		List<HpAlmEntity> entities = Lists.newArrayList();
		for (HpAlm11DefectLink link : getLinks()) {
			entities.add(link.asEntity());
		}
		return entities;
	}
}
