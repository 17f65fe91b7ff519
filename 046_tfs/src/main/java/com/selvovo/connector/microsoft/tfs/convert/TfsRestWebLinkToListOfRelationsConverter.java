/*
 * Converts web links to and from work item relations. Writing turns each link into a "Hyperlink"
 * relation whose url is the link location, plus a "comment" attribute when the link has a label.
 * Reading builds each web link through a fresh builder and attribute conversion. Git fields and
 * changeset fields rebuild the location from the relation url by using a base URI that depends on
 * whether the repository is on demand.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.connector.microsoft.tfs.TfsRepositoryLocationParser;
import com.selvovo.connector.microsoft.tfs.convert.parser.TfsWorkItemChangesetLinkParser;
import com.selvovo.connector.microsoft.tfs.convert.parser.TfsWorkItemGitLinkParser;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemRelation;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPropertyKeys;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.net.URI;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class TfsRestWebLinkToListOfRelationsConverter
		implements ToModelValueConverter<List<WebLink>, List<TfsWorkItemRelation>>,
		ToEntityValueConverter<List<TfsWorkItemRelation>, List<WebLink>> {

	/**
	 * Serves only as a factory: each relation gets its own empty builder from newEmptyBuilder.
	 */
	@Inject
	private WebLinkBuilder webLinkBuilder;

	/**
	 * Provides the attribute conversion that writes converted values into a link builder.
	 */
	@Inject
	private Conversions conversions;

	/**
	 * Supplies the normalized location and the on-demand check that decide the base URI for git
	 * and changeset links.
	 */
	@Inject
	private ArtifactRepository repository;

	@Override
	@Nullable
	public List<TfsWorkItemRelation> toModelValue(Entity entity, Field<List<WebLink>> field, List<WebLink> value) {
		// Produces one relation per link, in the same order. The field and entity do not affect
		// the result.
		return value.stream().map(this::convertToRelation).collect(Collectors.toList());
	}

	private TfsWorkItemRelation convertToRelation(WebLink link) {
		TfsWorkItemRelation relation = createRelation(link);
		// An empty label leaves the relation without attributes instead of writing an empty
		// comment.
		if (!link.isAttributeEmpty(WebLinkFields.LABEL)) {
			setRelationLabel(relation, link.getAttributeChecked(WebLinkFields.LABEL));
		}
		return relation;
	}

	private TfsWorkItemRelation createRelation(WebLink link) {
		return new TfsWorkItemRelation("Hyperlink", getLinkLocation(link));
	}

	private String getLinkLocation(WebLink link) {
		return link.getAttributeChecked(WebLinkFields.LOCATION).toString();
	}

	private void setRelationLabel(final TfsWorkItemRelation relation, final String label) {
		// The singleton map replaces the relation's attributes rather than adding to them, and it
		// cannot be modified afterwards.
		Map<String, String> comment = Collections.singletonMap("comment", label);
		relation.setAttributes(comment);
	}

	@Override
	@Nullable
	public List<WebLink> toEntityValue(Entity entity, Field<List<WebLink>> field, List<TfsWorkItemRelation> relations) {
		return relations.stream().map(relation -> createWebLinkFromRelation(entity, field, relation)).collect(Collectors.toList());
	}

	private WebLink createWebLinkFromRelation(Entity entity, Field<List<WebLink>> field, TfsWorkItemRelation relation) {
		// A new builder per relation keeps attributes from one link from carrying over into the
		// next.
		WebLinkBuilder builder = webLinkBuilder.newEmptyBuilder();
		ToEntityValueConversion conversion = conversions.forEntity(builder);
		// The location is converted before id and label. Both write into the same builder, and
		// create runs only after all three are set.
		convertWebLinkUriAttribute(entity, field, conversion, relation);
		convertWebLinkNonUriAttributes(conversion, relation);
		return builder.create();
	}

	private void convertWebLinkUriAttribute(final Entity entity, final Field<List<WebLink>> field,
			final ToEntityValueConversion conversion, final TfsWorkItemRelation relation) {
		// Git fields and the changeset field convert the relation url to a location through a
		// parser built on the base URI. Any other field converts the url unchanged.
		if (isGitLinkField(field)) {
			conversion.convert(getWebLinkUriForGitLink(entity, field, relation))
					.applyTo(WebLinkFields.LOCATION);
		} else if (isChangesetLinkField(field)) {
			conversion.convert(getWebLinkUriForChangesetLink(entity, relation))
					.applyTo(WebLinkFields.LOCATION);
		} else {
			conversion.convert(relation.getUrl()).applyTo(WebLinkFields.LOCATION);
		}
	}

	private boolean isGitLinkField(Field<List<WebLink>> field) {
		FieldTemplate<List<WebLink>> fieldTemplate = field.getFieldTemplate();
		return TfsFieldTemplates.GIT_BRANCHES.equals(fieldTemplate) ||
				TfsFieldTemplates.GIT_COMMITS.equals(fieldTemplate) ||
				TfsFieldTemplates.GIT_PULL_REQUESTS.equals(fieldTemplate) ||
				TfsFieldTemplates.GIT_TAGS.equals(fieldTemplate);
	}

	private URI getWebLinkUriForGitLink(final Entity entity, final Field<List<WebLink>> field,
			final TfsWorkItemRelation relation) {
		// The relationship sub-category property tells the git parser which kind of link it is
		// handling; getPropertyChecked is used because every git field is expected to carry it.
		String linkName = field.getPropertyChecked(TfsFieldPropertyKeys.RELATIONSHIP_SUB_CATEGORY);
		return new TfsWorkItemGitLinkParser(getBaseUri(entity), linkName).convertToWebLinkUri(relation.getUrl());
	}

	private boolean isChangesetLinkField(Field<List<WebLink>> field) {
		FieldTemplate<List<WebLink>> fieldTemplate = field.getFieldTemplate();
		return TfsFieldTemplates.CHANGESETS.equals(fieldTemplate);
	}

	private URI getWebLinkUriForChangesetLink(final Entity entity, final TfsWorkItemRelation relation) {
		return new TfsWorkItemChangesetLinkParser(getBaseUri(entity)).convertToWebLinkUri(relation.getUrl());
	}

	private URI getBaseUri(Entity entity) {
		if (TfsRepositoryLocationParser.isOnDemand(repository)) {
			return repository.getNormalizedLocation();
		}
		ValueWithLabel collection = entity.getAttributeChecked(TfsFieldTemplates.COLLECTION);
		String path = UriUtil.replaceUriVariables("{collection}", collection.getProperty("restApiName"));
		return URI.create(MessageFormat.format("{0}/{1}", repository.getNormalizedLocation(), path));
	}

	private void convertWebLinkNonUriAttributes(final ToEntityValueConversion conversion, final TfsWorkItemRelation relation) {
		// These attributes are read as Strings, so a non-String value throws ClassCastException. A
		// missing key passes null to the conversion.
		conversion.convert(relation.getAttributes().get("id")).applyTo(WebLinkFields.ID);
		conversion.convert(relation.getAttributes().get("comment")).applyTo(WebLinkFields.LABEL);
	}
}
