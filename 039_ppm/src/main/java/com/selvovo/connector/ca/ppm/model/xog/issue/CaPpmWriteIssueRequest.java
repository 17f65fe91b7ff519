/*
 * JAXB root element WriteIssue in the XOG Object namespace, sent as a SOAP body. It carries one
 * issue NikuDataBus, which is built first and passed to the public constructor.
 */
package com.selvovo.connector.ca.ppm.model.xog.issue;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "WriteIssue", namespace = "http://www.niku.com/xog/Object")
public class CaPpmWriteIssueRequest extends SoapBody {

    public CaPpmWriteIssueRequest(CaPpmWriteIssueNikuDataBus nikuDataBus) {
        super();
        this.nikuDataBus = nikuDataBus;
    }

    /**
     * JAXB needs this no-argument constructor when it unmarshals; it leaves nikuDataBus null.
     */
    @SuppressWarnings("unused")
    private CaPpmWriteIssueRequest() {
    }

    @XmlElement(name = "NikuDataBus")
    @Nullable
    private CaPpmWriteIssueNikuDataBus nikuDataBus;
}
