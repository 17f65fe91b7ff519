/*
 * Searches GitHub users for one person field value and hands every confirmed match to the visitor
 * as a person handle whose id is the login. performSearch builds a quoted, lowercased search
 * query, then lets the rest client walk all result pages with a pagination strategy seeded by that
 * query. Search hits can be approximate, so each user on a page is filtered before it is reported.
 * A user matches when its first text-match fragment equals the value ignoring case. With no text
 * matches, it matches only if the field is the display name and the person retrieved by login has
 * that display name.
 */
package com.selvovo.connector.github.issues;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.person.SearchPersonOperation;
import com.selvovo.artifacts.types.Person;
import com.selvovo.connector.github.issues.model.GithubTextMatches;
import com.selvovo.connector.github.issues.model.GithubUser;
import com.selvovo.connector.github.issues.rest.GithubPaginationStrategy;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Implementation of the ARA <code>SearchPersonOperation</code>.
 */
public class GithubSearchPersonOperation extends SearchPersonOperation {
	/**
	 * Fetches the search result pages.
	 */
	@Inject
	private RestClient client;
	/**
	 * Used only to load a candidate person when text matches are absent and the field is the
	 * display name.
	 */
	@Inject
	private ArtifactService artifactService;

	@Override
	protected void performSearch(PersonSearchScope personSearchScope, Field<?> field, Object valueToSearchFor,
			PersonHandleVisitor visitor) {
		String baseUri = generateSearchUri(field, valueToSearchFor);

		GithubPaginationStrategy<GithubUserSearchResponse> strategy = new GithubPaginationStrategy<GithubUserSearchResponse>(
				baseUri);

		// The strategy supplies both the first page path and how following pages are reached, so
		// acceptResponse runs once per page.
		client.doGetPaged(strategy.getFirstPagePath(), GithubUserSearchResponse.class, strategy,
				new PageVisitor<GithubUserSearchResponse>() {

					@Override
					public void acceptResponse(GithubUserSearchResponse response) {
						for (GithubUser user : response.getUsers()) {
							String userLogin = user.getLogin();
							// The value must be a String, otherwise the cast fails. Users without
							// a login are skipped, since the login becomes the handle id.
							if (userLogin != null && isExactMatch(user, (String) valueToSearchFor, field)) {
								visitor.accept(newPersonHandleBuilder().id(userLogin).create());
							}
						}
					}

					// Search results may contain users that don't exactly match. Text matches are compared when
					// present; otherwise the user is looked up by login.
					private boolean isExactMatch(GithubUser user, String valueToSearchForString, Field<?> searchField) {
						List<GithubTextMatches> textMatches = user.getTextMatches();
						String login = user.getLogin();
						if (textMatches != null && !textMatches.isEmpty()) {
							// Only the first fragment is compared, so a user whose matching text
							// sits in a later fragment is not reported.
							return valueToSearchForString.equalsIgnoreCase(textMatches.get(0).getFragment());
						}
						// The login was already checked non-null in acceptResponse before this
						// call.
						return lookupUserByLogin(Preconditions.checkNotNull(login), valueToSearchForString, searchField);
					}

					private boolean lookupUserByLogin(String login, String valueToSearchForString, Field<?> searchField) {
						// For email and login searches there is no fallback, so a user without
						// text matches is never reported.
						if (PersonFields.DISPLAY_NAME.equals(searchField.getFieldTemplate())) {
							// This costs one extra retrieval per unmatched candidate on every
							// page.
							Person potentialMatch = artifactService.retrievePerson(newPersonHandleBuilder().id(login)
									.create());
							String displayName = potentialMatch.getAttribute(PersonFields.DISPLAY_NAME);
							if (displayName != null && displayName.equalsIgnoreCase(valueToSearchForString)) {
								return true;
							}
						}
						return false;
					}
				});

	}

	/**
	 * Chooses the GitHub qualifier by field: display name uses fullname:, email adds in:email, and
	 * any other field adds in:login.
	 */
	private String generateSearchUri(Field<?> field, Object valueToSearchFor) {
		String searchUri = "/search/users?q=";
		if (PersonFields.DISPLAY_NAME.equals(field.getFieldTemplate())) {
			searchUri += "fullname:{value}";
		} else if (PersonFields.EMAIL.equals(field.getFieldTemplate())) {
			searchUri += "{value}+in:email";
		} else {
			searchUri += "{value}+in:login";
		}
		// The value is lowercased and wrapped in double quotes before filling the placeholder, so
		// an email search for Foo@Bar becomes "foo@bar"+in:email.
		return UriUtil.replaceUriVariables(searchUri, "\"" + valueToSearchFor.toString().toLowerCase(Locale.ENGLISH)
				+ "\"");
	}
}
