/*
 * JAXB root for the DeleteItemsResponse reply. It has no fields, so nothing is read from its body.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "DeleteItemsResponse", namespace = "urn:sbmappservices72")
public class DeleteItemsResponse extends SoapBody {

}
