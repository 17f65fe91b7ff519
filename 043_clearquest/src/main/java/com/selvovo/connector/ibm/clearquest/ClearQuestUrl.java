/*
 * Builds the REST URLs for ClearQuest calls, all rooted at the repository's normalized location
 * followed by /oslc/repo/ and the repository attribute. Builders nest: authenticationPath feeds
 * dbPath, which feeds the record, record-type and query-folder paths. artifactPath (record path
 * plus typeId-artifactId) is the base for the update, field, attachment and action paths. Query
 * values pass through encode, and required segments pass through checkString. The only state is
 * the repository, which is read again on every call.
 */
package com.selvovo.connector.ibm.clearquest;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.schema.Field;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public final class ClearQuestUrl {
	/**
	 * Used as the property list when the caller names no fields.
	 */
	private static final String FILTER_WILDCARD_ALL_FIELDS = "*";
	/**
	 * The response processor looks for this text in a request's query to accept a 404 from a
	 * formatted-ID search as success.
	 */
	public static final String FORMATTED_ID_SEARCH_PARAM = "rcm.name";
	/**
	 * The response processor looks for this text in a request path to treat errors as attachment
	 * errors.
	 */
	public static final String ATTACHMENT_PATH = "attachment";
	private final ArtifactRepository repository;

	public ClearQuestUrl(ArtifactRepository repository) {
		this.repository = repository;
	}

	/**
	 * With base location B and repository attribute R this yields "B/oslc/repo/R", the prefix of
	 * every other path built here.
	 */
	public String authenticationPath() {
		return MessageFormat.format("{0}/oslc/repo/{1}",
				repository.getNormalizedLocation().toASCIIString(),
				repository.getAttributeChecked(ClearQuestFieldTemplates.REPOSITORY));
	}

	public String typeOptionsPath(String db) {
		return MessageFormat.format("{0}/record-type", dbPath(db));
	}

	public String recordPath(String db) {
		return MessageFormat.format("{0}/record", dbPath(db));
	}

	public String queryFolderPath(String db) {
		return MessageFormat.format("{0}/query-folder", dbPath(db));
	}

	public String queryWithHistoryPath(String db, String queryId) {
		// The property list is encoded, so "id,history{action_timestamp,user_name}" is sent as
		// "id%2Chistory%7Baction_timestamp%2Cuser_name%7D"; the page size is fixed at 200.
		return MessageFormat.format("{0}/query/{1}?oslc_cm.properties={2}&oslc_cm.pageSize=200", dbPath(db),
				checkString(queryId), encode("id,history{action_timestamp,user_name}"));
	}

	public String typeSchemaPath(String db, String typeId) {
		return MessageFormat.format("{0}/{1}", typeOptionsPath(db), checkString(typeId));
	}

	public String artifactPath(String db, String typeId, Long artifactId) {
		// The id is turned into a string first because MessageFormat would format a Long with
		// locale grouping, e.g. 12345 as "12,345"; type T and id 42 give ".../record/T-42", the
		// form ClearQuestUtil splits on '-'.
		return MessageFormat.format("{0}/{1}-{2}", recordPath(db), checkString(typeId), String.valueOf(artifactId));
	}

	public String artifactUpdatePath(String db, String typeId, Long artifactId) {
		return MessageFormat.format("{0}?rcm.action=Modify", artifactPath(db, typeId, artifactId));
	}

	/**
	 * Puts the Modify action on a single field's URL rather than on the whole record's URL.
	 */
	public String artifactCollectionUpdatePath(String db, String typeId, Long artifactId, String field) {
		return MessageFormat.format("{0}?rcm.action=Modify",
				collectionRetrievalPath(db, typeId, artifactId, field));
	}

	public String artifactRetrievalPathWithoutFieldsFilter(String db, String typeId, Long artifactId) {
		return artifactRetrievalPathWithFieldsFilter(db, typeId, artifactId, Collections.<Field<?>> emptyList());
	}

	public String artifactRetrievalPathWithFieldsFilter(String db, String typeId, Long artifactId,
			List<Field<?>> fields) {
		// The field names are joined with the history part before the whole list is encoded; with
		// no fields the list begins with "*".
		return MessageFormat.format("{0}?oslc_cm.properties={1}", artifactPath(db, typeId, artifactId),
				encode(MessageFormat.format("{0}", getFieldNames(fields)) + ",history{action_timestamp,user_name}"));
	}

	/**
	 * Returns "*" only for an empty list; otherwise it joins the identities that pass
	 * canRetrieveField with commas, e.g. ids a, $b, c give "a,c".
	 */
	private String getFieldNames(List<Field<?>> fields) {
		if (fields.isEmpty()) {
			return FILTER_WILDCARD_ALL_FIELDS;
		}
		return fields.stream()
				.map(Field::getIdentity)
				.filter(this::canRetrieveField)
				.collect(Collectors.joining(","));
	}

	private boolean canRetrieveField(String id) {
		// fields whose identity starts with '$' are left out of the request
		return !id.startsWith("$");
	}

	public String collectionRetrievalPath(String db, String typeId, Long artifactId, String field) {
		// The field name is inserted as given, with no checkString and no encoding.
		return MessageFormat.format("{0}/field/{1}", artifactPath(db, typeId, artifactId), field);
	}

	public String attachmentCollectionPath(String db, String typeId,
			Long artifactId, String attachmentFieldId) {
		// Field F gives ".../record/T-42/field/F/attachment"; the last segment is what
		// isAttachmentRequest in the response processor matches.
		return MessageFormat.format("{0}/field/{1}/{2}", artifactPath(db, typeId, artifactId), attachmentFieldId, ATTACHMENT_PATH);
	}

	public String searchFormattedIdPath(String db, String typeLabel, String formattedId) {
		// The formatted id is checked and encoded, but the type label is only checked; a slash
		// follows the record path before the query.
		return MessageFormat.format("{0}/?{1}={2}&rcm.type={3}&oslc_cm.properties={4}", recordPath(db),
				FORMATTED_ID_SEARCH_PARAM, encode(checkString(formattedId)), checkString(typeLabel),
				encode("id,history{action_timestamp,user_name}"));
	}

	public String listOptionsOfTypePath(String db, String typeLabel) {
		// "history>0" is encoded as "history%3E0".
		return MessageFormat.format("{0}/?rcm.type={1}&oslc_cm.query={2}", recordPath(db), checkString(typeLabel),
				encode("history>0"));
	}

	public String listOptionsOfChoiceListPath(String db, String typeId, String optionLabel) {
		// optionLabel becomes the property list as given, neither checked nor encoded.
		return MessageFormat.format("{0}/choice-list?oslc_cm.properties={1}", typeSchemaPath(db, typeId), optionLabel);
	}

	public String searchArtifactTypePath(String db, String typeLabel) {
		// The query is encoded here because searchRecordsOfTypePath inserts oslcQuery unchanged
		// and encodes only the property list.
		return searchRecordsOfTypePath(db, typeLabel, encode("history>0"), "id,history{action_timestamp,user_name}");
	}

	public String searchPersonPath(String db, String fieldLabel, String fieldValue) {
		// The value is quoted before encoding, so label L and value x give "L=%22x%22"; the label
		// itself is not encoded.
		String query = MessageFormat.format("{0}={1}", checkString(fieldLabel),
				encode("\"" + checkString(fieldValue) + "\""));
		return searchRecordsOfTypePath(db, "users", query, "login_name,fullname,email");
	}

	public String listPersonPath(String db) {
		// The empty query leaves "oslc_cm.query=" with no value.
		return searchRecordsOfTypePath(db, "users", "", "login_name,fullname,email");
	}

	public String listActionsPath(String db, String typeId, Long artifactId) {
		return MessageFormat.format("{0}/action", artifactPath(db, typeId, artifactId));
	}

	public String performActionPath(String db, String typeId, Long artifactId, String transitionLabel) {
		// The transition label goes in after "rcm.action=" without encoding.
		return MessageFormat.format("{0}/?rcm.action={1}", artifactPath(db, typeId, artifactId), transitionLabel);
	}

	/**
	 * Form-encodes with UTF-8, so a space becomes '+'. Java guarantees UTF-8 support, so the catch
	 * only satisfies the checked exception.
	 */
	private String encode(String parameter) {
		try {
			return URLEncoder.encode(parameter, Charsets.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Failed to url encode parameter '" + parameter + "'", e);
		}
	}

	/**
	 * Database D under base B with repository R gives "B/oslc/repo/R/db/D"; the name is checked
	 * but not encoded.
	 */
	private String dbPath(String db) {
		return MessageFormat.format("{0}/db/{1}", authenticationPath(), checkString(db));
	}

	private String searchRecordsOfTypePath(String db, String typeLabel, String oslcQuery, String fieldsToRetrieve) {
		// Callers must pass oslcQuery already encoded; only fieldsToRetrieve is encoded here.
		return MessageFormat.format("{0}/?rcm.type={1}&oslc_cm.query={2}&oslc_cm.properties={3}&oslc_cm.pageSize=200",
				recordPath(db), checkString(typeLabel), oslcQuery, encode(fieldsToRetrieve));
	}

	private String checkString(String value) {
		// Guava's checkState throws IllegalStateException for null or empty input.
		Preconditions.checkState(!Strings.isNullOrEmpty(value));
		return value;
	}

}
