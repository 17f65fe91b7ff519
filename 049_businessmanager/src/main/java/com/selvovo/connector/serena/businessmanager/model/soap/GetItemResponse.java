/*
 * JAXB root for GetItemResponse. It adds only the element name to ItemHolderResponse.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "GetItemResponse", namespace = "urn:sbmappservices72")
public class GetItemResponse extends ItemHolderResponse {

}
