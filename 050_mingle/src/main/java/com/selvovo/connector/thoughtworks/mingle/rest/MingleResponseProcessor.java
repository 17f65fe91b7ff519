/*
 * Turns failed HTTP responses from the server into connector exceptions and error messages.
 * createUnsuccessfulException reads the body once into a string and maps three status codes to
 * special cases: 302 redirected to https, 404 on a card URL, and 500 with known server error text.
 * In every other case it defers to the base ResponseProcessor with a fresh reader over the same
 * text. extractDetailedUnsuccessfulMessages parses the body as a MingleErrors XML document and
 * falls back to the raw body when parsing fails or finds no errors.
 */
package com.selvovo.connector.thoughtworks.mingle.rest;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.io.CharStreams;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ConnectorTransportException;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.Deserializer;
import com.selvovo.artifacts.rest.xml.XmlDeserializer;
import com.selvovo.connector.thoughtworks.mingle.model.MingleErrors;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

public class MingleResponseProcessor extends ResponseProcessor {

	/**
	 * Matches request URIs ending in /<project>/cards/<number>.xml; for
	 * .../projects/alpha/cards/42.xml, group 1 is alpha and group 2 is 42.
	 */
	private static final Pattern PROJECT_CARD_PATTERN = Pattern.compile(".*\\/([^\\/]+)\\/cards\\/([0-9]+).xml");

	public MingleResponseProcessor(Deserializer deserializer) {
		super(deserializer);
	}

	@Override
	protected List<String> extractDetailedUnsuccessfulMessages(RestResponse<?> response, Reader reader) {
		List<String> localized = new ArrayList<String>();
		// A reader can be consumed only once, so the body is buffered first; the raw text is
		// reused for the fallback messages below.
		String stringFromReader = stringFromReader(reader);
		Reader newReader = new StringReader(stringFromReader);

		try {
			// If deserialize throws, the assignment never happens and localized is still the
			// mutable ArrayList, so the exception text and raw body can be added to it.
			localized = new XmlDeserializer().deserialize(MingleErrors.class, newReader).getErrors();
		} catch (ConnectorException e) {
			localized.add(e.toString());
			localized.add(stringFromReader);
		}

		// An error document with no entries also ends up here, giving a single message that holds
		// the raw body.
		if (localized.isEmpty()) {
			localized = ImmutableList.of(stringFromReader);
		}
		return localized;
	}

	/**
	 * Reads the reader to its end; an IOException is rethrown unchecked as ConnectorException.
	 */
	private String stringFromReader(Reader reader) {
		try {
			return CharStreams.toString(reader);
		} catch (IOException e) {
			throw new ConnectorException("Error reading from Reader", e);
		}
	}

	@Override
	protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {
		String responseString = stringFromReader(reader);
		// The original reader was drained by stringFromReader, so the base class gets a new reader
		// over the buffered text.
		Reader newReader = new StringReader(responseString);

		ConnectorException exception = null;
		// Each check returns null when its special case does not apply, which selects the generic
		// exception from the base class below.
		if (response.getResponseCode() == 302) {
			exception = checkForHttpsError(response);
		} else if (response.getResponseCode() == 404) {
			exception = checkForArtifactNotFoundException(response);
		} else if (response.getResponseCode() == 500) {
			exception = checkForIntermittentError(responseString);
		}

		return exception == null ? super.createUnsuccessfulException(response, newReader) : exception;
	}
	@Nullable
	private ConnectorException checkForIntermittentError(String responseString) {
		if (!(responseString.contains("Mingle found a problem it couldn't fix") || responseString
				.contains("seeing this error because you use <code>JRuby"))) {
			return null;
		}
		return new ConnectorTransportException(responseString);
	}

	@Nullable
	private ConnectorException checkForHttpsError(RestResponse<?> response) {
		String requestScheme = response.getRequestURI().getScheme();
		// Applies only when the request scheme is not https and the Location header parses to an
		// https URI, such as a plain-http request redirected to the https form; an unparseable
		// Location falls through to null.
		if (requestScheme != null && !requestScheme.contains("https")) {
			String newLocation = response.getHeader("Location");
			if (!Strings.isNullOrEmpty(newLocation)) {
				try {
					String returnedScheme = new URI(newLocation).getScheme();
					if (returnedScheme != null && returnedScheme.contains("https")) {
						// failed due to https
						return new ConnectorException(
								MessageFormat
										.format("URL was rejected by server: expected ''{0}''.  Check that the correct protocol is used.  Https is required for on-demand Mingle",
												newLocation));
					}
				} catch (URISyntaxException e) {
					// invalid location, ignore
				}
			}
		}
		return null;
	}

	@Nullable
	private ConnectorException checkForArtifactNotFoundException(RestResponse<?> response) {
		String requestUri = response.getRequestURI().toASCIIString();
		Matcher cardUriMatcher = PROJECT_CARD_PATTERN.matcher(requestUri);
		if (cardUriMatcher.matches()) {
			String errorMessage = null;
			// The message names the card number from group 2 and the project from group 1, e.g.
			// "Unable to find card 42 in project alpha".
			if (cardUriMatcher.groupCount() == 2 && cardUriMatcher.group(1) != null
					&& cardUriMatcher.group(2) != null) {
				errorMessage = MessageFormat.format("Unable to find card {0} in project {1}",
						cardUriMatcher.group(2), cardUriMatcher.group(1));
			}
			return errorMessage == null ? new ArtifactNotFoundException() : new ArtifactNotFoundException(
					errorMessage);
		}
		// A 404 on any URI that is not a card URL is left to the base processor.
		return null;
	}

}
