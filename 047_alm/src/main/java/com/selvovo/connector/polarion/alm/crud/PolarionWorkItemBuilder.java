/*
 * Turns an ArtifactDelta into a PolarionWorkItem that carries only the fields the delta changed,
 * and applies the changes that need separate calls along the way. The constructor derives the full
 * artifact and a value conversion from the delta. build creates the work item from project and
 * type, copies each changed standard and custom field through the conversion, and runs the link,
 * hyperlink and comment updaters when the artifact is created. Assignee changes are sent as single
 * add and remove calls against the work item URI rather than set on the work item.
 */
package com.selvovo.connector.polarion.alm.crud;

import com.google.common.collect.Sets;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.polarion.alm.PolarionConstants;
import com.selvovo.connector.polarion.alm.model.project.PolarionProject;
import com.selvovo.connector.polarion.alm.model.project.PolarionUser;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomFieldValue;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionRichText;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionTrackerObject;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionWorkItem;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionAddAssigneeRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionAddAssigneeResponse;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionRemoveAssigneeRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionRemoveAssigneeResponse;
import com.selvovo.connector.polarion.alm.schema.PolarionFields;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class PolarionWorkItemBuilder {

	private final SoapClient client;
	private final AuthenticationStateProvider stateProvider;
	private final ArtifactDelta delta;
	private final Artifact artifact;
	private final Conversions conversions;
	/**
	 * Converts the delta's field values into Polarion model types, and is created once per builder
	 * from conversions.forEntity(delta).
	 */
	private final ToModelValueConversion artifactDeltaConversion;

	public PolarionWorkItemBuilder(SoapClient client, AuthenticationStateProvider stateProvider,
			Conversions conversions, ArtifactDelta delta) {
		this.client = client;
		this.stateProvider = stateProvider;
		this.conversions = conversions;
		this.artifactDeltaConversion = conversions.forEntity(delta);
		this.delta = delta;
		// The artifact view of the delta supplies current values, while delta itself supplies the
		// set of changed fields and their original values.
		this.artifact = delta.toArtifact();

	}

	public PolarionWorkItem build() {

		PolarionProject project = new PolarionProject(
				artifact.getAttributeChecked(ArtifactFields.PROJECT));
		PolarionTrackerObject type = new PolarionTrackerObject(
				artifact.getAttributeChecked(ArtifactFields.TYPE).getId());
		PolarionWorkItem workItem = new PolarionWorkItem(project, type);
		// The URI is read and set only when isCreated is true; otherwise the work item has no URI,
		// and updateAssignees then returns without making any call.
		if (artifact.isCreated()) {
			workItem.setUri(artifact.getAttributeChecked(PolarionFields.WORK_ITEM_URI));
		}

		// This must run after the URI is set, because setAssignees reads the URI back from the
		// work item.
		setStandardFields(workItem);
		setCustomFields(workItem);
		// These three steps do not change the work item itself; they act through separate updater
		// objects, and the comments updater only receives the work item.
		setLinkedWorkItems();
		setHyperlinks();
		setComments(workItem);
		return workItem;
	}

	private void setStandardFields(PolarionWorkItem workItem) {
		setTitle(workItem);
		setDescription(workItem);
		setAuthor(workItem);
		setPriority(workItem);
		setResolution(workItem);
		setDueDate(workItem);
		setSeverity(workItem);
		setStatus(workItem);
		setAssignees(workItem);
	}

	private void setAssignees(PolarionWorkItem workItem) {
		if (isChanged(PolarionFields.ASSIGNEES)) {
			updateAssignees(workItem);
		}
	}

	private void setStatus(PolarionWorkItem workItem) {
		// Every standard setter follows this pattern: act only if the field is in the changed set,
		// and skip a null converted value, so a field cleared to null leaves that property unset
		// on the work item.
		if (isChanged(PolarionFields.STATUS)) {
			PolarionTrackerObject status = artifactDeltaConversion.convertValueOf(PolarionFields.STATUS)
					.to(PolarionTrackerObject.class);
			if (status != null) {
				workItem.setStatus(status);
			}
		}
	}

	private void setSeverity(PolarionWorkItem workItem) {
		if (isChanged(PolarionFields.SEVERITY)) {
			PolarionTrackerObject severity = artifactDeltaConversion.convertValueOf(PolarionFields.SEVERITY)
					.to(PolarionTrackerObject.class);
			if (severity != null) {
				workItem.setSeverity(severity);
			}
		}
	}

	private void setResolution(PolarionWorkItem workItem) {
		if (isChanged(PolarionFields.RESOLUTION)) {
			PolarionTrackerObject resolution = artifactDeltaConversion.convertValueOf(PolarionFields.RESOLUTION)
					.to(PolarionTrackerObject.class);
			if (resolution != null) {
				workItem.setResolution(resolution);
			}
		}
	}

	private void setDueDate(PolarionWorkItem workItem) {
		if (isChanged(PolarionFields.DUE_DATE)) {

			String dueDate = artifactDeltaConversion.convertValueOf(PolarionFields.DUE_DATE)
					.to(String.class);
			if (dueDate != null) {
				workItem.setDueDate(dueDate);
			}
		}
	}

	private void setPriority(PolarionWorkItem workItem) {
		if (isChanged(PolarionFields.PRIORITY)) {
			PolarionTrackerObject priority = artifactDeltaConversion.convertValueOf(PolarionFields.PRIORITY)
					.to(PolarionTrackerObject.class);
			if (priority != null) {
				workItem.setPriority(priority);
			}
		}
	}

	private void setAuthor(PolarionWorkItem workItem) {
		if (isChanged(ArtifactFields.CREATOR)) {

			PolarionUser author = artifactDeltaConversion.convertValueOf(ArtifactFields.CREATOR)
					.to(PolarionUser.class);
			if (author != null) {
				workItem.setAuthor(author);
			}

		}
	}

	private void setDescription(PolarionWorkItem workItem) {
		if (isChanged(PolarionFields.DESCRIPTION)) {

			PolarionRichText content = artifactDeltaConversion.convertValueOf(PolarionFields.DESCRIPTION)
					.to(PolarionRichText.class);
			if (content != null) {
				workItem.setDescription(content);
			}

		}

	}

	private void setTitle(PolarionWorkItem workItem) {
		if (isChanged(PolarionFields.TITLE)) {

			String title = artifactDeltaConversion.convertValueOf(PolarionFields.TITLE).to(String.class);
			if (title != null) {
				workItem.setTitle(title);
			}

		}
	}

	private void updateAssignees(PolarionWorkItem workItem) {
		// New assignees come from the artifact's current value and old ones from the delta's
		// recorded original; both are copied into LinkedHashSets so the differences below keep
		// encounter order.
		Set<PersonHandle> setOfAssignees = new LinkedHashSet<PersonHandle>(
				(Collection<PersonHandle>) artifact.getAttribute(PolarionFields.ASSIGNEES));
		Set<PersonHandle> setOfOriginalAssignees = new LinkedHashSet<PersonHandle>(
				(Collection<PersonHandle>) delta.getChangedFieldOriginalValue(PolarionFields.ASSIGNEES));

		String workItemUri = workItem.getUri();
		// Without a URI there is no work item to address, so assignee changes are dropped without
		// any call.
		if (workItemUri == null) {
			return;
		}
		// Example: original {a, b} and current {b, c} add c and remove a, and leave b untouched.
		for (PersonHandle personHandle : Sets.difference(setOfAssignees, setOfOriginalAssignees)) {
			addAssignee(workItemUri, personHandle);
		}
		for (PersonHandle personHandle : Sets.difference(setOfOriginalAssignees, setOfAssignees)) {
			removeAssignee(workItemUri, personHandle);
		}
	}

	private void addAssignee(String workItemUri, PersonHandle personHandle) {
		// The server identifies assignees by the person handle's ID attribute.
		PolarionAddAssigneeRequest request = new PolarionAddAssigneeRequest(workItemUri,
				personHandle.getAttributeChecked(PersonFields.ID));
		PolarionSoapOperation.createTrackerOperation(client, stateProvider).execute(request,
				PolarionAddAssigneeResponse.class);
	}

	private void removeAssignee(String workItemUri, PersonHandle personHandle) {
		PolarionRemoveAssigneeRequest request = new PolarionRemoveAssigneeRequest(workItemUri,
				personHandle.getAttributeChecked(PersonFields.ID));
		PolarionSoapOperation.createTrackerOperation(client, stateProvider).execute(request,
				PolarionRemoveAssigneeResponse.class);

	}

	private void setHyperlinks() {
		if (artifact.isCreated()) {
			new PolarionHyperlinksUpdater(delta, client, stateProvider).update();
		}

	}

	private void setComments(PolarionWorkItem workItem) {
		if (artifact.isCreated()) {
			new PolarionCommentsUpdater(delta, workItem, client, stateProvider, conversions).update();
		}

	}

	/**
	 * Checks for an exact match of the field in the delta's changed set.
	 */
	private boolean isChanged(Field<?> field) {
		return delta.getChangedFields().contains(field);
	}

	/**
	 * Matches any changed field whose template equals the given one, so fields that share a
	 * template but have different identities all count; an empty changed set gives false.
	 */
	private boolean isChanged(FieldTemplate<?> fieldTemplate) {
		for (Field<?> field : delta.getChangedFields()) {
			if (fieldTemplate.equals(field.getFieldTemplate())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Every changed field marked with the custom-field property is converted and stored under its
	 * identity; fields without that property are ignored here.
	 */
	private void setCustomFields(PolarionWorkItem workItem) {
		for (Field<?> field : delta.getChangedFields()) {

			if (isCustomField(field)) {

				PolarionCustomFieldValue value = artifactDeltaConversion.convertValueOf(field)
						.to(PolarionCustomFieldValue.class);
				if (value != null) {
					workItem.addCustomFieldValue(field.getIdentity(), value);
				}

			}

		}

	}

	private void setLinkedWorkItems() {
		if (artifact.isCreated()) {
			new PolarionLinkedWorkItemUpdater(client, stateProvider, delta).update();
		}
	}

	private boolean isCustomField(Field<?> field) {
		return field.hasProperty(PolarionConstants.PROPERTY_IS_CUSTOM_FIELD);
	}

}
