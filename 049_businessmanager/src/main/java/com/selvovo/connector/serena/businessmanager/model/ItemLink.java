/*
 * Link from one item to another. As read from the service it exposes access type, link id, link
 * type, modification time and target; as built for a request it carries only a target and link
 * type.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.Preconditions;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "itemLink", namespace = "urn:sbmappservices72")
public class ItemLink {
	@XmlElement(name = "accessType", namespace = "urn:sbmappservices72")
	@Nullable
	private String accessType;

	@XmlElement(name = "id", namespace = "urn:sbmappservices72")
	@Nullable
	private String id;

	@XmlElement(name = "linkType", namespace = "urn:sbmappservices72")
	@Nullable
	private String linkType;

	@XmlElement(name = "modificationDateTime", namespace = "urn:sbmappservices72")
	@Nullable
	private Date modificationDate;

	@XmlElement(name = "itemID", namespace = "urn:sbmappservices72")
	@Nullable
	private ItemIdentifier targetId;

	/**
	 * Builds an outgoing link with the given target item id and the fixed link type
	 * "ONEWAY-NO-TRIGGERS". accessType, id and modificationDate stay null.
	 */
	public ItemLink(String targetId) {
		this.targetId = new ItemIdentifier(targetId);
		this.linkType = "ONEWAY-NO-TRIGGERS";
	}

	public ItemLink() {
	}

	@Nullable
	public String getAccessType() {
		return accessType;
	}

	@Nullable
	public String getLinkId() {
		return id;
	}

	/**
	 * Returns a copy and throws NullPointerException when the link carried no modification time,
	 * which includes any link built with the string constructor.
	 */
	public Date getModificationDate() {
		return new Date(Preconditions.checkNotNull(modificationDate).getTime());
	}

	@Nullable
	public ItemIdentifier getTargetId() {
		return targetId;
	}
}
