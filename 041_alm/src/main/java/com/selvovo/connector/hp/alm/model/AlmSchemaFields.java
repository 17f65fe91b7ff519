package com.selvovo.connector.hp.alm.model;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A representation of an HP ALM entity description.
 * 
 */
@XmlRootElement(name = "Fields")
public class AlmSchemaFields {

	/**
	 * Stays null, not empty, when the response holds no Field elements.
	 */
	@XmlElement(name = "Field")
	private List<AlmSchemaField> fields;

	public List<AlmSchemaField> getFields() {
		return fields;
	}

}
