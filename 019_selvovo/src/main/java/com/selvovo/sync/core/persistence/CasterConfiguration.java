package com.selvovo.sync.core.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Element;

/**
 * Describes a specific caster configuration.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{}model-node">
 *       &lt;sequence>
 *         &lt;element name="group-default-attribute-id" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="source-format" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="target-format" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element ref="{}map" minOccurs="0"/>
 *         &lt;element ref="{}any" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "groupDefaultAttributeId", "sourceFormat", "targetFormat", "map", "any" })
@XmlRootElement(name = "caster-configuration")
public class CasterConfiguration extends ModelNode {

	// The child elements are written in the propOrder sequence: group-default-attribute-id,
	// source-format, target-format, map, any. A field renamed here must also be renamed in
	// propOrder, or the context fails to build.
	@XmlElement(name = "group-default-attribute-id")
	protected String groupDefaultAttributeId;
	@XmlElement(name = "source-format")
	protected String sourceFormat;
	@XmlElement(name = "target-format")
	protected String targetFormat;
	// This is the nested CasterConfiguration.Map, not java.util.Map, and it is bound to an
	// optional "map" element, so it is null when that element is absent.
	protected Map map;
	// This is the nested Any wrapper, bound to an optional "any" element, and it is null when that
	// element is absent.
	protected Any any;
	// The name is an XML attribute rather than a child element, so it takes no part in propOrder.
	@XmlAttribute(name = "name")
	protected String name;

	/**
	 * Gets the value of the groupDefaultAttributeId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGroupDefaultAttributeId() {
		return groupDefaultAttributeId;
	}

	/**
	 * Sets the value of the groupDefaultAttributeId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGroupDefaultAttributeId(String value) {
		this.groupDefaultAttributeId = value;
	}

	/**
	 * Gets the value of the sourceFormat property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSourceFormat() {
		return sourceFormat;
	}

	/**
	 * Sets the value of the sourceFormat property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSourceFormat(String value) {
		this.sourceFormat = value;
	}

	/**
	 * Gets the value of the targetFormat property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTargetFormat() {
		return targetFormat;
	}

	/**
	 * Sets the value of the targetFormat property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTargetFormat(String value) {
		this.targetFormat = value;
	}

	/**
	 * Gets the value of the map property.
	 * 
	 * @return possible object is {@link Map }
	 * 
	 */
	public Map getMap() {
		return map;
	}

	/**
	 * Sets the value of the map property.
	 * 
	 * @param value
	 *            allowed object is {@link Map }
	 * 
	 */
	public void setMap(Map value) {
		this.map = value;
	}

	/**
	 * Gets the value of the any property.
	 * 
	 * @return possible object is {@link Any }
	 * 
	 */
	public Any getAny() {
		return any;
	}

	/**
	 * Sets the value of the any property.
	 * 
	 * @param value
	 *            allowed object is {@link Any }
	 * 
	 */
	public void setAny(Any value) {
		this.any = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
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
	 *     &lt;extension base="{}model-node">
	 *       &lt;sequence>
	 *         &lt;any               processContents='lax' maxOccurs="unbounded" minOccurs="0"/>
	 *       &lt;/sequence>
	 *     &lt;/extension>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "any" })
	public static class Any extends ModelNode {

		// Every child element of "any" is kept as a raw DOM Element, in document order, without
		// being bound to a class.
		@XmlAnyElement
		protected List<Element> any;

		/**
		 * Gets the value of the any property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you
		 * make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE>
		 * method for the any property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getAny().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list {@link Element }
		 * 
		 * 
		 */
		public List<Element> getAny() {
			// The list is created lazily, so an empty "any" element yields an empty live list
			// rather than null.
			if (any == null) {
				any = new ArrayList<Element>();
			}
			return any;
		}

	}

	/**
	 * This map is used to express a mapping between attribute values.
	 * <p>
	 * For instance, to configure mapping between priorities, entries are listed with the source value as key and the
	 * target value as value:
	 * 
	 * <pre>
	 * &lt;Map>
	 *    &lt;Entry key="Critical" value="1"/>
	 *    &lt;Entry key="High" value="2"/>
	 * &lt;/Map>
	 * </pre>
	 * <p>
	 * To configure mapping between people from one source to another, the same technique is used, providing as key the
	 * source person and the value is the target person.
	 * 
	 * <pre>
	 * &lt;Map>
	 *    &lt;Entry key="abc" value="def"/>
	 *    &lt;Entry key="xyz" value="123"/>
	 * &lt;/Map>
	 * </pre>
	 * <p>
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;extension base="{}model-node">
	 *       &lt;sequence>
	 *         &lt;element ref="{}entry" maxOccurs="unbounded" minOccurs="0"/>
	 *       &lt;/sequence>
	 *       &lt;attribute name="file" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="map-by-label" type="{http://www.w3.org/2001/XMLSchema}boolean" />
	 *     &lt;/extension>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "entry" })
	public static class Map extends ModelNode {

		// Entries stay in document order. This is a list rather than a keyed map, so duplicate
		// keys are all kept and none is collapsed here.
		protected List<Entry> entry;
		@XmlAttribute(name = "file")
		protected String file;
		// Null means the map-by-label attribute was absent.
		@XmlAttribute(name = "map-by-label")
		protected Boolean mapByLabel;

		/**
		 * Gets the value of the entry property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you
		 * make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE>
		 * method for the entry property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getEntry().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list {@link Entry }
		 * 
		 * 
		 */
		public List<Entry> getEntry() {
			// The list is created lazily, so a map with no entries yields an empty live list
			// rather than null.
			if (entry == null) {
				entry = new ArrayList<Entry>();
			}
			return this.entry;
		}

		/**
		 * Gets the value of the file property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getFile() {
			return file;
		}

		/**
		 * Sets the value of the file property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setFile(String value) {
			this.file = value;
		}

		/**
		 * Gets the value of the mapByLabel property.
		 * 
		 * @return the mapByLabel flag, {@code false} if not set
		 * 
		 */
		public boolean isMapByLabel() {
			// An absent map-by-label attribute reads as false.
			if (mapByLabel == null) {
				return false;
			} else {
				return mapByLabel;
			}
		}

		/**
		 * Sets the value of the mapByLabel property.
		 * 
		 * @param value
		 *            allowed object is {@link Boolean }
		 * 
		 */
		public void setMapByLabel(Boolean value) {
			this.mapByLabel = value;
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
		 *     &lt;extension base="{}model-node">
		 *       &lt;attribute name="key" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *     &lt;/extension>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Entry extends ModelNode {

			/**
			 * Neither setter checks for null, so a key or value can still be null when an Entry is
			 * built in code.
			 */
			@XmlAttribute(name = "key", required = true)
			protected String key;
			@XmlAttribute(name = "value", required = true)
			protected String value;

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
			 * Gets the value of the value property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getValue() {
				return value;
			}

			/**
			 * Sets the value of the value property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setValue(String value) {
				this.value = value;
			}

		}

	}

}
