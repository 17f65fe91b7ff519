/*
 * Pairs an artifact with an optional change set and works out which configuration URI applies to
 * it. A change set, when present, takes priority. Otherwise the URI is read from the artifact's
 * configuration field, if its schema has one.
 */
package com.selvovo.connector.ibm.rrc.models.changeset;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.options.RrcListConfigurationOptions;

import org.eclipse.jdt.annotation.Nullable;

public class RrcStreamContext {
	private final Artifact artifact;

	@Nullable
	private final RrcChangeSet changeSet;

	public RrcStreamContext(Artifact artifact) {
		this(artifact, null);
	}

	public RrcStreamContext(Artifact artifact, @Nullable RrcChangeSet changeSet) {
		this.artifact = artifact;
		this.changeSet = changeSet;
	}

	public Artifact getArtifact() {
		return artifact;
	}

	@Nullable
	public RrcChangeSet getChangeSet() {
		return changeSet;
	}

	@Nullable
	public String getConfigurationInfo() {
		// The change set URI wins even when the artifact carries its own configuration.
		if (changeSet != null) {
			return changeSet.getUri();
		}

		return extractConfigurationInfo(artifact);
	}

	@Nullable
	private String extractConfigurationInfo(Entity entity) {
		ValueWithLabel configurationAttribute = getConfigurationField(entity);
		if (hasConfigurationInformation(configurationAttribute)) {
			// hasConfigurationInformation has already ruled out null, so checkNotNull here only
			// satisfies the null analysis.
			return Preconditions.checkNotNull(configurationAttribute)
					.getProperty("com.selvovo.connector.ibm.oslc.resourceUri");
		}
		return null;
	}

	@Nullable
	private ValueWithLabel getConfigurationField(Entity entity) {
		// Returns null without calling getAttribute when the artifact's schema lacks the
		// configuration field.
		if (entity.getSchema().hasField(RrcFieldTemplates.CONFIGURATION)) {
			return entity.getAttribute(RrcFieldTemplates.CONFIGURATION);
		}
		return null;
	}

	/**
	 * Rejects a missing value, the NOT_APPLICABLE option and a value without the resourceUri
	 * property, and any one of these makes getConfigurationInfo return null.
	 */
	private static boolean hasConfigurationInformation(@Nullable ValueWithLabel configurationAttribute) {
		return configurationAttribute != null
				&& !configurationAttribute.equals(RrcListConfigurationOptions.NOT_APPLICABLE)
				&& configurationAttribute.hasProperty("com.selvovo.connector.ibm.oslc.resourceUri");
	}
}
