package com.selvovo.sync.core.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://selvovo.com/xml/ns/sync/model}expression">
 *       &lt;choice maxOccurs="unbounded">
 *         &lt;element ref="{http://selvovo.com/xml/ns/sync/model}condition"/>
 *         &lt;element ref="{http://selvovo.com/xml/ns/sync/model}nary"/>
 *       &lt;/choice>
 *       &lt;attribute name="operator" use="required" type="{}operator"/>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "conditionOrNary" })
@XmlRootElement(name = "nary")
public class Nary extends Expression {

    // JAXB picks the element name from the runtime type: Condition becomes "condition" and Nary
    // becomes "nary". Any other Expression subclass in this list has no mapping and cannot be
    // marshalled.
    @XmlElements({ @XmlElement(name = "condition", type = Condition.class),
            @XmlElement(name = "nary", type = Nary.class) })
    protected List<Expression> conditionOrNary;
    // The schema marks operator as required, but nothing here checks it. A nary read without the
    // attribute has a null operator.
    @XmlAttribute(name = "operator")
    protected String operator;

    /**
     * Gets the value of the conditionOrNary property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB
     * object. This is why there is not a <CODE>set</CODE> method for the conditionOrNary property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getConditionOrNary().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Nary } {@link Condition }
     * 
     * 
     */
    public List<Expression> getConditionOrNary() {
        // The list is created on first access, so this never returns null. Until then the field
        // stays null.
        if (conditionOrNary == null) {
            conditionOrNary = new ArrayList<Expression>();
        }
        // This is the live list, so callers add or remove children through it. Children may be
        // nested Nary instances, to any depth.
        return this.conditionOrNary;
    }

    /**
     * Gets the value of the operator property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOperator() {
        return operator;
    }

    /**
     * Sets the value of the operator property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setOperator(final String value) {
        this.operator = value;
    }

}
