/*
 * URL-encodes an attachment filename as UTF-8, writing spaces as %20. When the repository state
 * reports ALM 11.52, it also double-encodes the escapes for percent and plus signs.
 */
package com.selvovo.connector.hp.alm.attachments;

import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.hp.alm.HpAlmVersion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.List;

public final class HpAlmAttachmentFilenameEncoder {

	public static String encodeFilename(String filename, RepositoryStateProvider stateProvider) {
		try {
			String encodedFilename = URLEncoder.encode(filename, Charsets.UTF_8.name());
			// URLEncoder has already turned each literal '+' into %2B, so only spaces are
			// affected: "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc".
			encodedFilename = encodedFilename.replaceAll("\\+", "%20");

			// ALM 11.52 needs '%25' and '%2B' to be double-encoded
			HpAlmVersion almVersion = HpAlmVersion.get(stateProvider);
			if (almVersion.isAlm1152()) {
				// The order matters: %25 is handled before %2B, so "%2B" becomes "%252B" and is
				// not encoded again into "%25252B".
				encodedFilename = doubleEncodePercentCharacters(encodedFilename, ImmutableList.of("25", "2B"));
			}

			return encodedFilename;
		} catch (UnsupportedEncodingException e) {
			throw new ConnectorException(MessageFormat.format("Unable to encode filename ''{0}''", filename), e);
		}
	}

	private static String doubleEncodePercentCharacters(String input, List<String> stringsToDoubleEncode) {
		String doubleEncodedInput = input;
		for (String stringToDoubleEncode : stringsToDoubleEncode) {
			doubleEncodedInput = doubleEncodedInput.replaceAll("%" + stringToDoubleEncode, "%25" + stringToDoubleEncode);
		}

		return doubleEncodedInput;
	}
}
