/*
 * Request body for getAllEnumOptionsForId, sending a project id and an enum id as child elements;
 * the no-argument constructor is for JAXB.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "getAllEnumOptionsForId")
public class PolarionGetAllEnumOptionsForIdRequest extends SoapBody {

    @XmlElement
    private String projectID;

    @XmlElement
    private String enumId;

    public PolarionGetAllEnumOptionsForIdRequest() {

    }

    public PolarionGetAllEnumOptionsForIdRequest(@NonNull String projectID, @NonNull String enumId) {
        this.projectID = projectID;
        this.enumId = enumId;
    }

}
