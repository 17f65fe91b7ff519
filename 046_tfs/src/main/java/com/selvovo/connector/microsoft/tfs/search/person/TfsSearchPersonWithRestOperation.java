/*
 * Turns a person search on a display-name, account-name or email field into a GET on the
 * identities REST endpoint, and hands each identity it returns to the visitor as a person handle.
 * performSearch builds the URL from the field's filter name and the search value, picks a REST
 * client, and search walks the response. For on-demand repositories, each search builds a new
 * client aimed at the VSSPS location. Otherwise the injected client is used.
 */
package com.selvovo.connector.microsoft.tfs.search.person;

import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestClientFactory;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.person.SearchPersonOperation;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.microsoft.tfs.TfsRepositoryLocationParser;
import com.selvovo.connector.microsoft.tfs.condition.TfsRestV4Dot1AvailablePredicate;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsIdentities;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsIdentity;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsIdentityProperties;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.TfsPersonSchema;

import java.text.MessageFormat;
import java.util.List;

import javax.inject.Inject;

/**
 * Search for a person using the TFS REST API. Person search is performed using the <code>_apis/identities</code> REST
 * API method.
 */
@ConditionalOperation(TfsRestV4Dot1AvailablePredicate.class)
public class TfsSearchPersonWithRestOperation extends SearchPersonOperation {

	/**
	 * Client used for repositories that are not on-demand.
	 */
	@Inject
	private RestClient restClient;

	@Inject
	private ArtifactRepository repository;

	/**
	 * Used only to build the VSSPS client for on-demand repositories.
	 */
	@Inject
	private RestClientFactory restClientFactory;

	/**
	 * The search scope is ignored. An unsupported field throws before any request is sent, because
	 * the URL is built first.
	 */
	@Override
	protected void performSearch(PersonSearchScope personSearchScope, Field<?> field, Object valueToSearchFor,
			PersonHandleVisitor visitor) {
		String url = getUrlForField(field, valueToSearchFor);
		search(getRestClient(), url, visitor);
	}

	/**
	 * Fills {0} with the filter name and {1} with the value. For example, an EMAIL search for
	 * "a@b" gives searchFilter=MailAddress and filterValue=a@b. A null value becomes the text
	 * "null" through String.valueOf.
	 */
	private String getUrlForField(Field<?> field, Object valueToSearchFor) {
		String searchFilter = getSearchFilterString(field);
		return UriUtil.replaceUriVariables("/_apis/identities?searchFilter={0}&filterValue={1}&api-version=2.0",
				searchFilter, String.valueOf(valueToSearchFor));
	}

	/**
	 * Maps a person field to the filter name the endpoint expects. Both display-name fields map to
	 * DisplayName, and any other field raises UnsupportedOperationException.
	 */
	private String getSearchFilterString(Field<?> field) {
		if (isDisplayName(field)) {
			return "DisplayName";
		}
		if (isAccountName(field)) {
			return "AccountName";
		}
		if (isEmail(field)) {
			return "MailAddress";
		}
		throw new UnsupportedOperationException(
				MessageFormat.format("Searching persons by {0} field is not supported.", field.getLabel()));
	}

	private boolean isDisplayName(Field<?> field) {
		return field.equals(TfsPersonSchema.DISPLAY_NAME) || field.equals(TfsPersonSchema.TFS_DISPLAY_NAME);
	}

	private boolean isAccountName(Field<?> field) {
		return field.equals(TfsPersonSchema.ACCOUNT_NAME);
	}

	private boolean isEmail(Field<?> field) {
		return field.equals(TfsPersonSchema.EMAIL);
	}

	/**
	 * On-demand repositories get a new client per call, built from the repository settings.
	 * Otherwise the shared injected client is returned.
	 */
	private RestClient getRestClient() {
		if (TfsRepositoryLocationParser.isOnDemand(repository)) {
			return TfsVsspsRestClientProvider.createVsspsRestClient(repository, restClientFactory);
		} else {
			return restClient;
		}
	}

	private void search(RestClient client, String url, PersonHandleVisitor visitor) {
		// Identities are visited in response order. An empty list means the visitor is never
		// called.
		List<TfsIdentity> identities = client.doGet(url, TfsIdentities.class).getIdentities();
		for (TfsIdentity identity : identities) {
			visitor.accept(convert(identity));
		}
	}

	/**
	 * The custom display name wins unless it is null or empty, in which case the provider display
	 * name is used. For example, a custom "" with provider "Jane" gives "Jane". The chosen name
	 * fills both the generic and the TFS display-name attributes, and ID and domain come from the
	 * account and domain properties.
	 */
	private PersonHandle convert(TfsIdentity identity) {
		TfsIdentityProperties properties = identity.getProperties();
		String displayName;
		if (Strings.isNullOrEmpty(identity.getCustomDisplayName())) {
			displayName = identity.getProviderDisplayName();
		} else {
			displayName = identity.getCustomDisplayName();
		}
		return newPersonHandleBuilder()
				.setAttribute(PersonFields.ID, properties.getAccount().getValue())
				.setAttribute(PersonFields.DISPLAY_NAME, displayName)
				.setAttribute(TfsFieldTemplates.TFS_DISPLAY_NAME, displayName)
				.setAttribute(TfsFieldTemplates.DOMAIN, properties.getDomain().getValue())
				.create();
	}

}
