/*
 * Empty request body for the getUsers call, identified only by its root element name.
 */
package com.selvovo.connector.polarion.alm.model.project.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "getUsers")
public class PolarionGetUsersRequest extends SoapBody {

}
