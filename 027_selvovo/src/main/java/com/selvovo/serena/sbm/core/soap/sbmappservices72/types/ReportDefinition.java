package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type ReportDefinition (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReportDefinition", propOrder = { "column" })
public class ReportDefinition implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    protected List<Field> column;

    public List<Field> getColumn() {
        if (column == null) {
            column = new ArrayList<Field>();
        }
        return this.column;
    }

}
