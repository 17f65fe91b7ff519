/*
 * JAXB root element WriteIncident in the XOG Object namespace, sent as a SOAP body. It carries one
 * incident NikuDataBus, which is built first and passed to the public constructor.
 */
package com.selvovo.connector.ca.ppm.model.xog.incident;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "WriteIncident", namespace = "http://www.niku.com/xog/Object")
public class CaPpmWriteIncidentRequest extends SoapBody {

    public CaPpmWriteIncidentRequest(CaPpmWriteIncidentNikuDataBus nikuDataBus) {
        super();
        this.nikuDataBus = nikuDataBus;
    }

    /**
     * JAXB needs this no-argument constructor when it unmarshals; it leaves nikuDataBus null.
     */
    @SuppressWarnings("unused")
    private CaPpmWriteIncidentRequest() {
    }

    @XmlElement(name = "NikuDataBus")
    @Nullable
    private CaPpmWriteIncidentNikuDataBus nikuDataBus;
}
