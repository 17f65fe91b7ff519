/*
 * Root element General, which carries an optional author string and an optional added date as
 * attributes.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "General")
public class General {

	@XmlAttribute
	protected String addedBy;
	@XmlAttribute
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar addedDate;

	public String getAddedBy() {
		return addedBy;
	}

	public void setAddedBy(String value) {
		this.addedBy = value;
	}

	public XMLGregorianCalendar getAddedDate() {
		return addedDate;
	}

	public void setAddedDate(XMLGregorianCalendar value) {
		this.addedDate = value;
	}

}
