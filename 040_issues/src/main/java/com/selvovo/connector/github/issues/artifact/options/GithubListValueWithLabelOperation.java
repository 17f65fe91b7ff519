/*
 * Base for options fetched from a repository over REST. A subclass names the path segment and the
 * array type to read. This class issues the GET, converts each returned element to a value with a
 * label, and sorts the result by label.
 */
package com.selvovo.connector.github.issues.artifact.options;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public abstract class GithubListValueWithLabelOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	private final String fieldName;
	private final Class<? extends ValueWithLabels.ToValueWithLabel[]> githubFieldClass;

	/**
	 * Constructor used by subclasses.
	 * 
	 * @param fieldName
	 *            the name of the field to fill in in request url.
	 * @param githubFieldClass
	 *            the array type expected back from the service.
	 */
	protected GithubListValueWithLabelOperation(String fieldName,
			Class<? extends ValueWithLabels.ToValueWithLabel[]> githubFieldClass) {
		this.fieldName = fieldName;
		this.githubFieldClass = githubFieldClass;
	}

	@Override
	protected @Nullable
	List<ValueWithLabel> listOptions(Field<?> field) {
		// fieldName is passed as the template argument for the path, for example "labels" for the
		// label operation, and a new request is built on each call.
		RestRequest request = client.createGet("/repos/{#repository}/{field}", fieldName);
		// The response is read as the subclass's array type, whose element type implements
		// ToValueWithLabel, so fromObjects can turn each element into an option.
		ValueWithLabels.ToValueWithLabel[] payload = request.execute(githubFieldClass).getPayload();
		return ValueWithLabels.fromObjects(payload);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

}
