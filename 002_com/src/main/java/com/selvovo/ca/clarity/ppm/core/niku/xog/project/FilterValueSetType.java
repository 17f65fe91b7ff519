package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for FilterValueSetType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="FilterValueSetType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="filterValue" type="{http://www.niku.com/xog}FilterValueType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="userId" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="default" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="objectId" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="objectInstanceId" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="system" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="sessionId" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="instanceId" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="selected" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="hasUserSubmitted" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="hasPageFilterDefault" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="hasUserSelected" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="timeStamp" type="{http://www.niku.com/xog}DateTimeType" />
 *       &lt;attribute name="objectCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="viewCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="portletInstanceCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterValueSetType", propOrder = { "filterValue" })
public class FilterValueSetType {

	// The schema gives filterValue a minOccurs of 1, so schema-valid output needs at least one
	// entry. An empty list writes no filterValue elements, and the required flag does not add one.
	@XmlElement(required = true)
	protected List<FilterValueType> filterValue;
	// Numeric attributes are boxed, so an absent attribute stays null instead of reading as 0. The
	// same holds for objectId, objectInstanceId, instanceId and timeStamp.
	@XmlAttribute
	protected Integer id;
	@XmlAttribute
	protected String userId;
	// The field cannot be named default because that is a Java keyword. The annotation's name
	// keeps the XML attribute as default, and the accessors are isDefault and setDefault.
	@XmlAttribute(name = "default")
	protected Boolean _default;
	@XmlAttribute
	protected String name;
	@XmlAttribute
	protected String description;
	@XmlAttribute
	protected Integer objectId;
	@XmlAttribute
	protected Integer objectInstanceId;
	@XmlAttribute
	protected Boolean system;
	@XmlAttribute
	protected String sessionId;
	@XmlAttribute
	protected Integer instanceId;
	@XmlAttribute
	protected Boolean selected;
	@XmlAttribute
	protected Boolean hasUserSubmitted;
	@XmlAttribute
	protected Boolean hasPageFilterDefault;
	@XmlAttribute
	protected Boolean hasUserSelected;
	@XmlAttribute
	protected Long timeStamp;
	@XmlAttribute
	protected String objectCode;
	@XmlAttribute
	protected String viewCode;
	@XmlAttribute
	protected String portletInstanceCode;

	/**
	 * Gets the value of the filterValue property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the filterValue property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getFilterValue().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link FilterValueType }
	 * 
	 * 
	 */
	public List<FilterValueType> getFilterValue() {
		// The list is created on first access and is never null afterwards. Entries are marshalled
		// in list order as filterValue elements.
		if (filterValue == null) {
			filterValue = new ArrayList<FilterValueType>();
		}
		return this.filterValue;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setId(Integer value) {
		this.id = value;
	}

	/**
	 * Gets the value of the userId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * Sets the value of the userId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUserId(String value) {
		this.userId = value;
	}

	/**
	 * Gets the value of the default property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isDefault() {
		// No default is applied, so this returns null when the attribute was absent. isSystem and
		// isSelected behave the same way. They differ from the has* getters below, which return a
		// primitive boolean.
		return _default;
	}

	/**
	 * Sets the value of the default property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setDefault(Boolean value) {
		this._default = value;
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
	 * Gets the value of the description property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the objectId property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getObjectId() {
		return objectId;
	}

	/**
	 * Sets the value of the objectId property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setObjectId(Integer value) {
		this.objectId = value;
	}

	/**
	 * Gets the value of the objectInstanceId property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getObjectInstanceId() {
		return objectInstanceId;
	}

	/**
	 * Sets the value of the objectInstanceId property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setObjectInstanceId(Integer value) {
		this.objectInstanceId = value;
	}

	/**
	 * Gets the value of the system property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isSystem() {
		return system;
	}

	/**
	 * Sets the value of the system property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setSystem(Boolean value) {
		this.system = value;
	}

	/**
	 * Gets the value of the sessionId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Sets the value of the sessionId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSessionId(String value) {
		this.sessionId = value;
	}

	/**
	 * Gets the value of the instanceId property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getInstanceId() {
		return instanceId;
	}

	/**
	 * Sets the value of the instanceId property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setInstanceId(Integer value) {
		this.instanceId = value;
	}

	/**
	 * Gets the value of the selected property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isSelected() {
		return selected;
	}

	/**
	 * Sets the value of the selected property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setSelected(Boolean value) {
		this.selected = value;
	}

	/**
	 * Gets the value of the hasUserSubmitted property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isHasUserSubmitted() {
		// An absent attribute reads as false. The field itself stays null, so marshalling omits
		// the attribute instead of writing false.
		if (hasUserSubmitted == null) {
			return false;
		} else {
			return hasUserSubmitted;
		}
	}

	/**
	 * Sets the value of the hasUserSubmitted property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setHasUserSubmitted(Boolean value) {
		this.hasUserSubmitted = value;
	}

	/**
	 * Gets the value of the hasPageFilterDefault property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isHasPageFilterDefault() {
		// Same rule as isHasUserSubmitted: null reads as false and the attribute stays out of the
		// output.
		if (hasPageFilterDefault == null) {
			return false;
		} else {
			return hasPageFilterDefault;
		}
	}

	/**
	 * Sets the value of the hasPageFilterDefault property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setHasPageFilterDefault(Boolean value) {
		this.hasPageFilterDefault = value;
	}

	/**
	 * Gets the value of the hasUserSelected property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isHasUserSelected() {
		// Same rule as isHasUserSubmitted: null reads as false and the attribute stays out of the
		// output.
		if (hasUserSelected == null) {
			return false;
		} else {
			return hasUserSelected;
		}
	}

	/**
	 * Sets the value of the hasUserSelected property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setHasUserSelected(Boolean value) {
		this.hasUserSelected = value;
	}

	/**
	 * Gets the value of the timeStamp property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getTimeStamp() {
		return timeStamp;
	}

	/**
	 * Sets the value of the timeStamp property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setTimeStamp(Long value) {
		this.timeStamp = value;
	}

	/**
	 * Gets the value of the objectCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getObjectCode() {
		return objectCode;
	}

	/**
	 * Sets the value of the objectCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setObjectCode(String value) {
		this.objectCode = value;
	}

	/**
	 * Gets the value of the viewCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getViewCode() {
		return viewCode;
	}

	/**
	 * Sets the value of the viewCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setViewCode(String value) {
		this.viewCode = value;
	}

	/**
	 * Gets the value of the portletInstanceCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPortletInstanceCode() {
		return portletInstanceCode;
	}

	/**
	 * Sets the value of the portletInstanceCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPortletInstanceCode(String value) {
		this.portletInstanceCode = value;
	}

}
