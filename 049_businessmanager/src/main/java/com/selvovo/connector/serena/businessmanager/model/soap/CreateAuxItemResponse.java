/*
 * JAXB root for the CreateAuxItemResponse reply. It adds only the element name to
 * ItemHolderResponse.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "CreateAuxItemResponse", namespace = "urn:sbmappservices72")
public class CreateAuxItemResponse extends ItemHolderResponse {

}
