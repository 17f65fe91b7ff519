/*
 * Empty JAXB body that matches the updateWorkItemResponse root and reads none of the reply's
 * content.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "updateWorkItemResponse")
public class PolarionUpdateWorkItemResponse extends SoapBody {
}
