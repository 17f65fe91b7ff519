package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RuleType", propOrder = { "expression", "condition" })
public class RuleType {

    // expression is required and condition is optional. Both map to lowercase elements named after
    // their fields, expression first.
    @XmlElement(required = true)
    protected ExpressionText expression;
    protected ExpressionText condition;
    // A primitive boolean is never null, so it is always written out. An absent attribute
    // unmarshals as false.
    @XmlAttribute(required = true)
    protected boolean isDefault;
    // delete is a Boolean that stays null and is omitted when absent. isDelete returns that null
    // as is.
    @XmlAttribute
    protected Boolean delete;

    /**
     * Gets the value of the expression property.
     * 
     * @return possible object is {@link ExpressionText }
     * 
     */
    public ExpressionText getExpression() {
	return expression;
    }

    /**
     * Sets the value of the expression property.
     * 
     * @param value
     *            allowed object is {@link ExpressionText }
     * 
     */
    public void setExpression(ExpressionText value) {
	this.expression = value;
    }

    /**
     * Gets the value of the condition property.
     * 
     * @return possible object is {@link ExpressionText }
     * 
     */
    public ExpressionText getCondition() {
	return condition;
    }

    /**
     * Sets the value of the condition property.
     * 
     * @param value
     *            allowed object is {@link ExpressionText }
     * 
     */
    public void setCondition(ExpressionText value) {
	this.condition = value;
    }

    /**
     * Gets the value of the isDefault property.
     * 
     */
    public boolean isIsDefault() {
	return isDefault;
    }

    /**
     * Sets the value of the isDefault property.
     * 
     */
    public void setIsDefault(boolean value) {
	this.isDefault = value;
    }

    /**
     * Gets the value of the delete property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isDelete() {
	return delete;
    }

    /**
     * Sets the value of the delete property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setDelete(Boolean value) {
	this.delete = value;
    }

}
