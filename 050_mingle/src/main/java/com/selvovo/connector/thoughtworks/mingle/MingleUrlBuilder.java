/*
 * Builds server-relative REST paths under /api/v2/projects for a Mingle server, and regex patterns
 * that match absolute card URLs. Callers first set state through fluent setters (project, card
 * number, transition id, view, page, filename) and then call a build method. Private helpers nest
 * from the projects root to project, cards, one card and its attachments, so each level also runs
 * the checks of the levels above it. A missing value causes Preconditions to throw
 * IllegalStateException. Nothing is reset after a build, so set values carry over into later calls
 * on the same instance.
 */
package com.selvovo.connector.thoughtworks.mingle;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleFieldTemplates;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.regex.Pattern;

public class MingleUrlBuilder {
	private static final String PROJECTS = "projects";
	private static final String API_ENDPOINT_PROJECTS = "/api/v2/" + PROJECTS;
	private static final String XML_ENDING = ".xml";
	private static final String CARD_TYPES = "card_types";
	private static final String CARDS = "cards";
	private static final String ATTACHMENTS = "attachments";
	private static final String TRANSITIONS = "transitions";
	private static final String TRANSITION_EXECUTION = "transition_executions";
	private static final String PROPERTY_DEFINITIONS = "property_definitions";
	private static final String NAME_ID_ONLY = "name_and_id_only";
	private static final String FAVORITES = "favorites";
	private static final String COMMENTS = "comments";
	private static final String MURMURS = "murmurs";
	private static final String REPOSITORY_URL_REGEX = "https?:\\/\\/.+";
	private static final String NUMBER_CAPTURING_GROUP = "(\\d+)";
	private static final String QUESTION_MARK = "?";
	private static final String AMPERSAND = "&";
	private static final String VIEW_QUERY = "view=";
	private static final String PAGE_QUERY = "page=";
	private static final String SORT_BY_NUMBER = "sort=number";
	private static final String ORDER_ASC = "order=ASC";
	private static final String PROJECT_CAPTURING_GROUP = "([^\\/]+)";
	private static final String SLASH = "/";
	private static final String REGEX_ESCAPE = "\\";

	// data
	private String projectId;
	/**
	 * Read only by buildGetProjectsUrl.
	 */
	private boolean nameAndIdOnly = false;
	/**
	 * -1 marks the number as unset; checkCardIsSet accepts any value >= 0, so card 0 passes.
	 */
	private long cardNumber = -1;
	/**
	 * -1 marks the id as unset; buildExecuteTransitionUrl requires a value >= 0.
	 */
	private int transitionId = -1;
	private String view;
	/**
	 * Defaults to 0, which buildQueryPageUrl rejects, so a page must be set before a query.
	 */
	private int page;
	private String filename;

	public MingleUrlBuilder forProject(Entity project) {
		// The id of the project value, not its label, becomes the path segment.
		ValueWithLabel v = project.getAttributeChecked(ArtifactFields.PROJECT);
		return forProject(v.getId());
	}

	public MingleUrlBuilder forProject(String projectId) {
		this.projectId = projectId;
		return this;
	}

	public MingleUrlBuilder retrieveNameAndIdOnly() {
		this.nameAndIdOnly = true;
		return this;
	}

	public MingleUrlBuilder cardNumber(Entity entity) {
		Long num = entity.getAttributeChecked(MingleFieldTemplates.NUMBER);
		return cardNumber(num.longValue());
	}

	public MingleUrlBuilder cardNumber(long number) {
		cardNumber = number;
		return this;
	}

	public MingleUrlBuilder transitionId(int id) {
		this.transitionId = id;
		return this;
	}

	public MingleUrlBuilder setPage(int page) {
		this.page = page;
		return this;
	}

	public MingleUrlBuilder setView(String view) {
		this.view = view;
		return this;
	}

	public MingleUrlBuilder filename(String filename) {
		this.filename = filename;
		return this;
	}

	/**
	 * The only REST builder that needs no project, e.g. "/api/v2/projects.xml?name_and_id_only"
	 * after retrieveNameAndIdOnly.
	 */
	public String buildGetProjectsUrl() {
		StringBuilder url = buildBaseProjectsUrl().append(XML_ENDING);
		if (nameAndIdOnly) {
			url.append('?').append(NAME_ID_ONLY);
		}
		return url.toString();
	}

	public String buildGetCardTypesUrl() {
		return buildProjectUrl().append(SLASH).append(CARD_TYPES).append(XML_ENDING).toString();
	}

	public String buildCreateCardUrl() {
		return buildCardsUrl().append(XML_ENDING).toString();
	}

	public String buildExistingCardUrl() {
		return buildSpecificCardUrl().append(XML_ENDING).toString();
	}

	public String buildGetFavoritesUrl() {
		return buildProjectUrl().append(SLASH).append(FAVORITES).append(XML_ENDING).toString();
	}

	public String buildPropertyDefintionsUrl() {
		return buildProjectUrl().append(SLASH).append(PROPERTY_DEFINITIONS).append(XML_ENDING).toString();
	}

	public String buildQueryPageUrl() {
		// With project "p", view "Open Bugs" and page 2 this yields
		// "/api/v2/projects/p/cards.xml?view=Open+Bugs&page=2&sort=number&order=ASC"; with view
		// "All" it yields "/api/v2/projects/p/cards.xml?page=2&sort=number&order=ASC".
		Preconditions.checkState(!Strings.isNullOrEmpty(view), "Must set a view before building a query URL");
		Preconditions.checkState(page > 0, "Must specify a valid page number before building a query URL");
		StringBuilder builder = null;

		if (MingleConstants.ALL_CARDS.equals(view)) {
			builder = buildQuery();
		} else {
			builder = buildQueryWithView();
		}

		builder.append(buildQueryEnding());

		return builder.toString();
	}

