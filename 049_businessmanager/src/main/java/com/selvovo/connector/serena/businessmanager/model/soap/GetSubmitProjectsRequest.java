/*
 * SOAP body asking for the projects available for submission into one table. The table is named by
 * its database name, wrapped in a TableIdentifier.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.TableIdentifier;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "GetSubmitProjects", namespace = "urn:sbmappservices72")
public class GetSubmitProjectsRequest extends SoapBody {
    @XmlElement(name = "table", namespace = "urn:sbmappservices72")
    private TableIdentifier tableId;

    /**
     * The plain string becomes the TableIdentifier's dbName element, so its table-number id stays
     * empty in the request.
     */
    public GetSubmitProjectsRequest(String tableId) {
        this.tableId = new TableIdentifier(tableId);
    }

	public GetSubmitProjectsRequest() {
    }
}
