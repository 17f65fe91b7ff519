/*
 * Root type for the WriteIncidentResponse element in the XOG Object namespace; it declares no
 * members, so its mapping comes from the shared abstract write response.
 */
package com.selvovo.connector.ca.ppm.model.xog.incident;

import com.selvovo.connector.ca.ppm.model.xog.CaPpmAbstractWriteResponse;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "WriteIncidentResponse", namespace = "http://www.niku.com/xog/Object")
public class CaPpmWriteIncidentResponse extends CaPpmAbstractWriteResponse {

}
