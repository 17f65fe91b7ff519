/*
 * Marks the parameterless GetTables SOAP request body, which JAXB writes as an empty element.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "GetTables", namespace = "urn:sbmappservices72")
public class GetTablesRequest extends SoapBody {
}
