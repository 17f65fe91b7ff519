package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM administration web service type GetTypePrivilegesResponse (urn:sbmadminservices72),
// written from its callers and its ObjectFactory; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "_return" })
@XmlRootElement(name = "GetTypePrivilegesResponse")
public class GetTypePrivilegesResponse {

    @XmlElement(name = "return")
    protected List<String> _return;

    public List<String> getReturn() {
        if (_return == null) {
            _return = new ArrayList<String>();
        }
        return this._return;
    }

}
