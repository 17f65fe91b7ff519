/*
 * Fetches one work item over REST and turns it into a populated artifact working copy. The handle
 * supplies both the work item ID and the collection. Those two values build the GET request. A
 * schema scope is then filled with collection, project and type, and handed to workingCopySupplier
 * to obtain the working copy that TfsWorkItemToEntityConverter writes into. Project and type come
 * from the fetched work item's own fields, so the request must finish before the scope can be
 * built.
 */
package com.selvovo.connector.microsoft.tfs.crud.retrieve.artifact;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.convert.TfsWorkItemToEntityConverter;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItem;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.text.MessageFormat;
import java.util.function.Function;
import java.util.function.Supplier;

public class TfsWorkItemRetriever {
	private final RestClient client;
	private final Conversions conversions;
	private final ArtifactService service;
	private final ArtifactOptionsProvider optionsProvider;
	/**
	 * Called once per retrieval to get the scope that buildSchemaScope fills in before the working
	 * copy exists.
	 */
	private final Supplier<ArtifactSchemaScope> scopeSupplier;
	/**
	 * Turns the filled scope into the working copy that the converter populates and returns.
	 */
	private final Function<ArtifactSchemaScope, ArtifactWorkingCopy> workingCopySupplier;
	private final ArtifactFieldProfile fieldProfile;

	public TfsWorkItemRetriever(RestClient client, Conversions conversions, ArtifactService service,
			ArtifactOptionsProvider optionsProvider, Supplier<ArtifactSchemaScope> scopeSupplier,
			Function<ArtifactSchemaScope, ArtifactWorkingCopy> workingCopySupplier,
			ArtifactFieldProfile fieldProfile) {
		this.client = client;
		this.conversions = conversions;
		this.service = service;
		this.optionsProvider = optionsProvider;
		this.scopeSupplier = scopeSupplier;
		this.workingCopySupplier = workingCopySupplier;
		this.fieldProfile = fieldProfile;
	}

	/**
	 * The handle is used twice: once for the request (ID and collection), and again for the scope
	 * (collection).
	 */
	public ArtifactWorkingCopy getWorkItemAndPopulateWorkingCopy(ArtifactHandle handle) {
		TfsWorkItem workItem = getWorkItem(handle);
		return convertWorkItemToArtifact(handle, workItem);
	}

	private TfsWorkItem getWorkItem(ArtifactHandle handle) {
		Long workItemId = handle.getAttributeChecked(TfsFieldTemplates.ID);
		// The base path goes in unencoded before the ID, and $expand=all asks the server for the
		// expanded work item rather than the default shape.
		return client.createGet("{base:unencoded}/{id}?$expand=all", getBasePath(handle), workItemId).execute(
				TfsWorkItem.class).getPayload();
	}

	private String getBasePath(ArtifactHandle handle) {
		return TfsRestUrlUtils.getWitWorkitemsBaseUrl(service.getRepository(), handle
				.<ValueWithLabel> getAttributeChecked(TfsFieldTemplates.COLLECTION));
	}

	private ArtifactWorkingCopy convertWorkItemToArtifact(ArtifactHandle handle, TfsWorkItem workItem) {

		ArtifactWorkingCopy workingCopy = createWorkingCopy(handle, workItem);

		// The converter gets the fetched work item, the empty working copy, the conversions and
		// the field profile, and the caller receives the result of convert().
		return new TfsWorkItemToEntityConverter<ArtifactWorkingCopy>(workItem, workingCopy, conversions, fieldProfile)
				.convert();
	}

	private ArtifactWorkingCopy createWorkingCopy(ArtifactHandle handle, TfsWorkItem workItem) {
		ArtifactSchemaScope scope = buildSchemaScope(handle, workItem);
		return workingCopySupplier.apply(scope);
	}

	private ArtifactSchemaScope buildSchemaScope(ArtifactHandle handle, TfsWorkItem workItem) {
		ArtifactSchemaScope scope = scopeSupplier.get();
		// Collection is set first, so the scope passed to the options provider for project and
		// type already carries it.
		scope.setAttribute(TfsFieldTemplates.COLLECTION, handle
				.<ValueWithLabel> getAttributeChecked(TfsFieldTemplates.COLLECTION));
		scope.setAttribute(ArtifactFields.PROJECT, getProjectChecked(workItem, scope));
		scope.setAttribute(ArtifactFields.TYPE, getTypeChecked(workItem, scope));
		return scope;
	}

	private ValueWithLabel getProjectChecked(TfsWorkItem workItem, ArtifactSchemaScope scope) {
		String projectLabel = getAttributeLabelChecked(workItem, "System.TeamProject");
		ArtifactOptions options = optionsProvider.getOptions(scope, scope.getSchema().getFieldChecked(
				ArtifactFields.PROJECT));
		// Projects are matched on their restApiName property, not their label, and an option is
		// created when none matches.
		return options.getOrCreateByProperty("restApiName", projectLabel);
	}

	private ValueWithLabel getTypeChecked(TfsWorkItem workItem, ArtifactSchemaScope scope) {
		String artifactTypeLabel = getAttributeLabelChecked(workItem, "System.WorkItemType");
		ArtifactOptions options = optionsProvider.getOptions(scope, scope.getSchema().getFieldChecked(
				ArtifactFields.TYPE));
		// Unlike the project, the type is matched by label against the work item's
		// System.WorkItemType value.
		return options.getOrCreateByLabel(artifactTypeLabel);
	}

	private String getAttributeLabelChecked(TfsWorkItem workItem, String fieldId) {
		String optionLabel = workItem.getField(fieldId);
		// A missing field fails the whole retrieval, e.g. an absent System.TeamProject gives "Work
		// item is missing attribute for System.TeamProject."
		if (optionLabel == null) {
			throw new ConnectorException(MessageFormat.format("Work item is missing attribute for {0}.", fieldId));
		}
		return optionLabel;
	}
}
