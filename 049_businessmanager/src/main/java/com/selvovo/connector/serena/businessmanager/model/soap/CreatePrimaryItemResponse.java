/*
 * JAXB root for CreatePrimaryItemResponse. It adds only the element name to ItemHolderResponse.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "CreatePrimaryItemResponse", namespace = "urn:sbmappservices72")
public class CreatePrimaryItemResponse extends ItemHolderResponse {

}
