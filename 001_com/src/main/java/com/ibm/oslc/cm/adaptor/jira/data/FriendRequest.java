/*
 * Holds the fields of a friend (partner server) registration: name, secret, secret type, trusted
 * flag and user id. Instances come from the getInstance factories, which build one from a JSON
 * string or from separate values. Both factory paths end in the defaulting constructor and then
 * apply only the non-empty values, so every string field is "" rather than null unless a setter is
 * later passed null.
 */
package com.ibm.oslc.cm.adaptor.jira.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class FriendRequest {
	
	private String name, secret, secretType, userId;
	private boolean trusted;
	

	// Factory methods
	public static FriendRequest getInstance() {
		return new FriendRequest();
	}
	
	/**
	 * A null or empty string gives a default instance. Otherwise the text must parse to a JSON
	 * object, because of the cast below, and it must contain a "trusted" member, because
	 * get("trusted") is used without a null check.
	 */
	public static FriendRequest getInstance(final String jsonObject) {
		if (jsonObject != null && ! jsonObject.equals("")) {
			final JsonParser parser = new JsonParser();
			final JsonObject friendRequestJSON = (JsonObject) parser.parse(jsonObject);
			return getInstance(
					nullCheckString(friendRequestJSON.get("name")),
					nullCheckString(friendRequestJSON.get("secret")),
					nullCheckString(friendRequestJSON.get("secretType")),
					friendRequestJSON.get("trusted").getAsBoolean(),
					nullCheckString(friendRequestJSON.get("userId")));
		} else {
			return getInstance();
		}
	}
	/**
	 * Turns an absent member or a JSON null into "", so the factory below sees an empty string and
	 * keeps the default. For example, {"secret":null} leaves secret as "".
	 */
	private static String nullCheckString(JsonElement je) {
		if (je == null || je.isJsonNull()) {
			return "";
		} else {
			return je.getAsString();
		}
	}
	/**
	 * Null and "" both mean "not given" and leave the constructor default in place. For example,
	 * (null, "s", "", true, "u") yields name "", secret "s", secretType "", trusted true and
	 * userId "u". The trusted flag is always applied because a primitive cannot be missing.
	 */
	public static FriendRequest getInstance(final String name, final String secret, 
			final String secretType, final boolean trusted, final String userId){
		final FriendRequest friendRequest = new FriendRequest();
		
		if(name !=null && !name.equals("") ){
			friendRequest.setName(name);
		}
		if(secret !=null && !secret.equals("") ){
			friendRequest.setSecret(secret);
		}
		if(secretType !=null && !secretType.equals("") ){
			friendRequest.setSecretType(secretType);
		}
		friendRequest.setTrusted(trusted);
		if(userId !=null && !userId.equals("") ){
			friendRequest.setUserId(userId);
		}
		
		return friendRequest;
	}
	/**
	 * Stores the arguments as given, with no empty or null checks, unlike the factory.
	 * JIRAOAuthConfig calls it to copy an existing request.
	 */
	protected FriendRequest(final String name, final String secret, final String secretType,
			final boolean trusted, final String userId) {
		super();
		this.name = name;
		this.secret = secret;
		this.secretType = secretType;
		this.trusted = trusted;
		this.userId = userId;
	}
	
	/**
	 * Every string starts as "" and trusted as false; the factories depend on these defaults for
	 * any value they skip.
	 */
	public FriendRequest() {
		name = "";
		secret = "";
		secretType = "";
		trusted = false;
		userId = "";
	}
	
	public String getName() {
		return name;
	}
	public void setName(final String name) {
		this.name = name;
	}
	public String getSecret() {
		return secret;
	}
	public void setSecret(final String secret) {
		this.secret = secret;
	}
	public String getSecretType() {
		return secretType;
	}
	public void setSecretType(final String secretType) {
		this.secretType = secretType;
	}
	public boolean isTrusted() {
		return trusted;
	}
	/**
	 * Returns "true" or "false" via String.valueOf.
	 */
	public String isTrustedAsString() {
		return String.valueOf(trusted);
	}
	public void setTrusted(final boolean trusted) {
		this.trusted = trusted;
	}
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(final String userId) {
		this.userId = userId;
	}
	@Override
	public String toString() {
		final StringBuilder string = new StringBuilder();
		string.append("name: " + name + " ");
		string.append("secret: " + secret + " ");
		string.append("secretType: " + secretType + " ");
		string.append("trusted: " + trusted + " ");
		string.append("userId: " + userId + " ");
		
		return string.toString();
	}
	
}
