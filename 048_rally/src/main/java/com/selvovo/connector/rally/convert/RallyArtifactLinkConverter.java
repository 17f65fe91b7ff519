/*
 * Converts between a referenced Rally artifact and an artifact link. Reading fills a link with the
 * formatted id and with the name as summary. It also fills a target handle with the object id, the
 * workspace and, when present, the type with any PortfolioItem/ prefix removed. Writing turns the
 * link's target handle back into a reference string through RallyUrlBuilder.
 */
package com.selvovo.connector.rally.convert;

import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.ArtifactReference;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RallyArtifactLinkConverter implements ToEntityValueConverter<ArtifactReference, ArtifactLink>,
		ToModelValueConverter<ArtifactLink, String> {

	@Inject
	private ArtifactLinkBuilder linkBuilder;

	@Inject
	private ArtifactHandleBuilder handleBuilder;

	@Inject
	private Conversions conversions;

	@Inject
	private ArtifactRepository repository;

	@Override
	@Nullable
	public ArtifactLink toEntityValue(Entity entity, Field<ArtifactLink> field, ArtifactReference value) {
		// The link and the handle are filled on the injected builders themselves, not on fresh
		// empty builders, and only then is create called.
		ToEntityValueConversion toLink = conversions.forEntity(linkBuilder);
		toLink.convert(value.getFormattedId()).applyTo(ArtifactFields.FORMATTED_ID);
		toLink.convert(value.getReferenceObjectName()).applyTo(ArtifactFields.SUMMARY);
		convertToArtifactHandle(conversions, value, handleBuilder);
		linkBuilder.target(handleBuilder.create());
		return linkBuilder.create();
	}

	/**
	 * Static, and takes the builder as a parameter; it only sets attributes, so the caller must
	 * still call create.
	 */
	public static void convertToArtifactHandle(Conversions conversions, ArtifactReference artifactReference,
			ArtifactHandleBuilder builder) {
		ToEntityValueConversion toHandle = conversions.forEntity(builder);

		toHandle.convert(artifactReference.getObjectId()).applyTo(RallyFieldTemplates.OBJECT_ID);
		toHandle.convert(artifactReference.getWorkspace()).applyTo(RallyFieldTemplates.WORKSPACE);

		String type = artifactReference.getType();
		// A null type leaves TYPE unset on the handle.
		if (type != null) { // It is allowed to be null
			toHandle.convert(getElementName(type)).applyTo(ArtifactFields.TYPE);
		}
	}

	/**
	 * Converts "PortfolioItem/Feature" into "Feature" And other types into themselves.
	 * 
	 * @param typeElementName
	 *            Rally Elementname
	 * @return Rally name without "PortfolioItem/" prefix
	 */
	private static String getElementName(String typeElementName) {
		// Example: "PortfolioItem/Feature" gives "Feature". "Defect" and "portfolioitem/Feature"
		// come back unchanged, because the prefix match is case-sensitive.
		String targetType = typeElementName;
		// For PortfolioItem/XXX, the type needs to be simply XXX
		if (typeElementName.startsWith("PortfolioItem" + "/")) {
			targetType = typeElementName.substring(("PortfolioItem" + "/").length());
		}
		return targetType;
	}

	@Override
	@Nullable
	public String toModelValue(Entity entity, Field<ArtifactLink> field, ArtifactLink value) {
		// Only the target handle is used; the link's formatted id and summary have no effect on
		// the written value.
		return RallyUrlBuilder.forTypedHandle(value.getTarget()).toReference(repository);
	}

}
