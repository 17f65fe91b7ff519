package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for sync-history-trimming-policy complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType name="sync-history-trimming-policy">
 *   <simpleContent>
 *     <extension base="<http://www.w3.org/2001/XMLSchema>string">
 *       <attribute name="policy" use="required" type="{}sync-history-trimming-type" />
 *       <attribute name="param" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     </extension>
 *   </simpleContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "sync-history-trimming-policy")
public class SyncHistoryTrimmingPolicy extends Documented {

    /**
     * The schema requires this attribute, but an instance built in code keeps it null until
     * setPolicy is called.
     */
    @XmlAttribute(name = "policy", required = true)
    protected SyncHistoryTrimmingType policy;
    /**
     * Boxed so that an absent attribute reads as null instead of 0. Callers must check for null
     * before unboxing.
     */
    @XmlAttribute(name = "param")
    protected Integer param;

    /**
     * Gets the value of the policy property.
     * 
     * @return possible object is {@link SyncHistoryTrimmingType }
     * 
     */
    public SyncHistoryTrimmingType getPolicy() {
        return policy;
    }

    /**
     * Sets the value of the policy property.
     * 
     * @param value
     *            allowed object is {@link SyncHistoryTrimmingType }
     * 
     */
    public void setPolicy(SyncHistoryTrimmingType value) {
        this.policy = value;
    }

    /**
     * Gets the value of the param property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getParam() {
        return param;
    }

    /**
     * Sets the value of the param property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setParam(Integer value) {
        this.param = value;
    }

}
