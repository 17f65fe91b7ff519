package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *          The dependency between tasks defines how the start date and/or the
 *          finish date of a task depend on the other task. For example, a
 *          finish-to-start (FS) dependency means that the start date of this
 *          task (the successor) depends on the finish date of the other task
 *          (the predecessor). In other words, this task cannot start until the
 *          other task finishes. Finish-to-Finish (FF) means the finish date of
 *          this task depends on the finish date of the other task. In other
 *          words, this task cannot finish until the other task finishes.
 * 
 *          When referencing a task in another project (dependency), use the
 *          PredProjectID attribute for the predecessor and SuccProjectID
 *          attribute for the successor to point to other projects. For example,
 *          if the successor task (Task3) is in a different project (Proj1), and
 *          the predecessor task (Task2) and its project (Proj2) already exist
 *          it will look like this.
 * 
 *          <p>
 *          Java class for anonymous complex type.
 * 
 *          <p>
 *          The following schema fragment specifies the expected content
 *          contained within this class.
 * 
 *          <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="predTaskID" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="succTaskID" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="predProjectID" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="succProjectID" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="lag" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;attribute name="lag-type" type="{http://www.w3.org/2001/XMLSchema}string" />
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
@XmlRootElement(name = "Dependency")
public class Dependency {

	/**
	 * predTaskID and succTaskID are required by the schema but not enforced on set. A null value
	 * is left out of the output.
	 */
	@XmlAttribute(required = true)
	protected String predTaskID;
	@XmlAttribute(required = true)
	protected String succTaskID;
	@XmlAttribute
	protected String predProjectID;
	@XmlAttribute
	protected String succProjectID;
	@XmlAttribute
	protected String type;
	/**
	 * Boxed so that an absent attribute stays null. getLag then reports 0.0, while the field and
	 * the marshalled XML stay empty.
	 */
	@XmlAttribute
	protected Float lag;
	/**
	 * A Java field name cannot contain a hyphen, so the XML name "lag-type" is mapped explicitly.
	 */
	@XmlAttribute(name = "lag-type")
	protected String lagType;
	@XmlAttribute
	protected Boolean delete;

	/**
	 * Gets the value of the predTaskID property.
	 * 
	 * possible object is {@link String }
	 * 
	 */
	public String getPredTaskID() {
		return predTaskID;
	}

	/**
	 * Sets the value of the predTaskID property.
	 * 
	 * allowed object is {@link String }
	 * 
	 */
	public void setPredTaskID(String value) {
		this.predTaskID = value;
	}

	/**
	 * Gets the value of the succTaskID property.
	 * 
	 * possible object is {@link String }
	 * 
	 */
	public String getSuccTaskID() {
		return succTaskID;
	}

	/**
	 * Sets the value of the succTaskID property.
	 * 
	 * allowed object is {@link String }
	 * 
	 */
	public void setSuccTaskID(String value) {
		this.succTaskID = value;
	}

	/**
	 * Gets the value of the predProjectID property.
	 * 
	 * possible object is {@link String }
	 * 
	 */
	public String getPredProjectID() {
		return predProjectID;
	}

	/**
	 * Sets the value of the predProjectID property.
	 * 
	 * allowed object is {@link String }
	 * 
	 */
	public void setPredProjectID(String value) {
		this.predProjectID = value;
	}

	/**
	 * Gets the value of the succProjectID property.
	 * 
	 * possible object is {@link String }
	 * 
	 */
	public String getSuccProjectID() {
		return succProjectID;
	}

	/**
	 * Sets the value of the succProjectID property.
	 * 
	 * allowed object is {@link String }
	 * 
	 */
	public void setSuccProjectID(String value) {
		this.succProjectID = value;
	}

	/**
	 * Gets the value of the type property.
	 * 
	 * possible object is {@link String }
	 * 
	 */
	public String getType() {
		// An absent type reads as "finish-start", but only through this getter. The field stays
		// null, so marshalling still omits the attribute.
		if (type == null) {
			return "finish-start";
		} else {
			return type;
		}
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * allowed object is {@link String }
	 * 
	 */
	public void setType(String value) {
		this.type = value;
	}

	/**
	 * Gets the value of the lag property.
	 * 
	 * possible object is {@link Float }
	 * 
	 */
	public float getLag() {
		// The value is unboxed for callers, and null yields 0.0F. Passing null to setLag restores
		// that default instead of storing zero.
		if (lag == null) {
			return 0.0F;
		} else {
			return lag;
		}
	}

	/**
	 * Sets the value of the lag property.
	 * 
	 * allowed object is {@link Float }
	 * 
	 */
	public void setLag(Float value) {
		this.lag = value;
	}

	/**
	 * Gets the value of the lagType property.
	 * 
	 * possible object is {@link String }
	 * 
	 */
	public String getLagType() {
		// null reads as "days". As with type, the default is never written back to the field.
		if (lagType == null) {
			return "days";
		} else {
			return lagType;
		}
	}

	/**
	 * Sets the value of the lagType property.
	 * 
	 * allowed object is {@link String }
	 * 
	 */
	public void setLagType(String value) {
		this.lagType = value;
	}

	/**
	 * Gets the value of the delete property.
	 * 
	 * possible object is {@link Boolean }
	 * 
	 */
	public Boolean isDelete() {
		// Unlike type, lag and lagType, no default applies here. This returns null when the
		// attribute is absent.
		return delete;
	}

	/**
	 * Sets the value of the delete property.
	 * 
	 * allowed object is {@link Boolean }
	 * 
	 */
	public void setDelete(Boolean value) {
		this.delete = value;
	}

}
