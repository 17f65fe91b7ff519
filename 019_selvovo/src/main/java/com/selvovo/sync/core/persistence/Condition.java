package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Condition that is the smallest boolean expression follows:
 * 
 * <pre>
 * a op b
 * where
 *   a is an attribute and b is a value
 *   op is the operator
 * </pre>
 * 
 * 
 * <p>
 * Java class for anonymous complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 * &lt;complexContent>
 *     &lt;extension base="{}expression">
 *     &lt;attribute name="operator" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;attribute name="attribute-id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;attribute name="attribute-key" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;attribute name="value" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "condition")
public class Condition extends Expression {

	/**
	 * The operator is kept as a free string and is not checked against any set of operators here.
	 */
	@XmlAttribute(name = "operator")
	protected String operator;
	/**
	 * The attribute id and the attribute key are both optional. Either one, both, or neither may
	 * be set.
	 */
	@XmlAttribute(name = "attribute-id")
	protected String attributeId;
	@XmlAttribute(name = "attribute-key")
	protected String attributeKey;
	/**
	 * The value is stored as the raw attribute text, with no parsing or type conversion here.
	 */
	@XmlAttribute(name = "value")
	protected String value;

	/**
	 * @return the operator
	 */

	public String getOperator() {
		return operator;
	}

	/**
	 * @param operator
	 *            the operator to set
	 */
	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * @return the attributeId
	 */
	public String getAttributeId() {
		return attributeId;
	}

	/**
	 * @param attributeId
	 *            the attributeId to set
	 */
	public void setAttributeId(String attributeId) {
		this.attributeId = attributeId;
	}

	/**
	 * @return the attributeKey
	 */
	public String getAttributeKey() {
		return attributeKey;
	}

	/**
	 * @param attributeKey
	 *            the attributeKey to set
	 */
	public void setAttributeKey(String attributeKey) {
		this.attributeKey = attributeKey;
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
