/*
 * Holds one change request ready to marshal. Stock fields become arbitrary XML attributes, custom
 * columns become a CustomInformation child element, and projectCode is written as its own
 * attribute.
 */
package com.selvovo.connector.ca.ppm.model.xog.change;

import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInfoColumnValue;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInformation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.namespace.QName;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteChangeRequestNikuDataBusChangeRequest {

    public CaPpmWriteChangeRequestNikuDataBusChangeRequest(Map<QName, String> stockFieldAttributes,
            List<CaPpmWriteCustomInfoColumnValue> customColumns, String projectCode) {
        super();
        // Copies the caller's map so later changes to it do not change what gets marshalled; a
        // null map throws from the HashMap copy constructor.
        this.stockFieldAttributes = new HashMap<QName, String>(stockFieldAttributes);
        this.customInformation = new CaPpmWriteCustomInformation(customColumns);
        this.projectCode = projectCode;
    }

    @SuppressWarnings("unused")
    private CaPpmWriteChangeRequestNikuDataBusChangeRequest() {
    }

    /**
     * Each entry is marshalled as an attribute named by its QName key, so an entry with key name
     * and value Fix login gives name="Fix login" on the changeRequest element.
     */
    @XmlAnyAttribute
    @Nullable
    private Map<QName, String> stockFieldAttributes;

    @XmlElement(name = "CustomInformation")
    @Nullable
    private CaPpmWriteCustomInformation customInformation;

    /**
     * Written as an attribute alongside the stock-field attributes, not as a child element.
     */
    @XmlAttribute(name = "projectCode")
    @Nullable
    private String projectCode;

}
