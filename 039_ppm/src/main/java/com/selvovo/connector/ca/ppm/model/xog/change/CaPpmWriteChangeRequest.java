/*
 * JAXB root element WriteChange in the XOG Object namespace, sent as a SOAP body. It carries one
 * change-request NikuDataBus, which the caller builds first and passes to the public constructor.
 */
package com.selvovo.connector.ca.ppm.model.xog.change;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "WriteChange", namespace = "http://www.niku.com/xog/Object")
public class CaPpmWriteChangeRequest extends SoapBody {

    public CaPpmWriteChangeRequest(CaPpmWriteChangeRequestNikuDataBus nikuDataBus) {
        super();
        this.nikuDataBus = nikuDataBus;
    }

    /**
     * JAXB needs this no-argument constructor when it unmarshals; it leaves nikuDataBus null.
     */
    @SuppressWarnings("unused")
    private CaPpmWriteChangeRequest() {
    }

    @XmlElement(name = "NikuDataBus")
    @Nullable
    private CaPpmWriteChangeRequestNikuDataBus nikuDataBus;
}
