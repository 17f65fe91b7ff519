/*
 * Builds the GetSubmitProjects SOAP body for one table, wrapping the caller's table id string in a
 * table identifier.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.SbmTableIdentifier;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "GetSubmitProjects", namespace = "urn:sbmappservices72")
public class SbmGetSubmitProjectsRequest extends SoapBody {

    @XmlElement(name = "table", namespace = "urn:sbmappservices72")
    @Nullable
    private SbmTableIdentifier tableId;

    /**
     * Delegates to SbmTableIdentifier.createWithTableId, so any checks or defaults applied to the
     * id come from that factory.
     */
    public SbmGetSubmitProjectsRequest(String tableId) {
        SbmTableIdentifier tableIdentifier = SbmTableIdentifier.createWithTableId(tableId);
        this.tableId = tableIdentifier;
    }

    public SbmGetSubmitProjectsRequest() {
    }
}
