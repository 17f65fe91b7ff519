package com.selvovo.sync.core.persistence;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * FIELD access makes JAXB bind the fields directly, so the lazy initialisation in the getters does
 * not run during unmarshalling. propOrder fixes the order of child elements when marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "repository", "attachmentMapping", "timeWorked", "attributeMapping",
		"attributeHandler", "any" })
@XmlRootElement(name = "task-mapping")
public class TaskMapping extends Documented {

	// Required by the schema. The validator expects exactly two entries, addressed through
	// Position.
	@XmlElement(required = true)
	protected List<Repository> repository;
	@XmlElement(name = "attachment-mapping")
	protected AttachmentMapping attachmentMapping;
	@XmlElement(name = "time-worked")
	protected TimeWorked timeWorked;
	@XmlElement(name = "attribute-mapping")
	protected List<AttributeMapping> attributeMapping;
	@XmlElement(name = "attribute-handler")
	protected List<AttributeHandler> attributeHandler;
	// Unrecognised child elements are kept here so they survive a read and write. With lax,
	// elements of known types become objects and the rest stay DOM elements.
	@XmlAnyElement(lax = true)
	protected List<Object> any;
	@XmlAttribute(required = true)
	protected String id;
	@XmlAttribute(name = "display-name")
	protected String displayName;
	@XmlAttribute(name = "conflict-notification-policy")
	protected ConflictNotificationPolicyType conflictNotificationPolicy;
	@XmlAttribute(name = "person-mapping")
	protected String personMapping;
	@XmlAttribute(name = "conflict-resolution-policy")
	protected ConflictResolutionPolicyType conflictResolutionPolicy;
	@XmlAttribute(name = "from-template-id")
	protected String fromTemplateId;
	// Boolean, so an absent attribute stays null. isTemplate() treats null as false.
	@XmlAttribute
	protected Boolean template;
	// Holds attributes not bound to a field. It is final and never null.
	@XmlAnyAttribute
	private final Map<QName, String> otherAttributes = new HashMap<QName, String>();

	// FIRST and SECOND are indices 0 and 1 of the repository list.
	public static enum Position {
		FIRST(0), SECOND(1);
		private final int index;

		private Position(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		/**
		 * Returns the other side. The default branch is reachable only if a constant is added. A
		 * null position makes the switch throw NullPointerException.
		 */
		public static Position getComplement(Position position) {
			switch (position) {
			case FIRST:
				return SECOND;
			case SECOND:
				return FIRST;
			default:
				throw new IllegalStateException();
			}
		}
	}

	// Never returns null. It returns the live list, so changes to it alter this mapping.
	public List<Repository> getRepository() {
		if (repository == null) {
			repository = new ArrayList<Repository>();
		}
		return this.repository;
	}

	/**
	 * Gets the value of the attachmentMapping property.
	 * 
	 * @return possible object is {@link AttachmentMapping }
	 * 
	 */
	public AttachmentMapping getAttachmentMapping() {
		return attachmentMapping;
	}

	/**
	 * Sets the value of the attachmentMapping property.
	 * 
	 * @param value
	 *            allowed object is {@link AttachmentMapping }
	 * 
	 */
	public void setAttachmentMapping(AttachmentMapping value) {
		this.attachmentMapping = value;
	}

	/**
	 * Gets the value of the timeWorked property.
	 * 
	 * @return possible object is {@link TimeWorked }
	 * 
	 */
	public TimeWorked getTimeWorked() {
		return timeWorked;
	}

	/**
	 * Sets the value of the timeWorked property.
	 * 
	 * @param value
	 *            allowed object is {@link TimeWorked }
	 * 
	 */
	public void setTimeWorked(TimeWorked value) {
		this.timeWorked = value;
	}

	/**
	 * Gets the value of the attributeMapping property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
	 * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
	 * the attributeMapping property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAttributeMapping().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link AttributeMapping }
	 * 
	 * 
	 */
	public List<AttributeMapping> getAttributeMapping() {
		if (attributeMapping == null) {
			attributeMapping = new ArrayList<AttributeMapping>();
		}
		return this.attributeMapping;
	}

	/**
	 * Gets the value of the attributeHandler property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
	 * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
	 * the attributeHandler property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAttributeHandler().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link AttributeHandler }
	 * 
	 * 
	 */
	public List<AttributeHandler> getAttributeHandler() {
		if (attributeHandler == null) {
			attributeHandler = new ArrayList<AttributeHandler>();
		}
		return this.attributeHandler;
	}

