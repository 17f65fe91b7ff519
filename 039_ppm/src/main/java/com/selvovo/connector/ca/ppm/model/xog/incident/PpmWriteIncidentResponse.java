/*
 * JAXB root for the WriteIncidentResponse element in the XOG Object namespace; it declares nothing
 * itself and inherits every mapping from PpmAbstractWriteResponse.
 */
package com.selvovo.connector.ca.ppm.model.xog.incident;

import com.selvovo.connector.ca.ppm.model.xog.PpmAbstractWriteResponse;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "WriteIncidentResponse", namespace = "http://www.niku.com/xog/Object")
public class PpmWriteIncidentResponse extends PpmAbstractWriteResponse {
}
