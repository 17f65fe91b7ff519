package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.niku.com/xog}TaskLabor" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "taskLabor" })
@XmlRootElement(name = "Assignments")
public class Assignments {

	// Each item is written as a TaskLabor element. A null list and an empty list both write
	// nothing.
	@XmlElement(name = "TaskLabor")
	protected List<TaskLabor> taskLabor;

	/**
	 * Gets the value of the taskLabor property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the taskLabor property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getTaskLabor().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link TaskLabor }
	 * 
	 * 
	 */
	public List<TaskLabor> getTaskLabor() {
		// The list is created on first access, so callers never get null. The returned list is the
		// live field, and changes to it are what gets marshalled.
		if (taskLabor == null) {
			taskLabor = new ArrayList<TaskLabor>();
		}
		return this.taskLabor;
	}

}
