package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type ResponseItemOptions (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResponseItemOptions", propOrder = { "limitedField" })
@XmlSeeAlso({ MultipleResponseItemOptions.class })
public class ResponseItemOptions extends Options implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    protected List<FieldIdentifier> limitedField;

    public List<FieldIdentifier> getLimitedField() {
        if (limitedField == null) {
            limitedField = new ArrayList<FieldIdentifier>();
        }
        return this.limitedField;
    }

}
