/*
 * Maps a Relation element: the Alias attribute names the relation and the nested Entity holds the
 * related entity, so relations and entities nest recursively.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Relation")
public class HpAlmRelation {

	@XmlAttribute(name = "Alias")
	private @Nullable String alias;

	@XmlElement(name = "Entity")
	private @Nullable HpAlmEntity entity;

	HpAlmRelation() {
		// for jaxb
	}

	/**
	 * Throws NullPointerException when the attribute was absent, which also stops
	 * HpAlmEntity.getRelationForAlias while it scans.
	 */
	public String getAlias() {
		return Preconditions.checkNotNull(alias);
	}

	public HpAlmEntity getEntity() {
		return Preconditions.checkNotNull(entity);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("alias", alias).add("entity", entity).toString();
	}

}
