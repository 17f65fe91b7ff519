/*
 * Is one entry of an entity's RelatedEntities, pairing an Alias attribute with the nested Entity
 * that it names.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.Objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Relation")
public class AlmRelation {
	@XmlAttribute(name = "Alias")
	private String alias;

	/**
	 * Holds a full AlmEntity, so relations can nest entities to any depth.
	 */
	@XmlElement(name = "Entity")
	private AlmEntity entity;

	public String getAlias() {
		return alias;
	}

	public AlmEntity getEntity() {
		return entity;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this).add("alias", alias).add("entity", entity).toString();
	}

	/**
	 * 
	 * Define JAXB-only constructor.
	 * 
	 */
	AlmRelation() {
		// JAXB-only empty constructor
	}
}
