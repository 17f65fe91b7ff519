/*
 * Reads one item from the remote service and maps it onto an artifact. retrieveArtifact fetches
 * the TTItem by the id converted from the handle and builds a schema scope holding the handle's
 * type and the item's project. It then fills a working copy created from that scope. SCM
 * association types get only a title and ids, while other types get the full standard set. Release
 * control types also get their release type, and every item gets a location and its extended
 * fields. Writes go through setAttribute or applyFieldValue, which skip fields the schema lacks
 * and take only the first value for single-valued fields.
 */
package com.selvovo.connector.serena.businessmanager.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.ItemIdentifier;
import com.selvovo.connector.serena.businessmanager.model.ProjectIdentifier;
import com.selvovo.connector.serena.businessmanager.model.SbmExtendedField;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldIdentifier;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldValue;
import com.selvovo.connector.serena.businessmanager.model.SubtaskLinkInfo;
import com.selvovo.connector.serena.businessmanager.model.TTItem;
import com.selvovo.connector.serena.businessmanager.model.soap.GetItemRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.GetItemResponse;
import com.selvovo.connector.serena.businessmanager.options.SbmArtifactTypes;
import com.selvovo.connector.serena.businessmanager.options.SbmListArtifactTypesOperation;
import com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates;
import com.selvovo.connector.serena.businessmanager.schema.SbmFields;

