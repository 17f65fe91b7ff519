/*
 * Request body for the getUser call, sending the ID in an element named userID after the field;
 * the no-arg constructor serves JAXB.
 */
package com.selvovo.connector.polarion.alm.model.project.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "getUser")
public class PolarionGetUserRequest extends SoapBody {

	@XmlElement
	private String userID;

	public PolarionGetUserRequest() {
	}

	public PolarionGetUserRequest(@NonNull String userID) {
		this.userID = userID;
	}

}
