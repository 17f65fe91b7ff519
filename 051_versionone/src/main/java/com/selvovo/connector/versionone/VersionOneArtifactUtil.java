package com.selvovo.connector.versionone;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;

/**
 * Utility class for various VersionOne related artifact queries.
 */
public class VersionOneArtifactUtil {
	/**
	 * A combined id is "type:number", for example "Story:1234" gives type "Story" and id 1234.
	 */
	public static final String SEPARATOR_COLON = ":";
	/**
	 * A regex, since String.split takes a pattern and a bare period would match any character.
	 */
	private static final String SEPARATOR_PERIOD = "\\.";

	/**
	 * Throws ArrayIndexOutOfBoundsException when there is no colon, and NumberFormatException when
	 * the second part is not a number.
	 */
	public static Long getIdFromCombinedId(String combinedId) {
		return Long.valueOf(combinedId.split(SEPARATOR_COLON)[1]);
	}

	public static String getTypeIdFromCombinedId(String combinedId) {
		return combinedId.split(SEPARATOR_COLON)[0];
	}

	public static String getCombinedIdFromHandle(ArtifactHandle artifactHandle) {
		String typeId = artifactHandle.getAttributeChecked(ArtifactFields.TYPE).getId();
		Long id = artifactHandle.getAttributeChecked(VersionOneFieldTemplates.ID);
		return getCombinedId(typeId, id);
	}

	public static String getCombinedId(String typeId, Long id) {
		// Both parts are required. A null type or id throws instead of producing "null" in the id.
		return Preconditions.checkNotNull(typeId) + SEPARATOR_COLON + Preconditions.checkNotNull(id).toString();
	}

	/**
	 * Takes a combinedId and returns another combinedId made of only its first two parts, dropping any trailing
	 * Moment/Shortlived part. For example:
	 * 
	 * Story:1234:5678 becomes Story:1234, Story:1234:Shortlived becomes Story:1234
	 * 
	 * @param combinedId
	 * @return "stripped out" combinedId
	 */
	public static String getCombinedIdStripMoment(String combinedId) {
		String[] idParts = combinedId.split(SEPARATOR_COLON);
		return idParts[0] + SEPARATOR_COLON + idParts[1];
	}

	private VersionOneArtifactUtil() {
	}

	/**
	 * Returns the text before the first period, for example "Story.Name" gives "Story". Text with
	 * no period is returned whole.
	 */
	public static String getAssetTypeFromToken(String token) {
		String[] tokenParts = token.split(SEPARATOR_PERIOD);
		return tokenParts[0];
	}

}
