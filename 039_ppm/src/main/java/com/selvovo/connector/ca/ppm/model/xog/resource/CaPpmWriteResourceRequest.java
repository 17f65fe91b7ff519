/*
 * SOAP body for the XOG WriteResource call, in the niku Object namespace. Its only child element
 * is the NikuDataBus passed to the constructor. The private no-argument constructor lets JAXB
 * create an empty instance when reading XML.
 */
package com.selvovo.connector.ca.ppm.model.xog.resource;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "WriteResource", namespace = "http://www.niku.com/xog/Object")
public class CaPpmWriteResourceRequest extends SoapBody {

    @XmlElement(name = "NikuDataBus")
    @Nullable private CaPpmWriteResourceNikuDataBus nikuDataBus;

    public CaPpmWriteResourceRequest(CaPpmWriteResourceNikuDataBus nikuDataBus) {
        this.nikuDataBus = nikuDataBus;
    }

    @SuppressWarnings("unused")
    private CaPpmWriteResourceRequest() {
        // for jaxb
    }
}
