/*
 * Binds the performWorkflowActionResponse root element; the class declares no fields, so no
 * content is read from it.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "performWorkflowActionResponse")
public class PolarionPerformWorkflowActionResponse extends SoapBody {

}
