/*
 * SOAP body for a project write, marshalled as the WriteProject element in the XOG object
 * namespace, with the task data bus as its NikuDataBus child.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "WriteProject", namespace = PpmXogNamespaces.OBJECT_NAMESPACE)
public class PpmWriteTaskRequest extends SoapBody {

    public PpmWriteTaskRequest(PpmWriteTaskNikuDataBus nikuDataBus) {
        this.nikuDataBus = nikuDataBus;
    }

    @XmlElement(name = "NikuDataBus")
    private PpmWriteTaskNikuDataBus nikuDataBus;

    @SuppressWarnings("unused")
    private PpmWriteTaskRequest() {
        // For jaxb
    }

}
