/*
 * Empty reply body for createAttachmentResponse; only its root name is bound.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "createAttachmentResponse")
public class PolarionCreateAttachmentResponse extends SoapBody {

}
