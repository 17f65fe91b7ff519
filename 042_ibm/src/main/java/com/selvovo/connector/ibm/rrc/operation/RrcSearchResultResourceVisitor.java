/*
 * Filters OSLC search result resources and turns the accepted ones into partial artifacts passed
 * to a search result visitor. Subclasses choose the builder for a type and configuration and may
 * supply a formatted ID prefix. The contextual-requirement flag is read per resource in
 * acceptResource, so it must be set before results arrive. Each accepted resource first gets a
 * placeholder title if it has none, then a fresh unmarshaller fills the builder.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcArtifactUnmarshaller;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.artifact.schema.ArtifactFormatValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.connector.ibm.rrc.converter.RrcArtifactUnmarshaller;
import com.selvovo.connector.ibm.rrc.converter.RrcFormattedIdConverter;

import org.apache.jena.datatypes.xsd.XSDDatatype;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.ResourceFactory;

/**
 * Visitor for search query results. Populates the partial artifact metadata.
 */
public abstract class RrcSearchResultResourceVisitor {

	private final SearchArtifactOperation.SearchResultVisitor visitor;
	private final ArtifactService service;
	private final ArtifactRepository repository;
	private final RepositoryStateProvider repoState;
	private final RrcRestClient client;
	/**
	 * Defaults to false, so in requirement searches, resources with a module property are skipped
	 * unless this is set.
	 */
	private boolean includeContextualRequirements = false;

	RrcSearchResultResourceVisitor(SearchArtifactOperation.SearchResultVisitor visitor, ArtifactService service,
			ArtifactRepository repository, RepositoryStateProvider repoState, RrcRestClient client) {
		this.visitor = visitor;
		this.service = service;
		this.repository = repository;
		this.repoState = repoState;
		this.client = client;
	}

	abstract PartialArtifactBuilder partialArtifactBuilder(ValueWithLabel type, ValueWithLabel configuration);

	public void setIncludeContextualRequirements(boolean include) {
		includeContextualRequirements = include;
	}

	void acceptResource(OslcResource resource, ValueWithLabel type, ValueWithLabel configuration) {
		if (includeResult(type, resource)) {
			ensureResultHasTitle(resource);

			PartialArtifactBuilder builder = partialArtifactBuilder(type, configuration);

			// A new unmarshaller is built per resource from the builder's schema fields, so field
			// bindings never carry over between results. The formatted ID converter is bound after
			// construction so that it uses the subclass prefix.
			OslcArtifactUnmarshaller unmarshaller = new RrcArtifactUnmarshaller(builder.getSchema().getFields(),
					service, repository, repoState, client, null);
			unmarshaller.bindField(ArtifactFields.FORMATTED_ID, new RrcFormattedIdConverter(getFormattedIdPrefix()));
			visitor.accept(unmarshaller.unmarshalPartialArtifact(resource, builder));
		}

	}

	/**
	 * Empty by default; subclasses override this to put a prefix on formatted IDs.
	 */
	protected String getFormattedIdPrefix() {
		return "";
	}

	private boolean includeResult(ValueWithLabel searchDefinitionType, OslcResource result) {
		// Resources without a recognised artifact format are always dropped.
		ArtifactFormatValue artifactFormat = ArtifactFormatValue.forResource(result);
		if (artifactFormat == null) {
			return false;
		}
		// Non-requirement searches keep every result that is not a module. Requirement searches,
		// and module results, go on to the check below, which keeps only formats supported in
		// artifacts and drops contextual requirements unless the flag is on.
		if (!RrcTypes.isRequirementType(searchDefinitionType) && artifactFormat != ArtifactFormatValue.MODULE) {
			return true;
		}
		// - Includes contextual requirements [cqs] when "include cq" checked.
		// - Skips cq when not specified.
		return artifactFormat.isSupportedInArtifact()
				&& (includeContextualRequirements || !isContextualRequirement(result));
	}

	private boolean isContextualRequirement(OslcResource result) {
		// A result counts as contextual whenever its module property has a value.
		return result.getSinglePropertyValue("http://www.ibm.com/xmlns/rdm/rdf/module") != null;
	}

	private void ensureResultHasTitle(OslcResource result) {
		final String titlePropertyUri = OslcUtil.getFullPropertyUri(RrcFields.TITLE);
		RDFNode titleNode = result.getSinglePropertyValue(titlePropertyUri);
		// The placeholder is written into the resource itself, so the unmarshaller later reads it
		// like a real title.
		if (titleNode == null) {
			result.setPropertyLiteral(titlePropertyUri,
					ResourceFactory.createTypedLiteral("[ Title not yet indexed ]",
							XSDDatatype.XSDstring));
		}
	}
}
