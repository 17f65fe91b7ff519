/*
 * Wraps user information from the SOAP service and reads its numeric id, login id and display
 * name, each as a string, from the nested user identifier element.
 */
package com.selvovo.internal.serena.sbm.core.model;

import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.UserIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.UserInfo;

import java.io.Serializable;

public class SbmUser implements Serializable {

	private static final long serialVersionUID = -2057846118753848692L;
	private final UserInfo user;

	public SbmUser(UserInfo user) {
		this.user = user;
	}

	public String getUserId() {
		return user.getId().getValue().getId().toString();
	}

	public String getLoginId() {
		return user.getId().getValue().getLoginId().getValue().toString();
	}

	public String getDisplayName() {
		return user.getId().getValue().getDisplayName().getValue().toString();
	}

}
