package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.model.JiraNonStandardArtifact;
import com.selvovo.connector.atlassian.jira.model.JiraNonStandardArtifactResponse;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.util.function.Supplier;

/**
 * RestClient visitor that extracts information from each page and constructs a collection of {@link PartialArtifact}s
 * representing it.
 * 
 */
public class JiraNonStandardSearchPageVisitor<T extends JiraNonStandardArtifactResponse<S>, S extends JiraNonStandardArtifact>
		extends PageVisitor<T> {

	/** Supplier for generating {@link PartialArtifactBuilder}s for the {@link PartialArtifact}s to be visited */
	private final Supplier<PartialArtifactBuilder> partialArtifactBuilderSupplier;

	/** Conversions for this visitor */
	private final Conversions conversions;

	/** SearchResultVisitor for visiting the search results */
	private final SearchArtifactOperation.SearchResultVisitor visitor;

	/**
	 * Written to API_ID of every result, so all artifacts from one search carry the same API.
	 */
	private final JiraHandleStrategy.ApiDescriptor descriptor;

	/**
	 * Constructs a {@link JiraNonStandardSearchPageVisitor}.
	 * 
	 * @param partialArtifactBuilderSupplier
	 *            the source of {@link PartialArtifactBuilder}s to be used by this visitor
	 * @param conversions
	 *            the conversions to use for building the partial artifacts to be collected
	 * @param visitor
	 *            the visitor to use for visiting partial artifacts of the search result
	 * @param descriptor
	 *            description of the API used to retrieve the data
	 */
	JiraNonStandardSearchPageVisitor(Supplier<PartialArtifactBuilder> partialArtifactBuilderSupplier,
			Conversions conversions, SearchArtifactOperation.SearchResultVisitor visitor,
			JiraHandleStrategy.ApiDescriptor descriptor) {
		this.partialArtifactBuilderSupplier = partialArtifactBuilderSupplier;
		this.conversions = conversions;
		this.visitor = visitor;
		this.descriptor = descriptor;
	}

	/**
	 * Each value is converted and passed to the visitor at once, in response order. Nothing is
	 * kept between pages.
	 */
	@Override
	public void acceptResponse(T response) {
		// partial artifact conversion for each of the non standard artifacts
		for (S jiraNonStandardArtifact : response.getValues()) {
			convertToPartialArtifact(jiraNonStandardArtifact);
		}
	}

	/**
	 * Convert the provided {@link JiraNonStandardArtifact} into a {@link PartialArtifact}, applying the necessary
	 * conversions and visiting the result.
	 * 
	 * @param jiraNonStandardArtifact
	 *            the artifact to convert
	 */
	protected void convertToPartialArtifact(S jiraNonStandardArtifact) {
		// A fresh builder per artifact, so values from one result never carry over into the next.
		PartialArtifactBuilder builder = partialArtifactBuilderSupplier.get();

		// apply the necessary conversions
		ToEntityValueConversion forEntity = conversions.forEntity(builder);

		// The same artifact id fills both FORMATTED_ID and ISSUE_ID.
		forEntity.convert(jiraNonStandardArtifact.getName()).applyTo(ArtifactFields.SUMMARY);
		forEntity.convert(jiraNonStandardArtifact.getId()).applyTo(ArtifactFields.FORMATTED_ID);
		forEntity.convert(jiraNonStandardArtifact.getId()).applyTo(JiraFieldTemplates.ISSUE_ID);
		forEntity.convert(descriptor).applyTo(JiraFieldTemplates.API_ID);
		// The whole artifact is converted into the revision, so the revision depends on the
		// conversion for its type. The visitor receives the builder only after all five fields are
		// applied.
		forEntity.convert(jiraNonStandardArtifact).applyTo(ArtifactFields.REVISION);

		// visit the result
		visitor.accept(builder);

	}

}
