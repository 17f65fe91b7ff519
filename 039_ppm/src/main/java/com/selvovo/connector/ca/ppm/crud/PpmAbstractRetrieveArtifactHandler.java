/*
 * Loads one PPM object into a working copy. A subclass supplies the object record, and
 * fetchArtifact turns it into attributes, then fills links, assignees, worklogs and location. The
 * working copy must already hold TYPE and the internal ID, since multi-select values are fetched
 * with them before conversion. setArtifactLinks and setWorklogs do nothing unless overridden, and
 * valueRequiredFields can be overridden to change which attributes must be present.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.convert.PpmArtifactConverter;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactHandleSchemaOperation;

import java.net.URI;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class PpmAbstractRetrieveArtifactHandler {

	protected final SoapClient soapClient;
	protected final ArtifactRepository repository;
	protected final ArtifactService service;
	protected final AuthenticationStateProvider authState;

	/**
	 * Attributes that must have a value after conversion; each is read with getAttributeChecked
	 * during validation.
	 */
	private static final Set<FieldTemplate<?>> REQUIRE_NON_NULL = ImmutableSet.<FieldTemplate<?>> of(
			ArtifactFields.TYPE, ArtifactFields.REVISION, ArtifactFields.MODIFIED, ArtifactFields.FORMATTED_ID,
			ArtifactFields.SUMMARY);

	PpmAbstractRetrieveArtifactHandler(SoapClient soapClient, ArtifactRepository repository, ArtifactService service,
			AuthenticationStateProvider authState) {
		this.soapClient = soapClient;
		this.repository = repository;
		this.service = service;
		this.authState = authState;
	}

	/**
	 * retrieve the object and its fields and assignments. set the result on the working copy
	 */
	public ArtifactWorkingCopy fetchArtifact(ArtifactWorkingCopy newWorkingCopy) {
		PpmGenericObjectRecord objectRecord = getObjectRecord(newWorkingCopy);
		// Runs before conversion, so TYPE and ID come from the caller's working copy, not from the
		// record.
		Map<String, List<String>> multiSelectValueMap = getMultiSelectValueMap(newWorkingCopy);

		new PpmArtifactConverter(service, soapClient, authState).toArtifact(objectRecord, multiSelectValueMap,
				newWorkingCopy);
		// Validation follows conversion, so the checked values are those set from the record.
		validateArtifact(newWorkingCopy);
		setArtifactLinks(newWorkingCopy, objectRecord);
		setAssignments(newWorkingCopy);
		setWorklogs(newWorkingCopy);
		setArtifactLocation(newWorkingCopy);
		return newWorkingCopy;
	}

	protected abstract PpmGenericObjectRecord getObjectRecord(ArtifactWorkingCopy workingCopy);

	private Map<String, List<String>> getMultiSelectValueMap(ArtifactWorkingCopy workingCopy) {
		PpmGetMultiSelectHandler handler = new PpmGetMultiSelectHandler(soapClient, authState);
		ValueWithLabel type = workingCopy.getAttributeChecked(ArtifactFields.TYPE);
		Long internalId = workingCopy.getAttributeChecked(PpmArtifactHandleSchemaOperation.ID);
		// The internal ID is passed as a decimal string, e.g. 5000123 becomes "5000123".
		return handler.getMultiSelectValuesMap(type.getId(), String.valueOf(internalId));
	}

	private void validateArtifact(ArtifactWorkingCopy workingCopy) {
		for (FieldTemplate<?> requiredField : valueRequiredFields()) {
			// The returned value is discarded; the call is made only for its check.
			workingCopy.getAttributeChecked(requiredField);
		}
	}

	/**
	 * Default is the fixed set above; subclasses may override it to require other fields.
	 */
	protected Collection<FieldTemplate<?>> valueRequiredFields() {
		return REQUIRE_NON_NULL;
	}

	protected void setArtifactLinks(ArtifactWorkingCopy workingCopy, PpmGenericObjectRecord record) {
	}

	private void setAssignments(ArtifactWorkingCopy workingCopy) {
		Field<List<PersonHandle>> assigneesField = workingCopy.getSchema().getField(ArtifactFields.ASSIGNEES);
		// Assignees are filled only when the schema has a multi-value assignee field; otherwise
		// the attribute is left untouched.
		if (assigneesField != null && assigneesField.isMultiValue()) {
			PpmGetAssignmentsHandler handler = new PpmGetAssignmentsHandler(soapClient, authState, service);
			List<PersonHandle> assignees = handler.getAssignees(workingCopy.getAttributeChecked(PpmArtifactFields.ID));
			workingCopy.setAttribute(ArtifactFields.ASSIGNEES, assignees);
		}
	}

	protected void setWorklogs(ArtifactWorkingCopy workingCopy) {
	}

	@VisibleForTesting
	protected void setArtifactLocation(ArtifactWorkingCopy workingCopy) {
		// The link is built from the repository location, the object type and its internal ID;
		// URI.create throws IllegalArgumentException if the result is not a valid URI.
		String artifactUri = PpmUrlBuilder.getArtifactUri(repository.getLocation(),
				(ValueWithLabel) workingCopy.getAttributeChecked(ArtifactFields.TYPE),
				(Long) workingCopy.getAttributeChecked(PpmArtifactFields.ID));
		workingCopy.setAttribute(ArtifactFields.LOCATION, URI.create(artifactUri));
	}
}
