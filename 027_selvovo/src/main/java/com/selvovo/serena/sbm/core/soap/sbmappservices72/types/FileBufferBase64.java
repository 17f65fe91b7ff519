package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type FileBufferBase64 (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FileBufferBase64", propOrder = { "data" })
public class FileBufferBase64 implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    protected byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

}
