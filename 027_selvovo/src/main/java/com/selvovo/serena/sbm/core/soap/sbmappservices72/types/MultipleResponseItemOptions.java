package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * &lt;p&gt;Java class for MultipleResponseItemOptions complex type.
 * 
 * &lt;p&gt;The following schema fragment specifies the expected content
 * contained within this class.
 * 
 * &lt;pre&gt;
 * &amp;lt;complexType name="MultipleResponseItemOptions"&amp;gt;
 *   &amp;lt;complexContent&amp;gt;
 *     &amp;lt;extension base="{urn:sbmappservices72}ResponseItemOptions"&amp;gt;
 *       &amp;lt;sequence&amp;gt;
 *         &amp;lt;element name="multiOption" type="{urn:sbmappservices72}MultipleOption" minOccurs="0"/&amp;gt;
 *       &amp;lt;/sequence&amp;gt;
 *     &amp;lt;/extension&amp;gt;
 *   &amp;lt;/complexContent&amp;gt;
 * &amp;lt;/complexType&amp;gt;
 * &lt;/pre&gt;
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MultipleResponseItemOptions", propOrder = { "multiOption" })
public class MultipleResponseItemOptions extends ResponseItemOptions
		implements Serializable {

	// Changing this value makes earlier serialized instances unreadable.
	private static final long serialVersionUID = -7946210449913835927L;
	// Unannotated, so it maps to an optional multiOption element, and null omits it. Elements
	// inherited from ResponseItemOptions are written before it.
	protected MultipleOption multiOption;

	/**
	 * Gets the value of the multiOption property.
	 * 
	 * @return possible object is {@link MultipleOption
	 *         }
	 * 
	 */
	public MultipleOption getMultiOption() {
		return multiOption;
	}

	/**
	 * Sets the value of the multiOption property.
	 * 
	 * @param value
	 *            allowed object is {@link MultipleOption
	 *            }
	 * 
	 */
	public void setMultiOption(MultipleOption value) {
		this.multiOption = value;
	}

}
