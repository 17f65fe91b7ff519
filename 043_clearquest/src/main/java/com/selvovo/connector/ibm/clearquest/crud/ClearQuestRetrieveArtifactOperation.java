/*
 * Fetches one ClearQuest record and builds an Artifact from it. The database, type and numeric ID
 * come from the handle, and a GET is first tried with a filter listing the fields the profile asks
 * for. If that URI is too long, the request is repeated without the filter. The root element is
 * converted onto a working copy, standard fields are set, and separate retrievers fill link,
 * person and ValueWithLabel list fields and attachments. Each of these retrievers runs only when
 * the profile wants at least one field of its kind.
 */
package com.selvovo.connector.ibm.clearquest.crud;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.annotations.Guarded;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;
import com.selvovo.connector.ibm.clearquest.ClearQuestRequestUriTooLongException;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;
import com.selvovo.connector.ibm.clearquest.ClearQuestUtil;
import com.selvovo.connector.ibm.clearquest.converter.ClearQuestArtifactConverter;
import com.selvovo.connector.ibm.clearquest.converter.ClearQuestConverterParameter;
import com.selvovo.connector.ibm.clearquest.converter.ClearQuestPersonConverter;
import com.selvovo.connector.ibm.clearquest.model.AttachmentFeedEntry;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestRootElement;

import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Guarded
public class ClearQuestRetrieveArtifactOperation extends RetrieveArtifactOperation {

	private static final Logger LOGGER = LoggerFactory.getLogger(ClearQuestRetrieveArtifactOperation.class);

	@Inject
	private RestClient client;

	@Inject
	private ArtifactService service;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private ArtifactOptionsProvider optionsProvider;

	/**
	 * The profile decides both which fields go into the URL filter and whether each later
	 * retrieval step runs.
	 */
	@Inject
	private ArtifactFieldProfile profile;

	@Override
	protected Artifact retrieveArtifact(ArtifactHandle handle) throws ArtifactNotFoundException {
		// These three values identify the record; every URL built below uses the DB id, the type
		// id and this ID.
		ValueWithLabel db = handle.getAttributeChecked(ClearQuestFieldTemplates.DB);
		ValueWithLabel type = handle.getAttributeChecked(ArtifactFields.TYPE);
		Long artifactId = handle.getAttributeChecked(ClearQuestFieldTemplates.ID);
		ClearQuestRootElement clearQuestRootElement = getRootElement(db, type, artifactId);
		ArtifactSchemaScope schemaScope = initializeSchemaScope(db, type);
		return toArtifact(clearQuestRootElement, schemaScope, getArtifactPath(db, type, artifactId), db);
	}

	private ClearQuestRootElement getRootElement(ValueWithLabel db, ValueWithLabel type, Long artifactId) {
		try {
			// The first attempt asks only for profile fields, to keep the response small.
			return client.doGet(getRootElementPathWithProfile(db, type, artifactId), ClearQuestRootElement.class);
		} catch (ClearQuestRequestUriTooLongException e) {
			// fall back to retrieving the artifact without a url-parameter specifying the fields
			LOGGER.debug("Unable to retrieve artifact with fields filter due to request URI too long. Retrying to retrieve full artifact without filter.",
					e);
			// The fallback path names no fields, so the full record comes back and the converter
			// still sees every field it needs.
			return client.doGet(
					new ClearQuestUrl(repository).artifactRetrievalPathWithoutFieldsFilter(db.getId(), type.getId(),
							artifactId), ClearQuestRootElement.class);
		}
	}

	private String getRootElementPathWithProfile(ValueWithLabel db, ValueWithLabel type, Long artifactId) {
		// This working copy exists only to read the schema for this DB and type, so the fields can
		// be filtered through the profile.
		ArtifactWorkingCopy workingCopy = newArtifactWorkingCopy(initializeSchemaScope(db, type));
		List<Field<?>> fieldsToRetrieve = workingCopy.getSchema().getFields().stream()
				.filter(profile::shouldRetrieve).collect(Collectors.toList());
		return new ClearQuestUrl(repository).artifactRetrievalPathWithFieldsFilter(db.getId(), type.getId(), artifactId,
				fieldsToRetrieve);
	}

	private ArtifactSchemaScope initializeSchemaScope(ValueWithLabel db, ValueWithLabel type) {
		ArtifactSchemaScope scope = newArtifactSchemaScope();
		scope.setAttribute(ClearQuestFieldTemplates.DB, db);
		scope.setAttribute(ArtifactFields.TYPE, type);
		return scope;
	}

	private String getArtifactPath(ValueWithLabel db, ValueWithLabel type, Long artifactId) {
		return new ClearQuestUrl(repository).artifactPath(db.getId(), type.getId(), artifactId);
	}

