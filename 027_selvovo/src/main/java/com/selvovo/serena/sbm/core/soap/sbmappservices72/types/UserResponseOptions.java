package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for UserResponseOptions complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserResponseOptions", propOrder = { "multiOption" })
public class UserResponseOptions extends UserSingleResponseOptions implements Serializable {

	private final static long serialVersionUID = -7946210449913835927L;
	// Written after the elements inherited from UserSingleResponseOptions. Null omits it, and as a
	// plain field it cannot be sent as nil.
	protected MultipleOption multiOption;

	/**
	 * Gets the value of the multiOption property.
	 * 
	 * @return possible object is {@link MultipleOption }
	 * 
	 */
	public MultipleOption getMultiOption() {
		return multiOption;
	}

	/**
	 * Sets the value of the multiOption property.
	 * 
	 * @param value
	 *            allowed object is {@link MultipleOption }
	 * 
	 */
	public void setMultiOption(MultipleOption value) {
		this.multiOption = value;
	}

}
