/*
 * Holds one property constraint of a resource shape as a bean that JAXB binds to XML elements in
 * the open-services core and Dublin Core terms namespaces. The two list fields have no setters, so
 * callers fill them by adding to the list their getters create on first use. The type parameter T
 * is the Java type of the property's values and is also kept in javaType, which never reaches XML.
 */
package org.eclipse.lyo.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * With NONE access only annotated fields are bound, so a field added without XmlElement is
 * silently skipped by both reading and writing.
 */
@XmlRootElement(namespace = "http://open-services.net/ns/core#", name = "Property")
@XmlAccessorType(XmlAccessType.NONE)
public class Property<T> {
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "description")
	private String description;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "title")
	private String title;
	/**
	 * allowedValues links to a separate value set, while each allowedValue element adds one entry
	 * to inlinedAllowedValues; both may appear in the same document and nothing here merges them.
	 */
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "allowedValues")
	private Resource<AllowedValues<T>> allowedValues;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "allowedValue")
	private List<T> inlinedAllowedValues;
	/**
	 * The type attribute binds this element with the Resource mapping rather than by T.
	 */
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "defaultValue", type = Resource.class)
	private T defaultValue;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "hidden")
	private Boolean hidden;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "isMemberProperty")
	private Boolean memberProperty;
	/**
	 * Marked required for schema generation only; the setters accept null and nothing here checks
	 * that name, occurs, propertyDefinition or valueType were set.
	 */
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "name", required = true)
	private String name;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "maxSize")
	private Integer maxSize;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "occurs", required = true)
	private Resource<Object> occurs;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "propertyDefinition", required = true)
	private Resource<Object> propertyDefinition;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "range")
	private List<Resource<Object>> ranges;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "readOnly")
	private Boolean readOnly;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "representation")
	private Resource<Object> representation;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "valueType", required = true)
	private Resource<Object> valueType;

	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "valueShape")
	private Resource<ResourceShape> valueShape;

	/**
	 * Not bound under NONE access and marked transient as well, so an XML round trip drops it and
	 * it must be set again afterwards.
	 */
	@XmlTransient
	private Class<T> javaType;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Resource<AllowedValues<T>> getAllowedValues() {
		return allowedValues;
	}

	public void setAllowedValues(Resource<AllowedValues<T>> allowedValues) {
		this.allowedValues = allowedValues;
	}

	public T getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(T defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Returns the stored Boolean, which is null when the element was absent, so unboxing it to
	 * boolean throws NullPointerException; isMemberProperty and isReadOnly behave the same way.
	 */
	public Boolean isHidden() {
		return hidden;
	}

	public void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}

	public Boolean isMemberProperty() {
		return memberProperty;
	}

	public void setMemberProperty(Boolean memberProperty) {
		this.memberProperty = memberProperty;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(Integer maxSize) {
		this.maxSize = maxSize;
	}

	public Resource<Object> getOccurs() {
		return occurs;
	}

	public void setOccurs(Resource<Object> occurs) {
		this.occurs = occurs;
	}

	public Resource<Object> getPropertyDefinition() {
		return propertyDefinition;
	}

	public void setPropertyDefinition(Resource<Object> propertyDefinition) {
		this.propertyDefinition = propertyDefinition;
	}

	public Boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}

	public Resource<Object> getRepresentation() {
		return representation;
	}

	public void setRepresentation(Resource<Object> representation) {
		this.representation = representation;
	}

	public Resource<Object> getValueType() {
		return valueType;
	}

	public void setValueType(Resource<Object> valueType) {
		this.valueType = valueType;
	}

	public Resource<ResourceShape> getValueShape() {
		return valueShape;
	}

	public void setValueShape(Resource<ResourceShape> valueShape) {
		this.valueShape = valueShape;
	}

	public Class<T> getJavaType() {
		return javaType;
	}

	public void setJavaType(Class<T> javaType) {
		this.javaType = javaType;
	}

	/**
	 * Created on first call and then reused, so the result is never null and additions to it
	 * change this object; JAXB fills the field directly when reading.
	 */
	public List<T> getInlinedAllowedValues() {
		if (inlinedAllowedValues == null) {
			inlinedAllowedValues = new ArrayList<T>();
		}
		return inlinedAllowedValues;
	}
	
	public List<Resource<Object>> getRanges() {
		if (ranges == null) {
			ranges = new ArrayList<>();
		}
		return ranges;
	}

	/**
	 * Uses the title only; String.valueOf gives the text "null" when no title was read, rather
	 * than throwing.
	 */
	public String toString() {
		return String.valueOf(title);
	}
}
