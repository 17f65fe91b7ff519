/*
 * Turns a work item person string into a person handle, using the repository's hosting type to
 * choose the parsing path. For repositories that are not on demand, it first tries the
 * identity-string parser and falls back to string parsing if that throws. String parsing takes the
 * account name inside angle brackets when there is one, and otherwise looks the person up by
 * display name. Both lookups are scoped to the entity's collection.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.microsoft.tfs.TfsRepositoryLocationParser;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TfsRestWorkItemPersonConverter {

	private static final Logger LOG = LoggerFactory.getLogger(TfsRestWorkItemPersonConverter.class);

	/**
	 * A greedy match that captures the text inside the last angle brackets preceded by whitespace.
	 * For example, "Jane Doe <CORP\jdoe>" yields "CORP\jdoe", while "jdoe" or "Jane<jdoe>" yields
	 * no match.
	 */
	private static final Pattern IDENTITY_ACCOUNT_NAME_PATTERN = Pattern.compile(".*\\s+<(.*)>");
	private final ArtifactService service;
	private final Entity entity;

	public TfsRestWorkItemPersonConverter(final ArtifactService service, final Entity entity) {
		this.service = service;
		this.entity = entity;
	}

	/**
	 * Repositories that are not on demand try the full identity parser first, and on-demand
	 * repositories go straight to string parsing.
	 */
	public PersonHandle toEntityValue(final String value) {
		if (!TfsRepositoryLocationParser.isOnDemand(service.getRepository())) {
			return workItemIdentityStringToPerson(value);
		}
		return getPersonHandleFromString(value);
	}

	private PersonHandle workItemIdentityStringToPerson(final String identity) {
		try {
			// Each call creates a new person converter from the service, so no lookup state is
			// kept between values.
			return new TfsPersonConverter(service).workItemIdentityStringToPerson(identity);
		} catch (ConnectorException e) {
			// A parse failure is logged only at trace level and does not propagate; the same
			// string is parsed again by the string fallback.
			LOG.trace(MessageFormat.format("Could not parse the identity {0}.", identity), e);
			return getPersonHandleFromString(identity);
		}
	}

	private PersonHandle getPersonHandleFromString(final String identity) {
		String accountName = getAccountNameFromIdentityString(identity);
		// A string with no bracketed account name, such as a plain display name, is resolved
		// through the display-name lookup instead.
		if (accountName != null) {
			return accountNameToPerson(accountName);
		}
		return attemptToGetPersonHandleFromDisplayNameIfNoAccountNamePresent(identity);
	}

	private PersonHandle attemptToGetPersonHandleFromDisplayNameIfNoAccountNamePresent(final String value) {
		return new TfsPersonConverter(service).displayNameToPerson(value,
				entity.getAttributeChecked(TfsFieldTemplates.COLLECTION));
	}

	@Nullable
	private String getAccountNameFromIdentityString(final String identity) {
		Matcher parsedIdentity = IDENTITY_ACCOUNT_NAME_PATTERN.matcher(identity);
		if (parsedIdentity.find()) {
			return parsedIdentity.group(1);
		}
		return null;
	}

	private PersonHandle accountNameToPerson(final String accountName) {
		return new TfsPersonConverter(service).accountNameToPerson(accountName,
				entity.getAttributeChecked(TfsFieldTemplates.COLLECTION));
	}
}
