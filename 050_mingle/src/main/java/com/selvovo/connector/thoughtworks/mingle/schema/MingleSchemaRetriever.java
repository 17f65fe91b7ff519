/*
 * Builds the field list for a Mingle card schema in a given scope. retrieveFields fetches the
 * project's property definitions over REST and keeps those belonging to the scope's card type
 * whose types are supported. It converts them to fields and appends them after the standard fields
 * from MingleFields. The isCreation flag given at construction trims the standard list for new
 * cards.
 */
package com.selvovo.connector.thoughtworks.mingle.schema;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.thoughtworks.mingle.MingleUrlBuilder;
import com.selvovo.connector.thoughtworks.mingle.convert.fields.MingleConvertPropertyToFieldFunction;
import com.selvovo.connector.thoughtworks.mingle.model.MinglePropertiesResponse;
import com.selvovo.connector.thoughtworks.mingle.model.MingleProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MingleSchemaRetriever {

	private final RestClient client;

	private final ArtifactSchemaScope scope;

	private final boolean isCreation;

	public MingleSchemaRetriever(RestClient client, ArtifactSchemaScope scope, boolean isCreation) {
		this.client = client;
		this.scope = scope;
		this.isCreation = isCreation;
	}

	/**
	 * Standard fields come first and custom fields after. Each call issues one blocking REST
	 * request.
	 */
	public List<Field<?>> retrieveFields() {

		List<MingleProperty> properties = retrievePropertyDefinitions();
		List<Field<?>> customFields = convertPropertyDefinitions(properties);

		List<Field<?>> allFields = getStandardFieldList();
		allFields.addAll(customFields);

		return allFields;
	}

	private List<MingleProperty> retrievePropertyDefinitions() {
		String url = new MingleUrlBuilder().forProject(scope).buildPropertyDefintionsUrl();
		return client.doGet(url, MinglePropertiesResponse.class).getProperties();
	}

	private List<Field<?>> convertPropertyDefinitions(List<MingleProperty> definitions) {

		// Both predicates must pass: the property must belong to the scope's card type and have a
		// supported type.
		Predicate<MingleProperty> isRelevant = Predicates.and(new IsPropertyOfCardType(scope), new MingleSupportedTypesPredicate());

		return FluentIterable.from(definitions).filter(
				isRelevant).transform(new MingleConvertPropertyToFieldFunction(false)).toList();
	}

	private List<Field<?>> getStandardFieldList() {
		// The list is copied into an ArrayList because Arrays.asList is fixed-size, so the later
		// add calls here and in retrieveFields would throw UnsupportedOperationException.
		List<Field<?>> fields = new ArrayList<Field<?>>(Arrays.asList(MingleFields.PROJECT, MingleFields.CARD_TYPE,
				MingleFields.SUMMARY, MingleFields.DESCRIPTION));
		// For creation only project, card type, summary and description are offered. The read-only
		// fields, comments, attachments and transition are added only when the flag is false.
		if (!isCreation) {
			fields.add(MingleFields.NUMBER);
			fields.add(MingleFields.FORMATTED_ID);
			fields.add(MingleFields.VERSION);
			fields.add(MingleFields.CREATED_ON);
			fields.add(MingleFields.MODIFIED_ON);
			fields.add(MingleFields.CARD_URL);
			fields.add(MingleFields.CREATOR);
			fields.add(MingleFields.MODIFIER);
			fields.add(MingleFields.COMMENTS);
			fields.add(MingleFields.ATTACHMENTS);
			fields.add(MingleFields.TRANSITION);
		}
			
		return fields;
	}

}
