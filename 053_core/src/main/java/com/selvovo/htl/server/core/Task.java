/*
 * Full data of one task: it extends TaskHandle with the description, status, reporter, CC and
 * owner watcher lists, a multi-owner flag, the attribute values, comments, attachments and
 * associations, and whether associations are supported. Each field is stored and returned as
 * given. The constructors set only summary and identifier, through TaskHandle and Identifiable,
 * and every list stays null until its setter is called.
 */
package com.selvovo.htl.server.core;

import java.util.List;

/**
 * A task with its data: the common fields, the repository attributes, comments, attachments and associations.
 */
public class Task extends TaskHandle {

	private String description;

	private String status;

	private Person reporter;

	/**
	 * The owners list sits beside the single owner Person inherited from TaskHandle, and nothing
	 * in this class keeps the two in step, so setting one leaves the other as it was.
	 */
	private WatcherList cc;

	private WatcherList owners;

	private boolean multiOwner;

	/**
	 * Attribute values by id; nothing here checks them against any AttributeMetadata.
	 */
	private List<Attribute> attributes;

	private List<Comment> comments;

	private List<Attachment> attachments;

	private List<Association> associations;

	private boolean supportsAssociations;

	public Task() {
	}

	public Task(String summary, String identifier) {
		super(summary, identifier);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Person getReporter() {
		return reporter;
	}

	public void setReporter(Person reporter) {
		this.reporter = reporter;
	}

	public WatcherList getCC() {
		return cc;
	}

	public void setCC(WatcherList cc) {
		this.cc = cc;
	}

	public WatcherList getOwners() {
		return owners;
	}

	public void setOwners(WatcherList owners) {
		this.owners = owners;
	}

	public boolean getMultiOwner() {
		return multiOwner;
	}

	public void setMultiOwner(boolean multiOwner) {
		this.multiOwner = multiOwner;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Attachment> attachments) {
		this.attachments = attachments;
	}

	public List<Association> getAssociations() {
		return associations;
	}

	public void setAssociations(List<Association> associations) {
		this.associations = associations;
	}

	public boolean isSupportsAssociations() {
		return supportsAssociations;
	}

	public void setSupportsAssociations(boolean supportsAssociations) {
		this.supportsAssociations = supportsAssociations;
	}
}
