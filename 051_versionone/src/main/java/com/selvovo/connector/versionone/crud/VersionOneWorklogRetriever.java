/*
 * Builds Worklog entities from the Actual records linked to one asset. The inherited retrieval
 * code is given a query URL and a target field template, and each returned asset becomes a Worklog
 * through assetToEntity. Each asset gets a new builder and converter, built from the injected
 * options and builder providers.
 */
package com.selvovo.connector.versionone.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.connector.versionone.BuilderProvider;
import com.selvovo.connector.versionone.convert.VersionOneArtifactConverter;
import com.selvovo.connector.versionone.model.VersionOneAsset;

import java.util.List;

/**
 * Retrieve worklogs related to some asset.
 * 
 */
class VersionOneWorklogRetriever extends VersionOneRelatedAssetsRetriever<Worklog> {

	private final ArtifactOptionsProvider optionsProvider;
	private final BuilderProvider builderProvider;

	VersionOneWorklogRetriever(RestClient client, ArtifactOptionsProvider optionsProvider,
			BuilderProvider builderProvider) {
		super(client);
		this.optionsProvider = optionsProvider;
		this.builderProvider = builderProvider;
	}

	@Override
	String getRetrieveAssetsUrl() {
		// Selects date, creator, value and member from Actual records whose Workitem matches the
		// asset type and ID placeholders, and skips records with an empty Member; page=200,0
		// limits the query to a single page.
		return "/rest-1.v1/Data/Actual?sel=Date,CreatedBy,Value,Member&page=200,0&where=Workitem='{#AssetType}:{#ID}';Member!=''";
	}

	@Override
	FieldTemplate<List<Worklog>> getFieldTemplate() {
		return ArtifactFields.WORKLOGS;
	}

	@Override
	Worklog assetToEntity(VersionOneAsset asset) {
		WorklogBuilder worklog = builderProvider.newWorklogBuilder();
		VersionOneArtifactConverter converter = new VersionOneArtifactConverter(worklog.getSchema().getFields(),
				optionsProvider);
		// checkNotNull throws NullPointerException on a null asset before any conversion starts.
		return converter.convertToMutableEntity(Preconditions.checkNotNull(asset), worklog, builderProvider).create();
	}
}
