package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type UserSingleResponseOptions (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserSingleResponseOptions", propOrder = { "limitedField" })
@XmlSeeAlso({ UserResponseOptions.class })
public class UserSingleResponseOptions extends Options implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    protected List<String> limitedField;

    public List<String> getLimitedField() {
        if (limitedField == null) {
            limitedField = new ArrayList<String>();
        }
        return this.limitedField;
    }

}
