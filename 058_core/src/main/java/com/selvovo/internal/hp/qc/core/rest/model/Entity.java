/*
 * Models one <Entity> element as a tree. A Fields block holds named fields, and each field has
 * zero or more text values. RelatedEntities blocks hold Relation entries, and each Relation nests
 * a further Entity, so the structure recurses to any depth. JAXB fills everything through field
 * access, and propOrder writes Fields before RelatedEntities when marshalling. The collection
 * getters create their lists on first use and return them live, so code builds an entity by adding
 * to those lists.
 */
package com.selvovo.internal.hp.qc.core.rest.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * One ALM REST entity: {@code <Entity Type="defect"><Fields><Field Name="id"><Value>1</Value></Field></Fields>
 * <RelatedEntities><Relation Alias="..."><Entity .../></Relation></RelatedEntities></Entity>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "fields", "relatedEntities" })
@XmlRootElement(name = "Entity")
public class Entity {

	// Null until it is set or unmarshalled. Unlike the list getters, getFields does not create it.
	@XmlElement(name = "Fields", required = true)
	protected Fields fields;

	@XmlElement(name = "RelatedEntities")
	protected List<RelatedEntities> relatedEntities;

	@XmlAttribute(name = "Type", required = true)
	protected String type;

	public Fields getFields() {
		return fields;
	}

	public void setFields(Fields value) {
		this.fields = value;
	}

	public List<RelatedEntities> getRelatedEntities() {
		if (relatedEntities == null) {
			relatedEntities = new ArrayList<RelatedEntities>();
		}
		return this.relatedEntities;
	}

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

	// Static nested, so JAXB can create it without an enclosing Entity. It binds the <Fields>
	// wrapper inside an entity.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "field" })
	public static class Fields {

		@XmlElement(name = "Field")
		protected List<Field> field;

		public List<Field> getField() {
			if (field == null) {
				field = new ArrayList<Field>();
			}
			return this.field;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "value" })
		public static class Field {

			// A field can carry any number of <Value> elements, kept in document order. An empty
			// list means the field had no value element.
			@XmlElement(name = "Value")
			protected List<Value> value;

			@XmlAttribute(name = "Name", required = true)
			protected String name;

			public List<Value> getValue() {
				if (value == null) {
					value = new ArrayList<Value>();
				}
				return this.value;
			}

			public String getName() {
				return name;
			}

			public void setName(String value) {
				this.name = value;
			}

			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "value" })
			public static class Value {

				// @XmlValue maps the element's text, so <Value>1</Value> yields "1". Alias and
				// ReferenceValue come from attributes and have only getters, so they are filled
				// only when JAXB unmarshals.
				@XmlValue
				protected String value;

				@XmlAttribute(name = "Alias")
				protected String alias;

				@XmlAttribute(name = "ReferenceValue")
				protected String referenceValue;

				public String getValue() {
					return value;
				}

				public void setValue(String value) {
					this.value = value;
				}

				public String getAlias() {
					return alias;
				}

				public String getReferenceValue() {
					return referenceValue;
				}
			}
		}
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "relation" })
	public static class RelatedEntities {

		@XmlElement(name = "Relation")
		protected List<Relation> relation;

		public List<Relation> getRelation() {
			if (relation == null) {
				relation = new ArrayList<Relation>();
			}
			return this.relation;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "entity" })
		public static class Relation {

			// Each relation holds one nested Entity, and this is where the model recurses. This
			// field has no setter and is filled only by unmarshalling.
			@XmlElement(name = "Entity")
			protected Entity entity;

			@XmlAttribute(name = "Alias")
			protected String alias;

			public Entity getEntity() {
				return entity;
			}

			public String getAlias() {
				return alias;
			}
		}
	}
}
