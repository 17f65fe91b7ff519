package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PauseItemsResponse complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PauseItemsResponse", propOrder = { "_return" })
public class PauseItemsResponse implements Serializable {

	// This value must stay unchanged or instances serialized earlier will no longer deserialize.
	// Every class in the package uses the same number, which is fine because the check is made per
	// class.
	private final static long serialVersionUID = -7946210449913835927L;
	// Each list entry is written as its own "return" element, and an empty list writes none.
	@XmlElement(name = "return", required = true)
	protected List<FailedItem> _return;

	/**
	 * Gets the value of the return property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
	 * not a <CODE>set</CODE> method for the return property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getReturn().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link FailedItem }
	 * 
	 * 
	 */
	public List<FailedItem> getReturn() {
		// The list is created on first access, so callers never get null and can add entries
		// without a setter.
		if (_return == null) {
			_return = new ArrayList<FailedItem>();
		}
		return this._return;
	}

}