import java.text.MessageFormat;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class SbmRetrieveArtifactOperation extends RetrieveArtifactOperation {

	@Inject
	private SoapClient client;

	@Inject
	private Conversions conversions;

	@Override
	@Blocking
	protected Artifact retrieveArtifact(ArtifactHandle handle) {

		TTItem item = retrieveItem(handle);

		// The working copy is created from this scope, so the type and project must already be set
		// on it.
		ArtifactSchemaScope scope = newArtifactSchemaScope(handle, item);

		// Type is read back from the scope, which was given the handle's type.
		ValueWithLabel type = scope.getAttributeChecked(SbmFields.TYPE);
		ArtifactWorkingCopy workingCopy = newArtifactWorkingCopy(scope);
		ToEntityValueConversion conversion = conversions.forEntity(workingCopy);
		if (!SbmListArtifactTypesOperation.isScmAssociationType(type.getId())) {
			setStandardAttributes(workingCopy, conversion, item);
		} else {
			// For association types, the checked item id feeds both the formatted id and the id
			// template.
			setAttribute(workingCopy, conversion, ArtifactFields.SUMMARY, item.getTitle());
			setAttribute(workingCopy, conversion, ArtifactFields.FORMATTED_ID, item.getIdOfItemIdChecked());
			setAttribute(workingCopy, conversion, SbmFieldTemplates.ID, item.getIdOfItemIdChecked());
		}

		// Runs before setCustomAttributes, which skips both release type identities, so the
		// release type is set only here and only for release control types.
		if (SbmArtifactTypes.isReleaseControlType(handle.getAttributeChecked(SbmFields.TYPE).getId())) {
			setReleaseTypeField(workingCopy, conversion, item);
		}
		// Location is set for every type, association or not.
		setAttribute(workingCopy, conversion, ArtifactFields.LOCATION, item.getUrl());
		setCustomAttributes(workingCopy, conversion, item);
		return workingCopy.toArtifact();
	}

	private TTItem retrieveItem(ArtifactHandle handle) {
		ItemIdentifier itemId = conversions.forEntity(handle).convertValueOf(SbmFieldTemplates.ID)
				.to(ItemIdentifier.class);
		// A null id fails with a NullPointerException before any remote call.
		Preconditions.checkNotNull(itemId);

		GetItemRequest request = new GetItemRequest(itemId);
		GetItemResponse response = client.doCall("sbmappservices72", GetItemResponse.class, request);
		TTItem item = response.getItemHolder().getItem();
		// An item whose id is missing is rejected with a ConnectorException that names the handle.
		if (item.getItemId() == null) {
			throw new ConnectorException(MessageFormat.format(
					"Artifact retrieved for handle ''{0}'' did not contain identifier information",
					handle.getDisplayString()));
		}
		return item;
	}

	private ArtifactSchemaScope newArtifactSchemaScope(ArtifactHandle handle, TTItem item) {
		ArtifactSchemaScope scope = newArtifactSchemaScope();

		ValueWithLabel type = handle.getAttributeChecked(ArtifactFields.TYPE);
		scope.setAttribute(ArtifactFields.TYPE, type);

		ProjectIdentifier projectIdentifier = item.getProjectId();
		String projectId;
		// A missing project identifier is converted as null rather than skipped, so PROJECT is
		// still applied to the scope.
		if (projectIdentifier == null) {
			projectId = null;
		} else {
			projectId = projectIdentifier.getId();
		}
		conversions.forEntity(scope).convert(projectId).applyTo(ArtifactFields.PROJECT);
		return scope;
	}

	/**
	 * Sets the standard attributes of an item on the working copy.
	 * 
	 * @param workingCopy
	 *            must not be <code>null</code>
	 * @param conversion
	 *            must not be <code>null</code>
	 * @param item
	 *            must not be <code>null</code>
	 */
	void setStandardAttributes(ArtifactWorkingCopy workingCopy, ToEntityValueConversion conversion, TTItem item) {
		// A null item id leaves FORMATTED_ID unset, and the remaining attributes are still
		// applied.
		ItemIdentifier itemId = item.getItemId();
		if (itemId != null) {
			setAttribute(workingCopy, conversion, ArtifactFields.FORMATTED_ID, itemId.getDisplayName());
		}

		// The modified date feeds both REVISION and MODIFIED.
		setAttribute(workingCopy, conversion, ArtifactFields.REVISION, item.getModifiedDate());
		setAttribute(workingCopy, conversion, SbmFieldTemplates.ACTIVE_INACTIVE, item.getActiveInactive());
		setAttribute(workingCopy, conversion, ArtifactFields.SUMMARY, item.getTitle());
		setAttribute(workingCopy, conversion, ArtifactFields.MODIFIED, item.getModifiedDate());
		setAttribute(workingCopy, conversion, ArtifactFields.CREATED, item.getCreatedDate());
		setAttribute(workingCopy, conversion, ArtifactFields.RICH_TEXT_DESCRIPTION, item.getDescription());
		setAttribute(workingCopy, conversion, ArtifactFields.CREATOR, item.getCreatedBy());
		setAttribute(workingCopy, conversion, ArtifactFields.ASSIGNEE, item.getOwner());
		setAttribute(workingCopy, conversion, ArtifactFields.MODIFIED_BY, item.getModifiedBy());
		setAttribute(workingCopy, conversion, SbmFieldTemplates.ISSUE_TYPE, item.getItemType());
		setAttribute(workingCopy, conversion, ArtifactFields.STATUS, item.getState());
		setAttribute(workingCopy, conversion, ArtifactFields.COMMENTS, item.getNotes());
		setAttribute(workingCopy, conversion, ArtifactFields.ATTACHMENTS, item.getFileAttachments());
		setAttribute(workingCopy, conversion, SbmFieldTemplates.ITEM_LINKS, item.getItemLinks());
		setAttribute(workingCopy, conversion, SbmFieldTemplates.WEB_LINKS, item.getUrlAttachments());
		SubtaskLinkInfo subtaskInfo = item.getSubtaskLinkInfo();
		// Subtask and parent links are set only when the item carries subtask info; otherwise both
		// fields stay unset.
		if (subtaskInfo != null) {
			setAttribute(workingCopy, conversion, SbmFieldTemplates.SUBTASK_LINKS, subtaskInfo.getSubtasks());
			setAttribute(workingCopy, conversion, ArtifactFields.PARENT_ARTIFACT, subtaskInfo.getParent());
		}
	}

	/**
	 * A field template absent from the working copy's schema is skipped without error. When the
	 * field exists, a null value is still passed to the conversion.
	 */
	private void setAttribute(ArtifactWorkingCopy workingCopy, ToEntityValueConversion conversion,
			FieldTemplate<?> field, @Nullable Object value) {
		if (workingCopy.getSchema().hasField(field)) {
			conversion.convert(value).applyTo(field);
		}
	}

	private void setReleaseTypeField(ArtifactWorkingCopy workingCopy, ToEntityValueConversion conversion, TTItem item) {

		// The identity of this schema field is what the item's extended fields are matched against
		// below.
		Field<ValueWithLabel> field = workingCopy.getSchema().getFieldChecked(SbmFieldTemplates.RELEASE_TYPE);

		// Only the first extended field whose id matches is used; later duplicates are ignored.
		Optional<SbmExtendedField> extendedField = item.getFields().stream() //
				.filter((f) -> isReleaseTypeField(f, field)) //
				.findFirst();

		if (extendedField.isPresent()) {
			applyReleaseTypeToField(field, conversion, extendedField.get());
		}
	}

	private void applyReleaseTypeToField(Field<ValueWithLabel> field, ToEntityValueConversion conversion,
			SbmExtendedField releaseTypeField) {
		final List<SbmFieldValue> values = releaseTypeField.getValues();
		applyFieldValue(conversion, field, values);
	}

	private boolean isReleaseTypeField(SbmExtendedField field, Field<ValueWithLabel> releaseTypeSchemaField) {
		SbmFieldIdentifier fieldId = field.getFieldId();
		// Extended fields without an identifier never match.
		return fieldId == null ? false : releaseTypeSchemaField.getIdentity().equals(fieldId.getId());
	}

	private void setCustomAttributes(ArtifactWorkingCopy workingCopy, ToEntityValueConversion conversion, TTItem item) {
		Schema schema = workingCopy.getSchema();
		Field<?> field;

		// Each extended field is looked up in the schema by id, and unknown or null ids are
		// skipped rather than failing.
		for (SbmExtendedField extendedField : item.getFields()) {
			field = getField(extendedField, schema);
			// Release type fields are left to setReleaseTypeField, so for types that are not
			// release control types they are never set.
			if (field == null || isReleaseControlReleaseType(field.getIdentity())) {
				continue;
			}

			List<SbmFieldValue> values = extendedField.getValues();
			applyFieldValue(conversion, field, values);
		}
	}

	/**
	 * Both identities are excluded, whichever one the release type schema field uses.
	 */
	private boolean isReleaseControlReleaseType(String fieldId) {
		return fieldId.equals("RELEASE_TYPE") || fieldId.equals("RLM_RELEASE_TYPE");
	}

	@Nullable
	private Field<?> getField(SbmExtendedField extendedField, Schema schema) {
		SbmFieldIdentifier fieldId = extendedField.getFieldId();
		if (fieldId != null) {
			String id = getIdFromFieldIdentifier(fieldId);
			if (id != null) {
				return schema.getFieldByIdentity(id);
			}
		}
		return null;
	}

	@Nullable
	private String getIdFromFieldIdentifier(SbmFieldIdentifier fieldIdentifier) {
		String fieldId = fieldIdentifier.getId();
		// Example: an id "A:B" with numeric id 12 yields "A:B:12". Ids without a colon, and null,
		// are returned as they are.
		if (fieldId != null && fieldId.contains(":")) {
			// An id that contains a colon gets the numeric id appended as well.
			return fieldId.concat(":").concat(String.valueOf(fieldIdentifier.getNumericIdChecked()));
		}
		return fieldId;
	}

	private void applyFieldValue(ToEntityValueConversion conversion, Field<?> field, List<SbmFieldValue> values) {
		// Multi-valued fields take the whole list, possibly empty. Single-valued fields take only
		// the first entry: for values [x, y] only x is applied, and an empty list leaves the field
		// untouched rather than clearing it.
		if (field.isMultiValue()) {
			conversion.convert(values).applyTo(field);
		} else {
			if (!values.isEmpty()) {
				conversion.convert(values.get(0)).applyTo(field);
			}
		}
	}
}
