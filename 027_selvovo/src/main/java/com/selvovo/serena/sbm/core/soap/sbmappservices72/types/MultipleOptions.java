package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * &lt;p&gt;Java class for MultipleOptions complex type.
 * 
 * &lt;p&gt;The following schema fragment specifies the expected content
 * contained within this class.
 * 
 * &lt;pre&gt;
 * &amp;lt;complexType name="MultipleOptions"&amp;gt;
 *   &amp;lt;complexContent&amp;gt;
 *     &amp;lt;extension base="{urn:sbmappservices72}Options"&amp;gt;
 *       &amp;lt;sequence&amp;gt;
 *         &amp;lt;element name="multiOption" type="{urn:sbmappservices72}MultipleOption"/&amp;gt;
 *       &amp;lt;/sequence&amp;gt;
 *     &amp;lt;/extension&amp;gt;
 *   &amp;lt;/complexContent&amp;gt;
 * &amp;lt;/complexType&amp;gt;
 * &lt;/pre&gt;
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MultipleOptions", propOrder = { "multiOption" })
public class MultipleOptions extends Options implements Serializable {

	// Keep this value stable, or instances serialized before a change fail to deserialize.
	private static final long serialVersionUID = -7946210449913835927L;
	// Marked required in the schema, with no default. A null field simply omits the element.
	// Inherited extraOption entries from Options are written before it.
	@XmlElement(required = true)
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
