/*
 * Names the TransitionItemResponse root element and inherits the single-item return binding and
 * its getter.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "TransitionItemResponse", namespace = "urn:sbmappservices72")
public class TransitionItemResponse extends ItemHolderResponse {
}
