/*
 * Empty reply body, bound by its root name addAssigneeResponse, with no content read.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "addAssigneeResponse")
public class PolarionAddAssigneeResponse extends SoapBody {

}