	/**
	 * Gets the value of the any property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
	 * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
	 * the any property.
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
	 * Objects of the following type(s) are allowed in the list {@link Object }
	 * 
	 * 
	 */
	public List<Object> getAny() {
		if (any == null) {
			any = new ArrayList<Object>();
		}
		return this.any;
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
	 * Gets the value of the displayName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Sets the value of the displayName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDisplayName(String value) {
		this.displayName = value;
	}

	/**
	 * Gets the value of the conflictNotificationPolicy property.
	 * 
	 * @return possible object is {@link ConflictNotificationPolicyType }
	 * 
	 */
	public ConflictNotificationPolicyType getConflictNotificationPolicy() {
		return conflictNotificationPolicy;
	}

	/**
	 * Sets the value of the conflictNotificationPolicy property.
	 * 
	 * @param value
	 *            allowed object is {@link ConflictNotificationPolicyType }
	 * 
	 */
	public void setConflictNotificationPolicy(ConflictNotificationPolicyType value) {
		this.conflictNotificationPolicy = value;
	}

	/**
	 * Gets the value of the personMapping property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPersonMapping() {
		return personMapping;
	}

	/**
	 * Sets the value of the personMapping property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPersonMapping(String value) {
		this.personMapping = value;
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

	/*
	 * Identifier of the template which this task mapping is based on.
	 */
	public String getFromTemplateId() {
		return fromTemplateId;
	}

	/*
	 * Identifier of the template which this task mapping is based on.
	 */
	public void setFromTemplateId(String value) {
		this.fromTemplateId = value;
	}

	/**
	 * @return true if this is a task mapping is based on a template.
	 */
	public boolean isTemplateBased() {
		// Only presence counts, so an empty from-template-id still makes the mapping
		// template-based.
		if (getFromTemplateId() != null) {
			return true;
		}
		return false;
	}

	/**
	 * @return true if this is a template.
	 */
	public boolean isTemplate() {
		// Unboxing a null Boolean would throw, so an absent attribute means false.
		if (template == null) {
			return false;
		}
		return template;
	}

	/**
	 * Marks this mapping as a template.
	 */
	public void setTemplate(Boolean value) {
		this.template = value;
	}

	/**
	 * Gets a map that contains attributes that aren't bound to any typed property on this class.
	 * 
	 * <p>
	 * the map is keyed by the name of the attribute and the value is the string value of the attribute.
	 * 
	 * the map returned by this method is live, and you can add new attribute by updating the map directly. Because of
	 * this design, there's no setter.
	 * 
	 * 
	 * @return always non-null
	 */
	public Map<QName, String> getOtherAttributes() {
		return otherAttributes;
	}

	/**
	 * From a given abstract position, get the appropriate repository configuration.
	 */
	public Repository getRepository(Position position) {
		List<Repository> repositories = getRepository();
		// Throws IllegalStateException when the list is too short. For example, SECOND needs a
		// size above 1, so a single repository fails.
		Preconditions.checkState(repositories.size() > position.getIndex());
		return repositories.get(position.getIndex());
	}

	// Creates two entries, one per repository, both not syncing incoming attachments. This matches
	// the validator's two-entry rule. An existing attachment mapping is left unchanged whatever
	// its size.
	public void ensureAttachmentMapping() {
		if (attachmentMapping == null) {
			attachmentMapping = new AttachmentMapping();
			AttachmentMapping.Repository repo1 = new AttachmentMapping.Repository();
			repo1.setSyncIncomingAttachments(false);
			AttachmentMapping.Repository repo2 = new AttachmentMapping.Repository();
			repo2.setSyncIncomingAttachments(false);
			attachmentMapping.getRepository().add(repo1);
			attachmentMapping.getRepository().add(repo2);
		}
	}

	/*
	 * Add an attribute-mapping to the task-mapping.
	 */
	public List<AttributeMapping> addAttributeMapping(AttributeMapping attributeMapping) {
		// Throws NullPointerException for null. The returned list is the live list.
		Preconditions.checkNotNull(attributeMapping);
		List<AttributeMapping> attributeMappings = getAttributeMapping();
		attributeMappings.add(attributeMapping);
		return attributeMappings;
	}

	/*
	 * Add an AttributeHandler to the task-mapping.
	 */
	public List<AttributeHandler> addAttributeHandler(AttributeHandler attributeHandler) {
		// Throws NullPointerException for null. The returned list is the live list.
		Preconditions.checkNotNull(attributeHandler);
		List<AttributeHandler> attributeHandlers = getAttributeHandler();
		attributeHandlers.add(attributeHandler);
		return attributeHandlers;
	}

}
