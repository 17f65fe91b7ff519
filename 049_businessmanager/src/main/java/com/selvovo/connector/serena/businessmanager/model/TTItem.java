/*
 * Holds one work item bound by JAXB from the urn:sbmappservices72 namespace, reading and writing
 * the private fields directly rather than through the accessors. Any field may be absent. List
 * getters substitute an empty immutable list for an absent list, date getters hand out copies, and
 * the two checked id getters turn a missing identifier into a ConnectorException. Writers either
 * replace a value, copy a list into an immutable one, or, for extended fields, append to a list
 * created on first use. Lists supplied through setItemLinks and setUrlAttachments cannot be
 * modified afterwards.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.exceptions.ConnectorException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "item", namespace = "urn:sbmappservices72")
@XmlAccessorType(XmlAccessType.FIELD)
public class TTItem {

	@XmlElement(name = "createdBy", namespace = "urn:sbmappservices72")
	private @Nullable UserIdentifier createdBy;

	@XmlElement(name = "createDate", namespace = "urn:sbmappservices72")
	private @Nullable Date createdDate;

	@XmlElement(name = "extendedField", namespace = "urn:sbmappservices72")
	private @Nullable List<SbmExtendedField> fields;

	@XmlElement(name = "id", namespace = "urn:sbmappservices72")
	private @Nullable ItemIdentifier fullId;

	@XmlElement(name = "itemLink", namespace = "urn:sbmappservices72")
	private @Nullable List<ItemLink> itemLinks;

	@XmlElement(name = "itemType", namespace = "urn:sbmappservices72")
	private @Nullable String itemType;

	@XmlElement(name = "modifiedBy", namespace = "urn:sbmappservices72")
	private @Nullable UserIdentifier modifiedBy;

	@XmlElement(name = "fileAttachment", namespace = "urn:sbmappservices72")
	private @Nullable List<FileAttachment> fileAttachments;

	@XmlElement(name = "modifiedDate", namespace = "urn:sbmappservices72")
	private @Nullable Date modifiedDate;

	@XmlElement(name = "owner", namespace = "urn:sbmappservices72")
	private @Nullable
	UserIdentifier owner;

	@XmlElement(name = "project", namespace = "urn:sbmappservices72")
	private @Nullable ProjectIdentifier projectId;

	@XmlElement(name = "subtasks", namespace = "urn:sbmappservices72")
	private @Nullable SubtaskLinkInfo subtaskLinkInfo;

	@XmlElement(name = "title", namespace = "urn:sbmappservices72")
	private @Nullable String title;

	@XmlElement(name = "description", namespace = "urn:sbmappservices72")
	private @Nullable String description;

	@XmlElement(name = "url", namespace = "urn:sbmappservices72")
	private @Nullable String url;

	@XmlElement(name = "state", namespace = "urn:sbmappservices72")
	private @Nullable StateIdentifier state;

	@XmlElement(name = "activeInactive", namespace = "urn:sbmappservices72")
	private @Nullable Boolean activeInactive;

	@XmlElement(name = "urlAttachment", namespace = "urn:sbmappservices72")
	private @Nullable List<UrlAttachment> urlAttachments;

	@XmlElement(name = "note", namespace = "urn:sbmappservices72")
	private @Nullable List<Note> notes;

	public @Nullable UserIdentifier getCreatedBy() {
		return createdBy;
	}

	public @Nullable Date getCreatedDate() {
		// Returns a copy so callers cannot change the stored date; a null date stays null.
		return (createdDate != null) ? new Date(createdDate.getTime()) : null;
	}

	/**
	 * Creates the list lazily on the first call, so an item with no extended fields keeps this
	 * field null.
	 */
	public void addField(SbmExtendedField field) {
		if (fields == null) {
			fields = new ArrayList<SbmExtendedField>();
		}

		// The check cannot fail because the list was just ensured; it only gives the @Nullable
		// field a non-null type for the null annotations.
		Preconditions.checkNotNull(fields).add(field);
	}

	public List<SbmExtendedField> getFields() {
		// When the list exists, the stored list itself is returned, so changes made through it
		// reach this item. When it is absent, the empty immutable list rejects additions, so use
		// addField instead.
		return MoreObjects.firstNonNull(fields, ImmutableList.<SbmExtendedField> of());
	}


	public @Nullable ItemIdentifier getItemId() {
		return fullId;
	}

	/**
	 * Fails with ConnectorException when either the identifier object or its id is missing, so a
	 * normal return is a non-null id.
	 */
	public String getIdOfItemIdChecked() {
		if (fullId == null) {
			throw new ConnectorException("Id for item is null");
		}
		String id = fullId.getId();
		if (id == null) {
			throw new ConnectorException(MessageFormat.format("Id for item {0} is null", Preconditions.checkNotNull(fullId).getDisplayName()));
		}
		return id;
	}

	/**
	 * Same contract as getIdOfItemIdChecked, but for the display name of the identifier.
	 */
	public String getDisplayNameOfItemIdChecked() {
		if (fullId == null) {
			throw new ConnectorException("Display name for item is null");
		}
		String displayName = fullId.getDisplayName();
		if (displayName == null) {
			throw new ConnectorException(MessageFormat.format("Display name for item {0} is null", Preconditions.checkNotNull(fullId)
					.getDisplayName()));
		}
		return displayName;
	}


	/**
	 * A null argument leaves any existing identifier untouched instead of clearing it; a non-null
	 * one replaces the whole identifier object with one built from the id.
	 */
	public void setItemId(@Nullable String id) {
		if (id != null) {
			fullId = new ItemIdentifier(id);
		}
	}

	/**
	 * Stores an immutable copy, so later changes to the caller's list do not show here; Guava's
	 * copyOf throws NullPointerException on a null list or a null element.
	 */
	public void setItemLinks(List<ItemLink> itemLinks) {
		this.itemLinks = ImmutableList.copyOf(itemLinks);
	}

	public List<ItemLink> getItemLinks() {
		return MoreObjects.firstNonNull(itemLinks, ImmutableList.<ItemLink> of());
	}

	public @Nullable String getItemType() {
		return itemType;
	}

	public void setItemType(@Nullable String itemType) {
		this.itemType = itemType;
	}

	public @Nullable UserIdentifier getModifiedBy() {
		return modifiedBy;
	}

	public List<FileAttachment> getFileAttachments() {
		return MoreObjects.firstNonNull(fileAttachments, ImmutableList.<FileAttachment> of());
	}

	/**
	 * Unlike getCreatedDate, this never returns null: with no stored date it returns the current
	 * time, so an item without a modification date looks as if it was just modified.
	 */
	public Date getModifiedDate() {
		if (modifiedDate != null) {
			return new Date(modifiedDate.getTime());
		} else {
			return new Date();
		}
	}

	public @Nullable UserIdentifier getOwner() {
		return owner;
	}

	public void setOwner(@Nullable UserIdentifier owner) {
		this.owner = owner;
	}

	public @Nullable ProjectIdentifier getProjectId() {
		return projectId;
	}

	public @Nullable SubtaskLinkInfo getSubtaskLinkInfo() {
		return subtaskLinkInfo;
	}

	public @Nullable String getTitle() {
		return title;
	}

	public void setTitle(@Nullable String title) {
		this.title = title;
	}

	public @Nullable String getDescription() {
		return description;
	}

	public void setDescription(@Nullable String description) {
		this.description = description;
	}

	public @Nullable String getUrl() {
		return url;
	}

	public @Nullable StateIdentifier getState() {
		return state;
	}

	public @Nullable Boolean getActiveInactive() {
		return activeInactive;
	}

	public List<Note> getNotes() {
		return MoreObjects.firstNonNull(notes, ImmutableList.<Note> of());
	}

	public List<UrlAttachment> getUrlAttachments() {
		return MoreObjects.firstNonNull(urlAttachments, ImmutableList.<UrlAttachment> of());
	}

	/**
	 * Follows the same copying rule as setItemLinks, so the stored list is immutable afterwards.
	 */
	public void setUrlAttachments(List<UrlAttachment> urlAttachments) {
		this.urlAttachments = ImmutableList.copyOf(urlAttachments);
	}
}
