package com.selvovo.connector.ca.ppm.model.xog.incident;

import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInfoColumnValue;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInformation;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteSubObjectInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

import org.eclipse.jdt.annotation.Nullable;

@XmlType(name = "Fields")
public class CaPpmWriteIncidentNikuDataBusIncident {

    /**
     * Works on a copy, so the caller's map keeps its description entry. For example, {status=1,
     * description=Text} yields attribute status="1" and element description "Text".
     */
    public CaPpmWriteIncidentNikuDataBusIncident(Map<QName, String> stockFields,
            List<CaPpmWriteCustomInfoColumnValue> customColumns, List<CaPpmWriteSubObjectInstance> subObjects) {
        super();
        this.stockFieldAttributes = new HashMap<QName, String>(stockFields);
        // Only the unqualified key matches; a namespaced description key stays an attribute. With
        // no key, description stays null and no element is written.
        this.description = this.stockFieldAttributes.remove(new QName("description"));
        this.customInformation = new CaPpmWriteCustomInformation(customColumns, subObjects);
    }

    /**
     * Only for JAXB instantiation.
     */
    @SuppressWarnings("unused")
    private CaPpmWriteIncidentNikuDataBusIncident() {
    }

    @XmlAnyAttribute
    @Nullable
    private Map<QName, String> stockFieldAttributes;

    // The description is considered a stock field, but we must have its value saved separate from the
    // stockFieldAttributes so that it gets converted to a text (element) rather than an xml attribute.
    @XmlElement(name = "description")
    @Nullable
    private String description;

    @XmlElement(name = "CustomInformation")
    @Nullable
    private CaPpmWriteCustomInformation customInformation;

}
