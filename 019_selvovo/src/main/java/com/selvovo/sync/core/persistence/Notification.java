package com.selvovo.sync.core.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The notification is used to send the email address(es) on a server-generated email. This element has no impact on synchronization behavior.
 * 
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://selvovo.com/xml/ns/sync/model}documented">
 *       &lt;sequence>
 *         &lt;element ref="{http://selvovo.com/xml/ns/sync/model}email" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="type" use="required" type="{http://selvovo.com/xml/ns/sync/model}notification-type" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "email" })
@XmlRootElement(name = "notification")
public class Notification extends Documented {

    // With FIELD access and no annotation, this maps to repeated "email" elements in propOrder
    // order. Zero elements are allowed.
    protected List<Email> email;
    // Marked required for the schema only. The field is null until it is set or read from XML.
    @XmlAttribute(name = "type", required = true)
    protected NotificationType type;

    /**
     * Gets the value of the email property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB
     * object. This is why there is not a <CODE>set</CODE> method for the email property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getEmail().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Email }
     * 
     * 
     */
    public List<Email> getEmail() {
        // The list is created lazily, so callers always get a non-null, live list to add to.
        if (email == null) {
            email = new ArrayList<Email>();
        }
        return this.email;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link NotificationType }
     * 
     */
    public NotificationType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *            allowed object is {@link NotificationType }
     * 
     */
    public void setType(final NotificationType value) {
        this.type = value;
    }

}
