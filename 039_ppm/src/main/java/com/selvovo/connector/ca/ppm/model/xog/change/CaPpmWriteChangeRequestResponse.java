/*
 * Root type for the WriteChangeResponse element in the XOG Object namespace; it declares no
 * members, so its whole mapping comes from the shared abstract write response.
 */
package com.selvovo.connector.ca.ppm.model.xog.change;

import com.selvovo.connector.ca.ppm.model.xog.CaPpmAbstractWriteResponse;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "WriteChangeResponse", namespace = "http://www.niku.com/xog/Object")
public class CaPpmWriteChangeRequestResponse extends CaPpmAbstractWriteResponse {

}
