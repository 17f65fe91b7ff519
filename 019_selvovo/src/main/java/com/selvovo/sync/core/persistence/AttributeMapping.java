package com.selvovo.sync.core.persistence;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{}documented">
 *       &lt;sequence>
 *         &lt;element ref="{}attribute" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}ID" />
 *       &lt;attribute name="key" type="{http://www.w3.org/2001/XMLSchema}ID" />
 *       &lt;attribute name="strategy" type="{}attribute-strategy-type" />
 *       &lt;attribute name="conflict-resolution-policy" type="{}conflict-resolution-policy-type" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "attribute" })
@XmlRootElement(name = "attribute-mapping")
public class AttributeMapping extends Documented {

	// No annotation, so with field access JAXB binds this list to repeated "attribute" elements in
	// document order. Each list index is the index of a TaskMapping.Position, so reordering the
	// elements changes which side each attribute applies to.
	protected List<Attribute> attribute;
	@XmlAttribute(name = "id")
	protected String id;
	@XmlAttribute(name = "key")
	protected String key;
	@XmlAttribute(name = "strategy")
	protected AttributeStrategyType strategy;
	@XmlAttribute(name = "conflict-resolution-policy")
	protected ConflictResolutionPolicyType conflictResolutionPolicy;

	/**
	 * Gets the value of the attribute property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
	 * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the attribute property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAttribute().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Attribute }
	 * 
	 * 
	 */
	public List<Attribute> getAttribute() {
		// The list is created lazily, so a mapping with no attribute elements yields an empty live
		// list rather than null, and items added through it are kept.
		if (attribute == null) {
			attribute = new ArrayList<Attribute>();
		}
		return this.attribute;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setId(String value) {
		this.id = value;
	}

	/**
	 * Gets the value of the key property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Sets the value of the key property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setKey(String value) {
		this.key = value;
	}

	/**
	 * Gets the value of the strategy property.
	 * 
	 * @return possible object is {@link AttributeStrategyType }
	 * 
	 */
	public AttributeStrategyType getStrategy() {
		return strategy;
	}

	/**
	 * Sets the value of the strategy property.
	 * 
	 * @param value
	 *            allowed object is {@link AttributeStrategyType }
	 * 
	 */
	public void setStrategy(AttributeStrategyType value) {
		this.strategy = value;
	}

	/**
	 * Gets the value of the conflictResolutionPolicy property.
	 * 
	 * @return possible object is {@link ConflictResolutionPolicyType }
	 * 
	 */
	public ConflictResolutionPolicyType getConflictResolutionPolicy() {
		return conflictResolutionPolicy;
	}

	/**
	 * Sets the value of the conflictResolutionPolicy property.
	 * 
	 * @param value
	 *            allowed object is {@link ConflictResolutionPolicyType }
	 * 
	 */
	public void setConflictResolutionPolicy(ConflictResolutionPolicyType value) {
		this.conflictResolutionPolicy = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;extension base="{}documented">
	 *       &lt;sequence>
	 *         &lt;element ref="{}caster-configuration" minOccurs="0"/>
	 *       &lt;/sequence>
	 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}ID" />
	 *       &lt;attribute name="key" type="{http://www.w3.org/2001/XMLSchema}ID" />
	 *       &lt;attribute name="caster" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="strategy" type="{}attribute-strategy-type" />
	 *       &lt;attribute name="initial-value" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="sparse" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
	 *     &lt;/extension>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "casterConfiguration" })
	public static class Attribute extends Documented {

		// The caster configuration element is optional, so this stays null when it is absent.
		@XmlElement(name = "caster-configuration")
		protected CasterConfiguration casterConfiguration;
		@XmlAttribute(name = "id")
		protected String id;
		@XmlAttribute(name = "key")
		protected String key;
		@XmlAttribute(name = "caster")
		protected String caster;
		@XmlAttribute(name = "strategy")
		protected AttributeStrategyType strategy;
		@XmlAttribute(name = "initial-value")
		protected String initialValue;
		@XmlAttribute(name = "sparse")
		protected Boolean sparse;

		// A caster wrapped in this delimiter on both ends is a literal value rather than a caster
		// name. For example, "'High'" is the literal High.
		public static final String LITERAL_CASTER_DELIMITER = "'";

		/**
		 * Gets the value of the casterConfiguration property.
		 * 
		 * @return possible object is {@link CasterConfiguration }
		 * 
		 */
		public CasterConfiguration getCasterConfiguration() {
			return casterConfiguration;
		}

		/**
		 * Sets the value of the casterConfiguration property.
		 * 
		 * @param value
		 *            allowed object is {@link CasterConfiguration }
		 * 
		 */
		public void setCasterConfiguration(CasterConfiguration value) {
			this.casterConfiguration = value;
		}

		/**
		 * Gets the value of the id property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getId() {
			return id;
		}

		/**
		 * Sets the value of the id property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setId(String value) {
			this.id = value;
		}

		/**
		 * Gets the value of the key property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getKey() {
			return key;
		}

		/**
		 * Sets the value of the key property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setKey(String value) {
			this.key = value;
		}

		/**
		 * Gets the value of the caster property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getCaster() {
			return caster;
		}

		/**
		 * Sets the value of the caster property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setCaster(String value) {
			this.caster = value;
		}

		/**
		 * Gets the value of the strategy property.
		 * 
		 * @return possible object is {@link AttributeStrategyType }
		 * 
		 */
		public AttributeStrategyType getStrategy() {
			return strategy;
		}

		/**
		 * Sets the value of the strategy property.
		 * 
		 * @param value
		 *            allowed object is {@link AttributeStrategyType }
		 * 
		 */
		public void setStrategy(AttributeStrategyType value) {
			this.strategy = value;
		}

		/**
		 * Gets the value of the initialValue property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getInitialValue() {
			return initialValue;
		}

		/**
		 * Sets the value of the initialValue property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setInitialValue(String value) {
			this.initialValue = value;
		}

		/**
		 * Gets the value of the sparse property.
		 * 
		 * @return the sparse flag, {@code false} if not set
		 * 
		 */
		public boolean isSparse() {
			// Null means the sparse attribute was absent; the schema default of false is applied
			// here rather than in the field.
			if (sparse == null) {
				return false;
			} else {
				return sparse;
			}
		}

		/**
		 * Sets the value of the sparse property.
		 * 
		 * @param value
		 *            allowed object is {@link Boolean }
		 * 
		 */
		public void setSparse(Boolean value) {
			this.sparse = value;
		}

		/**
		 * Assess whether this object has a caster set with the special literal caster delimiters.
		 * 
		 * @return true if caster is set to a literal.
		 */
		public boolean hasLiteralCasterSet() {
			// Both ends must carry the delimiter. "'High" or "High'" is not a literal.
			return caster != null && caster.startsWith(LITERAL_CASTER_DELIMITER)
					&& caster.endsWith(LITERAL_CASTER_DELIMITER);
		}

		/**
		 * Assuming this object uses a literal as the caster, return the literal value, with the delimiters removed.
		 * 
		 * @return the value of the literal
		 * 
		 * @throws IllegalStateException
		 *             if no literal caster is set, or if the caster has just the leading delimiter, or just the
		 *             trailing delimiter.
		 */
		public String getLiteralCasterValue() {
			// Callers must check hasLiteralCasterSet first, or this throws IllegalStateException.
			Preconditions.checkState(hasLiteralCasterSet());
			// Strips one delimiter from each end. For example, "'High'" (length 6) becomes
			// substring(1, 5), which is "High", and "''" becomes the empty string.
			return caster.substring(1, caster.length() - 1);
		}
	}

	/**
	 * Answers whether there is an attribute element for every {@link TaskMapping.Position}.
	 * 
	 * @return true if all attribute elements are present
	 */
	public boolean hasAllAttributeElements() {
		// Only the count is checked, and extra elements beyond the number of positions are
		// accepted. For example, with two positions, a list of 3 passes and a list of 1 fails.
		if (getAttribute().size() >= TaskMapping.Position.values().length) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the attribute element at the index of the given position.
	 * 
	 * @param position
	 * @return the attribute for the given position
	 */
	public Attribute getAttribute(TaskMapping.Position position) {
		List<Attribute> attributes = getAttribute();
		// A short list gives an IllegalStateException here instead of an index error from the
		// list.
		Preconditions.checkState(attributes.size() > position.getIndex());
		return attributes.get(position.getIndex());
	}

	/**
	 * Assuming this is a strategy mapping, answer whether the attribute for the given position will be a write target
	 * (i.e. it is not the target of an IGNORE attribute mapping strategy)
	 * 
	 * @param position
	 * @return true if the attribute for the given position will be a write target
	 */
	public boolean isAttributeWriteTarget(TaskMapping.Position position) {
		Attribute attribute = getAttribute(position);
		// A strategy set on the attribute overrides the strategy set on the mapping. When neither
		// is set, the attribute is written.
		if (attribute.getStrategy() == null) {
			if (getStrategy() == null) {
				return true;
			} else {
				return !getStrategy().equals(AttributeStrategyType.IGNORE);
			}
		} else {
			return !AttributeStrategyType.IGNORE.equals(attribute.getStrategy());
		}
	}

	/**
	 * Answers whether the attribute for the given position is needed.
	 * 
	 * @param position
	 * @return false if the attribute is ignored and the complement uses a literal caster
	 */
	public boolean needsAttribute(TaskMapping.Position position) {
		Preconditions.checkState(hasAllAttributeElements());

		// If we specify using a literal that we ignore (i.e. not mapped), then we don't actually need the data to do the
		// transition so we don't need that attribute in the sparse list.
		boolean isIgnored = getAttribute(position).getStrategy() == AttributeStrategyType.IGNORE;
		// The complement's attribute must also exist, which is why every attribute element is
		// required above. Only the attribute's own strategy is read here; the mapping-level
		// strategy is not consulted.
		boolean isComplementCasterLiteral = getAttribute(TaskMapping.Position.getComplement(position))
				.hasLiteralCasterSet();
		// Returns false only when this side is ignored and the other side supplies a fixed
		// literal; every other combination needs the attribute.
		return !isIgnored || !isComplementCasterLiteral;
	}

}
