/*
 * Holds one Jazz friend entry as an OSLC resource shape. Its annotated getters let JenaModelHelper
 * map discovery RDF onto the internal flag, the rootServices URI and the title. It also carries an
 * OAuth consumer key and secret, which have no OSLC annotations. FriendUtil reads rootservices
 * documents into arrays of these to look for an existing friend, and FriendManager extends the
 * class to derive storage key names.
 */
package com.ibm.oslc.cm.adaptor.jira.oauth;

import java.net.URI;

import org.eclipse.lyo.oslc4j.core.annotation.OslcDescription;
import org.eclipse.lyo.oslc4j.core.annotation.OslcName;
import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcOccurs;
import org.eclipse.lyo.oslc4j.core.annotation.OslcPropertyDefinition;
import org.eclipse.lyo.oslc4j.core.annotation.OslcReadOnly;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.eclipse.lyo.oslc4j.core.annotation.OslcTitle;
import org.eclipse.lyo.oslc4j.core.annotation.OslcValueType;
import org.eclipse.lyo.oslc4j.core.model.Occurs;
import org.eclipse.lyo.oslc4j.core.model.ValueType;

@OslcNamespace("http://jazz.net/xmlns/prod/jazz/discovery/1.0/")
@OslcResourceShape(title = "Jazz Friend Resource Shape", describes = "http://jazz.net/xmlns/prod/jazz/discovery/1.0/Friend")
public class Friend {
	private boolean internal;

	private URI rootServices;

	private String title;

	private String consumerKey;

	private String consumerSecret;
	
	/**
	 * Copies the key, root services, secret and title through the other instance's getters, so a
	 * subclass that overrides getConsumerKey, such as FriendManager, supplies its own key here.
	 * The internal flag is not copied and stays false, and a null argument throws
	 * NullPointerException.
	 */
	public Friend(Friend friend)
	{
		consumerKey = friend.getConsumerKey();
		rootServices = friend.getRootServices();
		consumerSecret = friend.getConsumerSecret();
		title = friend.getTitle();
	}

	public Friend() {
	}

	@OslcPropertyDefinition("http://jazz.net/xmlns/prod/jazz/jfs/1.0/internal")
	@OslcName("internal")
	@OslcReadOnly
	@OslcOccurs(Occurs.ExactlyOne)
	public boolean isInternal() {
		return internal;
	}

	public void setInternal(boolean internal) {
		this.internal = internal;
	}

	@OslcPropertyDefinition("http://jazz.net/xmlns/prod/jazz/discovery/1.0/rootServices")
	@OslcName("rootServices")
	@OslcReadOnly
	@OslcOccurs(Occurs.ExactlyOne)
	public URI getRootServices() {
		return this.rootServices;
	}

	public void setRootServices(URI rootServices) {
		this.rootServices = rootServices;
	}

	@OslcDescription("Title string that could be used for display")
	@OslcOccurs(Occurs.ExactlyOne)
	@OslcPropertyDefinition("http://purl.org/dc/terms/title")
	@OslcName("title")
	@OslcReadOnly
	@OslcTitle("Title")
	@OslcValueType(ValueType.XMLLiteral)
	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getConsumerKey() {
		return consumerKey;
	}

	public void setConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
	}

	public String getConsumerSecret() {
		return consumerSecret;
	}
	
	public void setConsumerSecret(String consumerSecret) {
		this.consumerSecret = consumerSecret;
	}	
}
