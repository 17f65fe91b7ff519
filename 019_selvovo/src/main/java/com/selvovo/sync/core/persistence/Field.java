package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A simple key value pair field
 * <p>
 * <p>
 * Java class for anonymous complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 * &lt;complexContent>
 *     &lt;extension base="{}documented">
 *     &lt;attribute name="id" use="required"/>
 *     &lt;attribute name="value" use="required"/>
 *     &lt;/extension>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "field")
public class Field extends Documented {

	@XmlAttribute(name = "id", required = true)
	protected String id;
	@XmlAttribute(name = "value", required = true)
	protected String value;

	/**
	 * No null check is made. The required flag on the id and value attributes is not enforced when
	 * a field is created here.
	 */
	public static Field create(String id, String value) {
		Field field = new Field();
		field.setId(id);
		field.setValue(value);
		return field;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

}
