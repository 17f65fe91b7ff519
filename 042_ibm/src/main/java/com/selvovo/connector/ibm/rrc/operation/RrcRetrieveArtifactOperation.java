/*
 * Retrieves a folder or requirement from the server and turns it into an artifact working copy in
 * the common schema. retrieveArtifact picks a handler from the handle's type and has it fetch the
 * OSLC resource. It then builds a schema scope from the handle and the handler (type, project,
 * requirement type, module membership and format category) and creates a working copy from it. An
 * unmarshaller fills the remaining fields from the resource, and the handler's ETag is stored on
 * the result. The handler is called just before and just after this conversion.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.connector.ibm.jazz.oslc.OslcStandardFields;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcArtifactUnmarshaller;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.artifact.schema.ArtifactFormatCategoryValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.ArtifactFormatValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.connector.ibm.rrc.converter.RrcArtifactUnmarshaller;
import com.selvovo.connector.ibm.rrc.converter.RrcFormattedIdConverter;
import com.selvovo.connector.ibm.rrc.operation.links.RrcArtifactLinkFactory;
import com.selvovo.connector.ibm.rrc.options.RrcListArtifactFormatCategoryOptionsOperation;

import java.text.MessageFormat;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The RrcRetrieveArtifactOperation customizes the RetrieveArtifactOperation to deal with RRC specific concepts. It
 * handles querying the server to retrieve the requirement details and converting them into a common data schema.
 */
public class RrcRetrieveArtifactOperation extends RetrieveArtifactOperation {

	/**
	 * Selects the fields the unmarshaller fills from the resource: a field passes only if it is
	 * non-null, is not in the service's scope schema, and is not the ID field.
	 */
	private final class OslcConvertablePredicate implements Predicate<Field<?>> {
		@Override
		public boolean apply(@Nullable Field<?> field) {
			return field != null && !isSchemaScopeField(field) && !RrcFields.ID.equals(field);
		}

		/**
		 * The scope schema is fetched from the service on every call, so each field tested
		 * triggers a fresh lookup.
		 */
		private boolean isSchemaScopeField(Field<?> field) {
			return RrcRetrieveArtifactOperation.this.service.getArtifactSchemaScope().getSchema().getFields()
					.contains(field);
		}
	}

	/**
	 * These injected collaborators are passed on to the handlers and to the unmarshaller.
	 */
	@Inject
	private RestClient client;

	@Inject
	private ArtifactService service;

	@Inject
	private ArtifactRepository repository;

	/**
	 * The resource is fetched first because conversion then reads the handler's model, project id
	 * and ETag.
	 */
	@Override
	protected Artifact retrieveArtifact(ArtifactHandle handle) throws ArtifactNotFoundException {

		RrcAbstractRetrieveOperationHandler retrieveHandler = getRetrieveHandler(handle);
		retrieveHandler.retrieveResource(handle);
		
		ArtifactWorkingCopy newArtifact = convertResourceToArtifact(handle, retrieveHandler);
		return newArtifact.toArtifact();
	}

	private RrcAbstractRetrieveOperationHandler getRetrieveHandler(ArtifactHandle handle) {
		return getRetrieveHandler(handle, client, service, repository, getArtifactLinkFactory());
	}
	
	/**
	 * The folder check runs before the requirement check, so a handle that matches both gets the
	 * folder handler. Only the requirement handler receives linkFactory, which may be null. Any
	 * other type throws UnsupportedOperationException with the handle's display string.
	 */
	static RrcAbstractRetrieveOperationHandler getRetrieveHandler(ArtifactHandle handle, RestClient client, ArtifactService service, ArtifactRepository repository, @Nullable RrcArtifactLinkFactory linkFactory){
		final RrcAbstractRetrieveOperationHandler handler;
		if (RrcTypes.isFolder(handle)) {
			handler = new RrcFolderRetrieveOperationHandler(client);
		} else if (RrcTypes.isRequirement(handle)) {
			handler = new RrcRequirementRetrieveOperationHandler(client, service, repository, linkFactory);
		} else {
			throw new UnsupportedOperationException("Connector does not support the retrieval of "
					+ handle.getDisplayString());
		}
		return handler;
	}

