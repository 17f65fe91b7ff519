/*
 * Empty reply body, bound by name in the impl namespace; nothing is read from it.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "createCommentNewResponse", namespace = "http://ws.polarion.com/TrackerWebService-impl")
public class PolarionCreateCommentNewResponse extends SoapBody {

}
