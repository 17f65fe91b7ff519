package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 *                 To link a project under a particular task of the project for
 *                         which the Import XOG file is submitted.
 * 			
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="projectID" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="taskID" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="succeedingTaskID" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="readOnly" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="delete" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Subproject")
public class Subproject {

	/**
	 * The schema requires projectID, but nothing here rejects null. An unset value is omitted from
	 * the output rather than reported.
	 */
	@XmlAttribute(required = true)
	protected String projectID;
	/**
	 * taskID and succeedingTaskID are optional. Each stays null unless set and is then left out of
	 * the XML.
	 */
	@XmlAttribute
	protected String taskID;
	@XmlAttribute
	protected String succeedingTaskID;
	/**
	 * readOnly is plain text, not a boolean. Any string is stored and written unchanged, and no
	 * set of allowed values is checked.
	 */
	@XmlAttribute
	protected String readOnly;
	/**
	 * The Boolean wrapper lets an absent attribute remain null instead of false. Null is omitted
	 * when written.
	 */
	@XmlAttribute
	protected Boolean delete;

	/**
	 * Gets the value of the projectID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProjectID() {
		return projectID;
	}

	/**
	 * Sets the value of the projectID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setProjectID(String value) {
		this.projectID = value;
	}

	/**
	 * Gets the value of the taskID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTaskID() {
		return taskID;
	}

	/**
	 * Sets the value of the taskID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTaskID(String value) {
		this.taskID = value;
	}

	/**
	 * Gets the value of the succeedingTaskID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSucceedingTaskID() {
		return succeedingTaskID;
	}

	/**
	 * Sets the value of the succeedingTaskID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSucceedingTaskID(String value) {
		this.succeedingTaskID = value;
	}

	/**
	 * Gets the value of the readOnly property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getReadOnly() {
		return readOnly;
	}

	/**
	 * Sets the value of the readOnly property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setReadOnly(String value) {
		this.readOnly = value;
	}

	/**
	 * Gets the value of the delete property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isDelete() {
		// This returns the stored Boolean, so it is null when the attribute was absent. Unboxing
		// it in a condition then throws NullPointerException.
		return delete;
	}

	/**
	 * Sets the value of the delete property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setDelete(Boolean value) {
		this.delete = value;
	}

}
