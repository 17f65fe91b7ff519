/*
 * Picks out the property that holds artifact formats from a resource's properties and turns it
 * into the artifact format field. The constructor fetches the project's types page once, through
 * the private API, to learn the project-specific URI of the artifact format resource. Building a
 * matcher is therefore a blocking request, and it reads the scope's project attribute. matches
 * accepts either the standard ArtifactFormat URI or that project URI, then defers to the
 * superclass check. The field it builds is read-only unless the matcher serves a creation schema.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcQueryResponse;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;
import com.selvovo.connector.ibm.jazz.oslc.schema.OslcSingleValueWithLabelSchemaMatcher;
import com.selvovo.connector.ibm.rrc.RrcUrl;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;

/**
 * Matches OSLC Properties containing the Artifact Format Values
 */
public class RrcArtifactFormatSchemaMatcher extends OslcSingleValueWithLabelSchemaMatcher {
	private final boolean creationSchema;
	private final String artifactFormatPropertyUri;

	RrcArtifactFormatSchemaMatcher(ArtifactSchemaScope scope, RrcRestClient client, boolean creationSchema) {
		this.creationSchema = creationSchema;
		// Resolved once here, so every matches call reuses it without another request.
		this.artifactFormatPropertyUri = getArtifactFormatPropertyUri(scope, client);
	}

	@Override
	protected boolean matches(OslcResourceProperty resourceProperty) {
		String preferredUri = resourceProperty.getPropertyUri();
		return (preferredUri.equals("http://www.ibm.com/xmlns/rdm/types/ArtifactFormat") || preferredUri.equals(artifactFormatPropertyUri))
				&& super.matches(resourceProperty);
	}

	@Override
	protected ValueWithLabelFieldBuilder createValueWithLabelFieldBuilder() {
		ValueWithLabelFieldBuilder afBuilder = RrcFields.buildArtifactFormatField();
		// Only creation schemas leave the field editable.
		if (!creationSchema) {
			afBuilder.readOnly();
		}
		return afBuilder;
	}

	@Override
	protected boolean bindFieldTemplate(ValueWithLabelFieldBuilder builder, OslcResourceProperty resourceProperty) {
		// Always binds to ARTIFACT_FORMAT and reports success, since matches has already filtered
		// the property.
		builder.mapsTo(RrcFieldTemplates.ARTIFACT_FORMAT);
		return true;
	}

	private String getArtifactFormatPropertyUri(ArtifactSchemaScope scope, RrcRestClient client) {
		OslcQueryResponse types = getTypesPage(scope, client);
		// Finds the types-page entry whose sameAs is the standard ArtifactFormat URI; that entry's
		// own URI is the project-local one.
		OslcResource artifactFormatResource = types
				.getSingleOslcResourceBySameAsUri("http://www.ibm.com/xmlns/rdm/types/ArtifactFormat");
		return artifactFormatResource.getURI();
	}

	private OslcQueryResponse getTypesPage(ArtifactSchemaScope scope, RrcRestClient client) {
		// The project's resource URI comes from the value property of the PROJECT attribute, and
		// the types page URL is built from it.
		String projectRootUri = scope.<ValueWithLabel> getAttributeChecked(ArtifactFields.PROJECT).getProperty(
				"com.selvovo.connector.ibm.oslc.resourceUri");
		String requestUri = RrcUrl.fetchTypesPageUrl(projectRootUri);
		return client.forPrivateApi().doGet(scope, requestUri, OslcQueryResponse.class).getPayload();
	}
}
