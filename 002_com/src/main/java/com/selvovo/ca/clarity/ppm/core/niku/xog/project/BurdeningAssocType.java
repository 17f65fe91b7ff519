package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BurdeningAssocType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="BurdeningAssocType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="transactionType" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="burdeningMatrix" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="exchangeRateType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BurdeningAssocType")
public class BurdeningAssocType {

    /**
     * transactionType is schema-required but not checked here. Field names become attribute names,
     * so renaming a field changes the XML.
     */
    @XmlAttribute(required = true)
    protected String transactionType;
    /**
     * burdeningMatrix and exchangeRateType are optional, and null leaves them out of the output.
     */
    @XmlAttribute
    protected String burdeningMatrix;
    @XmlAttribute
    protected String exchangeRateType;

    /**
     * @return possible object is {@link String }
     * 
     */
    public String getTransactionType() {
        return transactionType;
    }

    /**
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTransactionType(String value) {
        this.transactionType = value;
    }

    /**
     * @return possible object is {@link String }
     * 
     */
    public String getBurdeningMatrix() {
        return burdeningMatrix;
    }

    /**
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setBurdeningMatrix(String value) {
        this.burdeningMatrix = value;
    }

    /**
     * @return possible object is {@link String }
     * 
     */
    public String getExchangeRateType() {
        return exchangeRateType;
    }

    /**
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setExchangeRateType(String value) {
        this.exchangeRateType = value;
    }

}
