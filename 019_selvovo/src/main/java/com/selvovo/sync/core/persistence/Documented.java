package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Describes a model node that can have documentation
 * <p>
 * <p>
 * Java class for documented complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="documented">
 *   &lt;complexContent>
 *     &lt;extension base="{}model-node">
 *       &lt;sequence>
 *         &lt;element name="documentation" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "documented", propOrder = { "documentation" })
@XmlSeeAlso({ AttachmentMapping.Repository.class, AttributeMapping.Attribute.class, SyncHistoryTrimmingPolicy.class,
		Notification.class, AttributeMapping.class, AttachmentMapping.class, ProxyStorage.class, Task.class,
		Field.class, Property.class, Repository.class, TaskMapping.class, SyncModel.class, Query.class,
		RepositoryUrl.class, TimeWorked.class, PersonMapping.class, Job.class })
public class Documented extends ModelNode {

	// The documentation element is optional, so null means it was absent. Every subclass that a
	// context built from this type must bind has to be listed in @XmlSeeAlso above.
	protected String documentation;

	/**
	 * Gets the value of the documentation property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDocumentation() {
		return documentation;
	}

	/**
	 * Sets the value of the documentation property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDocumentation(String value) {
		this.documentation = value;
	}

}
