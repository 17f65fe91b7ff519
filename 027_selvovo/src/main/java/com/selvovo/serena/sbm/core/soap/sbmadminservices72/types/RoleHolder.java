package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM administration web service type RoleHolder (urn:sbmadminservices72),
// written from its callers and its ObjectFactory; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RoleHolder", propOrder = { "role", "status" })
public class RoleHolder implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    protected RoleInfo role;
    protected List<Status> status;

    public RoleInfo getRole() {
        return role;
    }

    public void setRole(RoleInfo value) {
        this.role = value;
    }

    public List<Status> getStatus() {
        if (status == null) {
            status = new ArrayList<Status>();
        }
        return this.status;
    }

}
