package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM administration web service type PrivilegeHolder (urn:sbmadminservices72),
// written from its callers and its ObjectFactory; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PrivilegeHolder", propOrder = { "privilege", "status" })
public class PrivilegeHolder implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    protected PrivilegeInfo privilege;
    protected List<Status> status;

    public PrivilegeInfo getPrivilege() {
        return privilege;
    }

    public void setPrivilege(PrivilegeInfo value) {
        this.privilege = value;
    }

    public List<Status> getStatus() {
        if (status == null) {
            status = new ArrayList<Status>();
        }
        return this.status;
    }

}
