package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.google.common.base.Preconditions;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.models.RrcCollection;

import org.apache.jena.rdf.model.RDFNode;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Type-safe wrapper for ArtifactFormat field options
 */
public enum ArtifactFormatValue {

	/**
	 * id is the fragment after '#' in a format URI and is what forId matches; name is the display
	 * text.
	 */
	BUSINESS_PROCESS_DIAGRAM("BusinessProcessDiagram", "Business Process Diagram"), //
	COLLECTION("Collection", "Collection"), //
	COMPOSITE("Composite", "Composite"), //
	DOCUMENT("Document", "Document"), //
	FILE("WrapperResource", "WrapperResource"), //
	GLOSSARY("Glossary", "Glossary"), //
	MODULE("Module", "Module"), //
	SCREEN_FLOW("ScreenFlow", "Screen Flow"), //
	SIMPLE_FLOW("SimpleFlowDiagram", "Simple Flow Diagram"), //
	SKETCH("Sketch", "Sketch"), //
	STORYBOARD("Storyboard", "Storyboard"), //
	TERM("Term", "Term"), //
	TEXT("Text", "Text"), //
	USE_CASE_DIAGRAM("UseCaseDiagram", "Use-Case Diagram"), //
	USER_INTERFACE_PART("Part", "Part");

	/**
	 * Shared with isNoArtifactFormatFoundException so that check keeps matching the message thrown
	 * by getArtifactFormatUri.
	 */
	private static final String NO_ARTIFACT_FORMAT_MSG = "does not declare its Artifact Format.";
	private String id;
	private String name;

	private ArtifactFormatValue(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSupportedInArtifact() {
		return ArtifactFormatCategoryValue.TEXT.contains(this) //
				|| ArtifactFormatCategoryValue.NONTEXT.contains(this);
	}

	/**
	 * Both collections and modules count as requirement collections.
	 */
	public boolean isRequirementCollection() {
		return COLLECTION.equals(this) || MODULE.equals(this);
	}

	/**
	 * Exact, case-sensitive match on id; unknown ids give null.
	 */
	public static @Nullable ArtifactFormatValue forId(String id) {
		for (ArtifactFormatValue val : values()) {
			if (val.getId().equals(id)) {
				return val;
			}
		}
		return null;
	}

	/**
	 * @param artifactFormatUri
	 *            a URI to an rdm:types/ArtifactFormat resource
	 * @return the ArtifactFormatValue matching the ID after the '#' of the uri, or {@code null} if there is none
	 */
	public static @Nullable ArtifactFormatValue forUri(String artifactFormatUri) {
		String[] splitUri = artifactFormatUri.split("#");
		if (splitUri.length != 2) {
			return null;
		}
		return ArtifactFormatValue.forId(splitUri[1]);
	}

	/**
	 * Throws IllegalStateException when no format URI can be found; returns null only when the
	 * URI's id is unknown.
	 */
	public static @Nullable ArtifactFormatValue forResource(OslcResource oslcResource) {
		return forUri(getArtifactFormatUri(oslcResource));
	}

	public static String getArtifactFormatUri(OslcResource resource) {
		// Strategies are tried in order and the first non-null wins: the explicit ArtifactFormat
		// property, then an RM-namespace rdf type, then module inference for collections.
		String artifactFormatUri = forResourceUsingFormat(resource);
		if (artifactFormatUri == null) {
			artifactFormatUri = forResourceUsingType(resource);
		}
		if (artifactFormatUri == null) {
			artifactFormatUri = forResouceInferringModule(resource);
		}
		// The message ends with NO_ARTIFACT_FORMAT_MSG so callers can recognise this failure.
		Preconditions.checkState(artifactFormatUri != null,
				"OSLC Resource %s %s", resource.getURI(), NO_ARTIFACT_FORMAT_MSG);
		return artifactFormatUri;
	}

	/**
	 * Indicates whether the exception represents the scenario where the resource could not be properly categorized
	 * using the ArtifactFormat, ArtifactType, or RrcCollection.
	 */
	public static boolean isNoArtifactFormatFoundException(IllegalStateException e) {
		// getMessage may be null, so it is checked before contains.
		return e.getMessage() != null && e.getMessage().contains(NO_ARTIFACT_FORMAT_MSG);
	}

	/**
	 * @param oslcResource
	 *            an artifact URI points to
	 * @return the first of {@code oslcResource}'s rdfTypes that lies in the Jazz RM namespace and is not an artifact
	 *         type, or {@code null} otherwise
	 */
	private static @Nullable String forResourceUsingType(OslcResource oslcResource) {
		Iterable<String> typeUris = oslcResource.getRdfTypeUris();
		for (String type : typeUris) {
			// Artifact type URIs are skipped so a type is not mistaken for a format.
			if (!RrcTypes.isTypeUri(type) && belongsToJazzRmNamespace(type)) {
				return type;
			}
		}
		return null;
	}

	private static boolean belongsToJazzRmNamespace(String type) {
		return type.startsWith("http://jazz.net/ns/rm");
	}

	/**
	 * @param oslcResource
	 *            an artifact URI points to
	 * @return the URI of the desired ArtifactFormat in the value of {@code oslcResource}'s ArtifactFormat field if it's
	 *         found, or {@code null} otherwise
	 */
	private static @Nullable String forResourceUsingFormat(OslcResource oslcResource) {
		RDFNode artifactFormatNode = oslcResource.getSinglePropertyValue("http://www.ibm.com/xmlns/rdm/types/ArtifactFormat");
		// Jena gives a null URI for a blank node, which lets getArtifactFormatUri fall through to
		// the next strategy.
		return artifactFormatNode == null ? null : artifactFormatNode.asResource().getURI();
	}

	/**
	 * Infers the Module ArtifactFormat for resources typed as collections.
	 * 
	 * @return the URI of the Module ArtifactFormat if {@code oslcResource} is a collection, or {@code null} otherwise
	 */
	private static @Nullable String forResouceInferringModule(OslcResource oslcResource) {
		if (oslcResource.getRdfTypeUris().contains(RrcCollection.getRdfTypeUri())) {
			return "http://jazz.net/ns/rm#" + MODULE.getId();
		}
		return null;
	}
}
