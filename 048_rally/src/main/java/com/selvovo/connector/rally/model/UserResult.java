/*
 * A Result with the name, email, user name and network id fields of a user, each read as is from
 * the JSON. Labels and ids still come from Result. toString lists only these five fields, because
 * getToStringHelper starts a new helper without Result's fields.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class UserResult extends Result {

	@SerializedName("FirstName")
	@Nullable
	private String firstName;

	@SerializedName("LastName")
	@Nullable
	private String lastName;

	@SerializedName("EmailAddress")
	@Nullable
	private String emailAddress;

	@SerializedName("UserName")
	@Nullable
	private String userName;

	@SerializedName("NetworkID")
	@Nullable
	private String networkId;

	@Nullable
	public String getFirstName() {
		return firstName;
	}

	@Nullable
	public String getLastName() {
		return lastName;
	}

	@Nullable
	public String getEmailAddress() {
		return emailAddress;
	}

	@Nullable
	public String getUsername() {
		return userName;
	}

	@Nullable
	public String getNetworkId() {
		return networkId;
	}

	@Override
	public String toString() {
		return getToStringHelper().add("firstName", firstName).add("lastName", lastName)
				.add("emailAddress", emailAddress).add("userName", userName).add("networkId", networkId).toString();
	}

}
