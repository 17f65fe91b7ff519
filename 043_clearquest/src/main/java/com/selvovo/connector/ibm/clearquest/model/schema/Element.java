/*
 * Models one schema element, read by JAXB from standard XML Schema markup plus attributes in the
 * ClearQuest namespace. Lookups go down through nested parts: child elements come from the complex
 * type's choice, and restriction facets and the fallback base type come from the simple type.
 * Union members come from the simple type's union. An absent part gives an empty list or null
 * instead of an exception, except in the checked accessors.
 */
package com.selvovo.connector.ibm.clearquest.model.schema;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class Element {
	@XmlElement(name = "complexType", namespace="http://www.w3.org/2001/XMLSchema")
	@Nullable
	private ComplexType complexType;
	@XmlElement(name = "simpleType", namespace="http://www.w3.org/2001/XMLSchema")
	@Nullable
	private SimpleType simpleType;
	@XmlAttribute(name = "name")
	@Nullable
	private String name;
	@XmlAttribute(name = "choiceList", namespace="http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/")
	@Nullable
	public String choiceList;
	@XmlAttribute(name = "type")
	@Nullable
	private String type;
	@XmlAttribute(name = "readOnly", namespace="http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/")
	@Nullable
	private Boolean readOnly;
	@XmlAttribute(name = "required", namespace="http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/")
	@Nullable
	private Boolean required;
	@XmlAttribute(name = "systemOwned", namespace="http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/")
	@Nullable
	private Boolean systemOwned;
	@XmlAttribute(name = "refURI", namespace="http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/")
	@Nullable
	private String refUri;

	public List<RestrictionSubElement> getRestrictions() {
		if (simpleType != null) {
			return simpleType.getRestrictions();
		}
		return ImmutableList.of();
	}
	
	public List<Element> getElements() {
		if (complexType != null) {
			return complexType.getElements();
		}
		return ImmutableList.of();
	}
	
	@Nullable
	public ComplexType getSubComplexType() {
		return complexType;
	}
	
	/**
	 * The flags are boxed, so an absent attribute stays null. Boolean.TRUE.equals maps both null
	 * and false to false.
	 */
	public boolean isReadOnly() {
		return Boolean.TRUE.equals(readOnly);
	}
	
	public boolean isRequired() {
		return Boolean.TRUE.equals(required);
	}
	
	public boolean isSystemOwned() {
		return Boolean.TRUE.equals(systemOwned);
	}
	
	@Nullable
	public String getName() {
		return name;
	}
	
	/**
	 * An explicit type attribute takes priority. Otherwise the base of the simple type's
	 * restriction is used: with no type attribute and a restriction base of "xs:string", this
	 * returns "xs:string". It returns null when neither is present.
	 */
	@Nullable
	public String getType() {
		if (type != null) {
			return type;
		}
		return getRestrictionType();
	}
	
	public boolean hasUnion() {
		return simpleType != null && simpleType.getUnion() != null;
	}
	
	public List<SimpleType> getSubSimpleTypes() {
		if (hasUnion()) {
			// hasUnion has just confirmed that simpleType and its union are non-null, so neither
			// checked call throws here.
			return checkNotNull(simpleType).getUnionChecked().getSimpleTypes();
		}
		return ImmutableList.of();
	}
	
	@Nullable
	public String getRefUri() {
		return refUri;
	}
	
	/**
	 * Throws NullPointerException when the refURI attribute is absent. Use getRefUri where the
	 * attribute is optional.
	 */
	public String getRefUriChecked() {
		return checkNotNull(refUri);
	}
	
	@Nullable
	private String getRestrictionType() {
		if (simpleType != null) {
			return simpleType.getRestrictionType();
		}
		return null;
	}
	
}
