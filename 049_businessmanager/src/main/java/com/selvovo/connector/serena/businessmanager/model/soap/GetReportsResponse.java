/*
 * Binds the GetReportsResponse SOAP body, whose return element JAXB unmarshals into a private
 * ReportsReturn field.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.ReportsReturn;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "GetReportsResponse", namespace = "urn:sbmappservices72")
public class GetReportsResponse extends SoapBody {
    @Nullable
    @XmlElement(name = "return", namespace = "urn:sbmappservices72")
    private ReportsReturn reportsReturn;

    /**
     * Throws NullPointerException if the reply lacked a return element; only unmarshalling sets
     * the field, since the class offers no setter or constructor for it.
     */
    public ReportsReturn getReportsReturn() {
        return Preconditions.checkNotNull(reportsReturn);
    }
}
