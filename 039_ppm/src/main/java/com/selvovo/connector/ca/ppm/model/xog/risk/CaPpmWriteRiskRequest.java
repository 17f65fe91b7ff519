/*
 * SOAP body for the XOG WriteRisk call, in the niku Object namespace. Its only child element is
 * the NikuDataBus passed to the constructor. JAXB uses the private constructor when reading XML.
 */
package com.selvovo.connector.ca.ppm.model.xog.risk;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "WriteRisk", namespace = "http://www.niku.com/xog/Object")
public class CaPpmWriteRiskRequest extends SoapBody {

    @XmlElement(name = "NikuDataBus")
    @Nullable private CaPpmWriteRiskNikuDataBus nikuDataBus;

    public CaPpmWriteRiskRequest(CaPpmWriteRiskNikuDataBus nikuDataBus) {
        this.nikuDataBus = nikuDataBus;
    }

    @SuppressWarnings("unused")
    private CaPpmWriteRiskRequest() {
        // for jaxb
    }
}
