/*
 * One risk element of a risk write. Unlike the resource model, all stock field attributes stay on
 * this element without any split. Custom column values go into a CustomInformation child element,
 * and the project code becomes the projectCode attribute.
 */
package com.selvovo.connector.ca.ppm.model.xog.risk;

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

public class CaPpmWriteRiskNikuDataBusRisk {

    @XmlAnyAttribute
    @Nullable private Map<QName, String> stockFieldAttributes;

    @XmlElement(name = "CustomInformation")
    @Nullable private CaPpmWriteCustomInformation customInformation;

    @XmlAttribute(name = "projectCode")
    @Nullable private String projectCode;

    public CaPpmWriteRiskNikuDataBusRisk(Map<QName, String> stockFieldAttributes,
            List<CaPpmWriteCustomInfoColumnValue> customColumns, String projectCode) {
        // Copies the map, so later changes to the caller's map do not change the XML written for
        // this risk.
        this.stockFieldAttributes = new HashMap<>(stockFieldAttributes);
        // customInformation is never null after this constructor, even for an empty list.
        this.customInformation = new CaPpmWriteCustomInformation(customColumns);
        this.projectCode = projectCode;
    }

    @SuppressWarnings("unused")
    private CaPpmWriteRiskNikuDataBusRisk() {
        // for jaxb
    }
}
