package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "_return" })
@XmlRootElement(name = "TransitionItemsResponse")
public class TransitionItemsResponse implements Serializable {

	private final static long serialVersionUID = -7946210449913835927L;
	// Each entry becomes one return element, and an empty list writes no return elements at all,
	// despite required being set.
	@XmlElement(name = "return", required = true)
	protected List<TTItemHolder> _return;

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
	 * Objects of the following type(s) are allowed in the list {@link TTItemHolder }
	 * 
	 * 
	 */
	public List<TTItemHolder> getReturn() {
		// Created on first call, so callers never get null. The returned list is the live field.
		if (_return == null) {
			_return = new ArrayList<TTItemHolder>();
		}
		return this._return;
	}

}