	/**
	 * A browser path with no /api/v2 prefix and no .xml suffix, e.g. "/projects/p/cards/42".
	 */
	public String buildWebUiCardUrl() {
		checkProjectIsSet();
		checkCardIsSet();
		return SLASH + PROJECTS + SLASH + projectId + SLASH + CARDS + SLASH + cardNumber;
	}

	private void checkProjectIsSet() {
		Preconditions.checkState(!Strings.isNullOrEmpty(projectId),
				"Must set project id before building a project based URL");
	}

	private void checkCardIsSet() {
		Preconditions.checkState(cardNumber >= 0, "Must set card number before building a card URL");
	}

	public String buildCommentsUrl() {
		return buildSpecificCardUrl().append(SLASH).append(COMMENTS).append(XML_ENDING).toString();
	}

	public String buildMurmursAboutCardUrl() {
		return buildSpecificCardUrl().append(SLASH).append(MURMURS).append(XML_ENDING).toString();
	}

	public String buildAttachmentsUrl() {
		return buildBaseAttachmentsUrl().append(XML_ENDING).toString();
	}

	public String buildSingleAttachmentUrl() {
		Preconditions.checkState(!Strings.isNullOrEmpty(filename),
				"Must set filename before building an attachment URL");
		// The filename is appended as given, without URL encoding and without an .xml suffix.
		return buildBaseAttachmentsUrl().append(SLASH).append(filename).toString();
	}

	public String buildGetTransitionsUrl() {
		checkProjectIsSet();
		return buildProjectUrl().append(SLASH).append(TRANSITIONS).append(XML_ENDING).toString();
	}

	public String buildExecuteTransitionUrl() {
		checkProjectIsSet();
		Preconditions.checkState(transitionId >= 0, "Must set transition id before building a transition execution");
		// E.g. project "p" and transition 7 give "/api/v2/projects/p/transition_executions/7.xml".
		return buildProjectUrl().append(SLASH).append(TRANSITION_EXECUTION).append(SLASH).append(transitionId).append(
				XML_ENDING).toString();
	}

	/**
	 * Group 1 captures the card number. The project id is placed into the regex exactly as it is.
	 */
	public Pattern buildCardNumberPattern() {
		Preconditions.checkState(!Strings.isNullOrEmpty(projectId),
				"Must set project id before building a card number pattern");
		return buildCardNumberPatternWithProject(projectId);
	}

	/**
	 * Group 1 captures the project id (any run of characters except a slash) and group 2 captures
	 * the card number.
	 */
	public Pattern buildProjectAndCardPattern() {
		return buildCardNumberPatternWithProject(PROJECT_CAPTURING_GROUP);
	}

	private StringBuilder buildBaseProjectsUrl() {
		return new StringBuilder().append(API_ENDPOINT_PROJECTS);
	}

	private StringBuilder buildProjectUrl() {
		checkProjectIsSet();
		return buildBaseProjectsUrl().append(SLASH).append(projectId);
	}

	private StringBuilder buildCardsUrl() {
		return buildProjectUrl().append(SLASH).append(CARDS);
	}

	private StringBuilder buildSpecificCardUrl() {
		checkCardIsSet();
		return buildCardsUrl().append(SLASH).append(cardNumber);
	}

	private StringBuilder buildBaseAttachmentsUrl() {
		return buildSpecificCardUrl().append(SLASH).append(ATTACHMENTS);
	}

	private Pattern buildCardNumberPatternWithProject(String projectRegEx) {
		String pattern = REPOSITORY_URL_REGEX + API_ENDPOINT_PROJECTS.replace(SLASH, REGEX_ESCAPE + SLASH)
				+ REGEX_ESCAPE + SLASH + projectRegEx +
				REGEX_ESCAPE + SLASH + CARDS + REGEX_ESCAPE + SLASH + NUMBER_CAPTURING_GROUP + REGEX_ESCAPE + XML_ENDING;

		return Pattern.compile(pattern);
	}

	private StringBuilder buildQueryWithView() {
		// Only the view value is encoded (a space becomes "+"). The trailing "&" lets
		// buildQueryEnding append the remaining parameters directly.
		return buildQuery().append(VIEW_QUERY).append(encodeParameter(view)).append(AMPERSAND);
	}

	private StringBuilder buildQuery() {
		// Ends with "?" so that either the view parameter or the page, sort and order parameters
		// can follow it.
		return buildCardsUrl().append(XML_ENDING).append(QUESTION_MARK);
	}

	private String buildQueryEnding() {
		// Results are always sorted by card number in ascending order, so successive page numbers
		// walk through the cards in a stable order.
		StringBuilder builder = new StringBuilder().append(PAGE_QUERY + page).append(AMPERSAND)
				.append(SORT_BY_NUMBER).append(AMPERSAND)
				.append(ORDER_ASC);
		return builder.toString();
	}

	private String encodeParameter(String param) {
		try {
			// Encodes as UTF-8. The checked encoding exception is wrapped in a ConnectorException
			// that names the parameter.
			return URLEncoder.encode(param, StandardCharsets.UTF_8.toString());
		} catch (UnsupportedEncodingException e) {
			throw new ConnectorException(MessageFormat.format("Unable to encode parameter ''{0}''", param), e);
		}
	}
}
