package com.selvovo.artifacts.spi;

import com.google.common.collect.ImmutableList;
import com.google.inject.Inject;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactConnectorBranding;
import com.selvovo.artifacts.spi.conditional.NotConditional;
import com.selvovo.internal.artifacts.DefaultArtifactConnectorBranding;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Cached per connector. The result is the connector's default branding followed by the additional
 * ones.
 */
@Cacheable(OperationCacheScope.CONNECTOR)
@NotConditional
public abstract class ListConnectorBrandingsOperation extends Operation<List<ArtifactConnectorBranding>> {

	@Inject
	private ArtifactConnector connector;

	@Override
	public final List<ArtifactConnectorBranding> call() {
		List<ArtifactConnectorBranding> additionalBrandings = listAdditionalBrandings();
		// A null or empty list is rejected, so the result always holds at least two brandings.
		if (additionalBrandings == null || additionalBrandings.isEmpty()) {
			throw new IllegalArgumentException("Must return a non-null list with at least one branding.");
		}
		List<ArtifactConnectorBranding> allBrandings = new ArrayList<>();
		// The default branding goes first. An additional branding repeating its id or label
		// therefore fails the uniqueness checks below.
		allBrandings.add(connector.getDefaultBranding());
		allBrandings.addAll(additionalBrandings);
		checkBrandings(allBrandings);
		// Returned as an immutable copy, so callers cannot alter the result.
		return ImmutableList.copyOf(allBrandings);
	}

	/**
	 * Lists the additional brandings for this connector. The {@link #call()} method always adds
	 * {@link ArtifactConnector#getDefaultBranding()} first and thus there is no need to add the default branding here.
	 * Identifiers and labels must be unique across all brandings, including the default one.
	 * 
	 * @return a non-null not empty list of brandings.
	 */
	protected abstract List<ArtifactConnectorBranding> listAdditionalBrandings();

	/**
	 * Builds a new branding for the current connector.
	 * 
	 * @param identifier
	 *            the identifier of the branding, must be unique
	 * @param label
	 *            the label of the branding, must be unique
	 * @return a new branding instance
	 */
	protected final ArtifactConnectorBranding newBranding(String identifier, String label) {
		return DefaultArtifactConnectorBranding.create(connector, identifier, label);
	}

	@Override
	public final String getDescription() {
		return ListConnectorBrandingsOperation.class.getSimpleName();
	}

	private void checkBrandings(List<ArtifactConnectorBranding> brandings) {
		// Ids are checked before labels. A list that duplicates both reports the id.
		checkUniqueIds(brandings);
		checkUniqueLabels(brandings);
	}

	private void checkUniqueLabels(List<ArtifactConnectorBranding> brandings) {
		Set<String> labels = new HashSet<>();
		for (ArtifactConnectorBranding branding : brandings) {
			// Set.add returns false for a repeat, so the first duplicate in list order is
			// reported. A single null label passes; a second one fails.
			boolean isNew = labels.add(branding.getConnectorLabel());
			if (!isNew) {
				throw new IllegalArgumentException(MessageFormat.format(
						"Must return a unique list of brandings, found branding with label \"{0}\" multiple times.",
						branding.getConnectorLabel()));
			}
		}

	}

	private void checkUniqueIds(List<ArtifactConnectorBranding> brandings) {
		Set<String> ids = new HashSet<>();
		for (ArtifactConnectorBranding branding : brandings) {
			boolean isNew = ids.add(branding.getId());
			if (!isNew) {
				throw new IllegalArgumentException(MessageFormat.format(
						"Must return a unique list of brandings, found branding with id \"{0}\" multiple times.",
						branding.getId()));
			}
		}
	}
}