	/**
	 * The order is required: the converter fills fields from the root element first, then standard
	 * fields are set. The complex retrievers run last on the same working copy, whose scope
	 * already holds DB and TYPE, which ClearQuestMultiPersonRetriever reads to build person
	 * handles.
	 */
	private Artifact toArtifact(ClearQuestRootElement clearQuestElement, ArtifactSchemaScope scope,
			String artifactPath, ValueWithLabel db) {
		ArtifactWorkingCopy workingCopy = newArtifactWorkingCopy(scope);
		// The converter receives every field of the scope's schema, not only the profiled ones;
		// fields missing from a filtered response are simply not present in the element.
		ClearQuestArtifactConverter converter = new ClearQuestArtifactConverter(service.getArtifactSchema(scope)
				.getFields());
		// The converter gets the handle builder, the options provider and the service through one
		// parameter object.
		ClearQuestConverterParameter converterParameters = new ClearQuestConverterParameter()
				.setHandleBuilder(newHandleBuilder()).setOptionsProivder(optionsProvider).setService(service);
		converter.toArtifact(clearQuestElement, workingCopy, converterParameters);
		addStandardFields(clearQuestElement, artifactPath, db, workingCopy);
		addMultiArtifactLinks(workingCopy);
		addMultiPersonFields(workingCopy);
		addMultiValueWithLabelFields(workingCopy);
		addAttachments(workingCopy);
		return workingCopy.toArtifact();
	}

	private void addStandardFields(ClearQuestRootElement clearQuestElement, String artifactPath, ValueWithLabel db,
			ArtifactWorkingCopy workingCopy) {
		// A creator handle is built only when the element names a creator, using the same DB so
		// the person resolves within that database.
		String creatorUsername = clearQuestElement.getCreator();
		if (creatorUsername != null) {
			workingCopy.setAttribute(ArtifactFields.CREATOR,
					ClearQuestPersonConverter.newPersonHandle(service.newPersonHandleBuilder(), db, creatorUsername));
		}
		Date modificationDate = clearQuestElement.getModificationDate();
		if (modificationDate != null) {
			// The revision is derived from the modification date and is left unset when that date
			// is absent.
			workingCopy.setAttribute(ArtifactFields.REVISION, ClearQuestUtil.convertToRevision(modificationDate));
		}
		// URI.create throws IllegalArgumentException if the built path is not valid URI syntax.
		workingCopy.setAttribute(ArtifactFields.LOCATION, URI.create(artifactPath));
		// CREATED and MODIFIED are set even when null, unlike CREATOR and REVISION, which are set
		// only when a value exists.
		workingCopy.setAttribute(ArtifactFields.CREATED, clearQuestElement.getCreationDate());
		workingCopy.setAttribute(ArtifactFields.MODIFIED, modificationDate);
		workingCopy.setAttribute(ArtifactFields.SUMMARY, clearQuestElement.getFormattedId());
	}

	private void addMultiArtifactLinks(ArtifactWorkingCopy workingCopy) {
		if (shouldRetrieveArtifactLinks(workingCopy)) {
			// The link retriever gets a method reference to newHandleBuilder, so handles for
			// linked artifacts are built by this operation.
			ClearQuestComplexFieldRetriever<ArtifactLink> retriever = new ClearQuestArtifactLinkRetriever(client,
					repository, optionsProvider, this::newHandleBuilder);
			retriever.retrieveOnto(workingCopy);
		}
	}

	private boolean shouldRetrieveArtifactLinks(ArtifactWorkingCopy workingCopy) {
		// anyMatch means one profiled field of this element type is enough to fetch all of them. A
		// schema with no such field gives false, and no request is made.
		return FieldIterable.from(workingCopy.getSchema().getFields()).componentType(ArtifactLink.class).fields()
				.stream().anyMatch(profile::shouldRetrieve);
	}

	private void addMultiPersonFields(ArtifactWorkingCopy workingCopy) {
		if (shouldRetrieveMultiPersonFields(workingCopy)) {
			ClearQuestMultiPersonRetriever retriever = new ClearQuestMultiPersonRetriever(client, repository, service);
			retriever.retrieveOnto(workingCopy);
		}
	}

	private boolean shouldRetrieveMultiPersonFields(ArtifactWorkingCopy workingCopy) {
		return FieldIterable.from(workingCopy.getSchema().getFields()).componentType(PersonHandle.class).fields()
				.stream().anyMatch(profile::shouldRetrieve);
	}

	private void addMultiValueWithLabelFields(ArtifactWorkingCopy workingCopy) {
		if (shouldRetrieveMultiValueWithLabelFields(workingCopy)) {
			ClearQuestMultiValueWithLabelRetriever retriever = new ClearQuestMultiValueWithLabelRetriever(client,
					repository, optionsProvider);
			retriever.retrieveOnto(workingCopy);
		}
	}

	private boolean shouldRetrieveMultiValueWithLabelFields(ArtifactWorkingCopy workingCopy) {
		return FieldIterable.from(workingCopy.getSchema().getFields()).componentType(ValueWithLabel.class).fields()
				.stream().anyMatch(profile::shouldRetrieve);
	}

	private void addAttachments(ArtifactWorkingCopy workingCopy) {
		// Attachments need both the profile to ask for ATTACHMENTS and the schema to declare it;
		// either alone skips the server call.
		if (shouldRetrieveAttachments(workingCopy)) {
			ClearQuestAttachmentHandler handler = new ClearQuestAttachmentHandler(repository);
			// Entries are fetched first and then converted with an attachment builder tied to this
			// working copy.
			List<AttachmentFeedEntry> attachmentEntries = handler.retrieveAttachmentsFromServer(workingCopy, client);
			handler.convertAttachments(workingCopy, attachmentEntries, newAttachmentBuilder(workingCopy));
		}
	}

	private boolean shouldRetrieveAttachments(ArtifactWorkingCopy workingCopy) {
		return profile.shouldRetrieve(ArtifactFields.ATTACHMENTS)
				&& workingCopy.getSchema().hasField(ArtifactFields.ATTACHMENTS);
	}
}
