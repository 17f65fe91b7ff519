/*
 * Turns a link string into a URI, percent-encoding characters that URI.create would reject and any
 * '#' after the first. For the artifact location field of entities whose schema has a type field,
 * the URI's authority is then replaced by the repository's normalized authority.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.google.inject.Inject;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.eclipse.jdt.annotation.Nullable;

public class TfsRestStringToUriConverter implements ToEntityValueConverter<String, URI> {

	@Inject
	protected ArtifactRepository repository;

	/**
	 * Each of these characters is encoded on its own with URLEncoder, and a space as "%20", since
	 * a "+" in a URI path stands for itself.
	 */
	private static final String MANUALLY_ENCODED_CHARACTERS = "\\\"<>|{} `^[]";

	@Override
	@Nullable
	public URI toEntityValue(Entity entity, Field<URI> field, String value) {
		// Only the location field of an entity with a type field has its host rewritten; all other
		// URI fields keep the host they arrived with.
		if (isArtifactLocation(entity, field)) {
			return includeFullHost(getUriFromValue(value));
		}
		return getUriFromValue(value);
	}

	private boolean isArtifactLocation(Entity entity, Field<URI> field) {
		return ArtifactFields.LOCATION.equals(field.getFieldTemplate()) && entity.getSchema().hasField(ArtifactFields.TYPE);
	}

	private URI includeFullHost(URI value) {
		String host = repository.getNormalizedLocation().getRawAuthority();
		String location = value.toString();
		return URI.create(location.replace(value.getRawAuthority(), host));
	}

	public static URI getUriFromValue(String linkValue) {
		return URI.create(preencodeLinkValue(linkValue));
	}

	/**
	 * Characters are encoded one at a time and '%' is not in the set, so existing escapes such as
	 * "%20" pass through unchanged.
	 */
	private static String preencodeLinkValue(String linkValue) {
		StringBuilder preEncoded = new StringBuilder();
		boolean hasFragment = false;
		for (char c : linkValue.toCharArray()) {
			preEncoded.append(preencodeCharacterIfApplicable(String.valueOf(c), hasFragment));
			// The flag is set only after the character has been appended, so the first '#' stays
			// raw as the fragment start and later ones are encoded. For example, "a#b#c" becomes
			// "a#b%23c".
			if (c == '#') {
				hasFragment = true;
			}
		}
		return preEncoded.toString();
	}

	private static String preencodeCharacterIfApplicable(String character, boolean hasFragment) {
		if (needsPreencoding(character, hasFragment)) {
			return preencodeCharacter(character);
		}
		return character;
	}

	private static boolean needsPreencoding(String character, boolean hasFragment) {
		return MANUALLY_ENCODED_CHARACTERS.contains(character) || (character.equals("#") && hasFragment);
	}

	private static String preencodeCharacter(String character) {
		try {
			// URLEncoder writes a space as "+", which is rewritten to "%20". For example, " "
			// becomes "%20" and "{" becomes "%7B".
			return URLEncoder.encode(character, StandardCharsets.UTF_8.name()).replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return character;
		}
	}
}