	private ArtifactWorkingCopy convertResourceToArtifact(ArtifactHandle handle,
			RrcAbstractRetrieveOperationHandler retrieveHandler) {
		OslcResource oslcResource = retrieveHandler.getModel();

		// supply pre-populated working copy from handle
		ArtifactWorkingCopy initialWorkingCopy = initializeNewWorkingCopy(oslcResource, handle, retrieveHandler);

		// This hook runs on the pre-populated copy before any resource field is unmarshalled into
		// it.
		retrieveHandler.beforeArtifactConversion(initialWorkingCopy);

		// Convert resource into an artifact working copy using the unmarshaller
		OslcArtifactUnmarshaller demarshaller = new RrcArtifactUnmarshaller(getFieldsToConvert(initialWorkingCopy.getSchema()), 
					service, repository, client, newHandleBuilder());
		// Binding FORMATTED_ID to this converter makes the formatted id use the prefix the handler
		// reports.
		demarshaller.bindField(ArtifactFields.FORMATTED_ID, new RrcFormattedIdConverter(retrieveHandler.getFormattedIdPrefix() )); 

		
		ArtifactWorkingCopy workingCopy = demarshaller.unmarshalArtifact(oslcResource, initialWorkingCopy);
		// The ETag is written after unmarshalling, so the handler's value is the last one set on
		// that field.
		workingCopy.setAttribute(OslcStandardFields.ETAG, retrieveHandler.getETag());
		
		retrieveHandler.afterArtifactConversion(workingCopy);

		return workingCopy;
	}

	private ArtifactWorkingCopy initializeNewWorkingCopy(OslcResource oslcResource, ArtifactHandle handle,
			RrcAbstractRetrieveOperationHandler retrieveHandler) {

		ArtifactSchemaScope newArtifactSchemaScope = newArtifactSchemaScope();

		// The handle must carry a TYPE attribute holding a ValueWithLabel; any other value fails
		// the cast.
		ValueWithLabel type = (ValueWithLabel) handle.getAttributeChecked(RrcFields.TYPE);
		newArtifactSchemaScope.setAttribute(RrcFields.TYPE, type);

		// At this point the scope holds only TYPE. The project option is looked up by the id the
		// handler read from the resource.
		ValueWithLabel project = service.listOptions(newArtifactSchemaScope, RrcFields.PROJECT).getValueById(
				retrieveHandler.getProjectId());
		newArtifactSchemaScope.setAttribute(RrcFields.PROJECT, project);
		// The requirement type is derived from the scope once both type and project are set.
		newArtifactSchemaScope.setAttribute(RrcFields.REQUIREMENT_TYPE_TEMPLATE,
				retrieveHandler.getRequirementType(newArtifactSchemaScope));
		newArtifactSchemaScope.setAttribute(RrcFields.MODULE_MEMBERSHIP_TEMPLATE, retrieveHandler.getModuleMembership());
		// Folders get the not-applicable category. For other types, TEXT is set first so
		// getArtifactSchema can return a schema. The format read from the resource with that
		// schema then decides the real category, which replaces TEXT.
		if (RrcTypes.isFolderType(type)) {
			newArtifactSchemaScope.setAttribute(RrcFields.ARTIFACT_FORMAT_CATEGORY_TEMPLATE,
					RrcListArtifactFormatCategoryOptionsOperation.NOT_APPLICABLE_REQUIREMENT_TYPE);

		} else {
			newArtifactSchemaScope.setAttribute(RrcFields.ARTIFACT_FORMAT_CATEGORY_TEMPLATE,
					ArtifactFormatCategoryValue.TEXT.toOption()); // to get requirement template
			ArtifactFormatValue artifactFormat = ArtifactFormatValue.forResource(oslcResource, service.getArtifactSchema(newArtifactSchemaScope));
			// If no format matches the resource, an IllegalArgumentException naming the type's
			// label is thrown.
			Preconditions.checkArgument(artifactFormat != null, MessageFormat.format("Artifact type {0} does not map to any known Artifact Format Categories.", type.getLabel()));
			// A format that maps to no category causes a NullPointerException here.
			newArtifactSchemaScope.setAttribute(RrcFields.ARTIFACT_FORMAT_CATEGORY_TEMPLATE,
					Preconditions.checkNotNull(ArtifactFormatCategoryValue.forFormat(artifactFormat)).toOption());
		}
		return newArtifactWorkingCopy(newArtifactSchemaScope);
	}

	/**
	 * Each call returns a new factory whose methods delegate to this operation's own builder
	 * methods. Handlers therefore create links, handles and web links the same way the operation
	 * does.
	 */
	private RrcArtifactLinkFactory getArtifactLinkFactory() {
		return new RrcArtifactLinkFactory() {
			@Override
			public ArtifactLinkBuilder createArtifactLinkBuilder(ArtifactWorkingCopy targetArtifact, Field<?> field) {
				return RrcRetrieveArtifactOperation.this.newArtifactLinkBuilder(targetArtifact, field);
			}

			@Override
			public ArtifactHandleBuilder createHandleBuilder() {
				return RrcRetrieveArtifactOperation.this.newHandleBuilder();
			}

			@Override
			public WebLinkBuilder createWebLinkBuilder(ArtifactWorkingCopy targetArtifact, Field<List<WebLink>> field) {
				return RrcRetrieveArtifactOperation.this.newWebLinkBuilder(targetArtifact, field);
			}

		};
	}

	/**
	 * Fields keep the order of the schema and are returned as an immutable list.
	 */
	private List<Field<?>> getFieldsToConvert(Schema schema) {
		return FluentIterable.from(schema.getFields()).filter(new OslcConvertablePredicate()).toList();
	}

}
