/*
 * Marks the parameterless GetVersion SOAP request body; the element has no children.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "GetVersion", namespace = "urn:sbmappservices72")
public class GetVersionRequest extends SoapBody {
}
