package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Project export root type
 * 
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}Header"/>
 *         &lt;element ref="{}Projects" minOccurs="0"/>
 *         &lt;element ref="{}XOGOutput" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "header", "projects", "xogOutput" })
@XmlRootElement(name = "NikuDataBus")
public class ProjectNikuDataBus {

	// Header is the only required child, yet setHeader accepts null. propOrder fixes the output
	// order as Header, then Projects, then XOGOutput.
	@XmlElement(name = "Header", required = true)
	protected Header header;
	// Optional. A null value writes no Projects element.
	@XmlElement(name = "Projects")
	protected Projects projects;
	// Optional. JAXB reads the field and its element name, so the getXOGOutput and setXOGOutput
	// spelling does not affect the XML.
	@XmlElement(name = "XOGOutput")
	protected ProjectXOGOutput xogOutput;

	/**
	 * Gets the value of the header property.
	 * 
	 * @return possible object is {@link Header }
	 * 
	 */
	public Header getHeader() {
		return header;
	}

	/**
	 * Sets the value of the header property.
	 * 
	 * @param value
	 *            allowed object is {@link Header }
	 * 
	 */
	public void setHeader(Header value) {
		this.header = value;
	}

	/**
	 * Gets the value of the projects property.
	 * 
	 * @return possible object is {@link Projects }
	 * 
	 */
	public Projects getProjects() {
		return projects;
	}

	/**
	 * Sets the value of the projects property.
	 * 
	 * @param value
	 *            allowed object is {@link Projects }
	 * 
	 */
	public void setProjects(Projects value) {
		this.projects = value;
	}

	/**
	 * Gets the value of the XOGOutput property.
	 * 
	 * @return possible object is {@link ProjectXOGOutput }
	 * 
	 */
	public ProjectXOGOutput getXOGOutput() {
		return xogOutput;
	}

	/**
	 * Sets the value of the XOGOutput property.
	 * 
	 * @param value
	 *            allowed object is {@link ProjectXOGOutput }
	 * 
	 */
	public void setXOGOutput(ProjectXOGOutput value) {
		this.xogOutput = value;
	}

}
