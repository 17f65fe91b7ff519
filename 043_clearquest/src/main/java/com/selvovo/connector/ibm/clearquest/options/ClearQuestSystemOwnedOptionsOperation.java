/*
 * Lists the allowed values of a field by fetching the ClearQuest schema for the database and
 * record type held in the operation context. It then reads the enumeration restrictions of the
 * schema element named after the field. listOptions builds the schema path and makes the REST
 * call, and getOptions finds the element and walks its simple types and restrictions. The caller
 * receives the options sorted by label.
 */
package com.selvovo.connector.ibm.clearquest.options;

import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;
import com.selvovo.connector.ibm.clearquest.model.schema.Element;
import com.selvovo.connector.ibm.clearquest.model.schema.RestrictionSubElement;
import com.selvovo.connector.ibm.clearquest.model.schema.Schema;
import com.selvovo.connector.ibm.clearquest.model.schema.SimpleType;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestSystemOwnedOptionsOperation extends ListFieldOptionsOperation {
	private static final String ENUMERATION_RESTRICTION_SCHEMA_NAME = "enumeration";
	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Override
	protected @Nullable
	List<ValueWithLabel> listOptions(Field<?> field) {
		// The database and type ids choose which type schema is fetched; the type label is used
		// only in the error message of getElement.
		ValueWithLabel db = getContext().getAttributeChecked(ClearQuestFieldTemplates.DB);
		ValueWithLabel type = getContext().getAttributeChecked(ArtifactFields.TYPE);

		Schema schema = client.doGet(new ClearQuestUrl(repository).typeSchemaPath(db.getId(), type.getId()),
				Schema.class);

		return getOptions(schema, field, type.getLabel());
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

	private List<ValueWithLabel> getOptions(Schema schema, Field<?> field, String typeLabel) {
		List<ValueWithLabel> options = new ArrayList<ValueWithLabel>();

		// A field with no matching element throws IllegalStateException instead of producing an
		// empty list.
		Element state = getElement(schema, field, typeLabel);

		for (SimpleType simpleType : state.getSubSimpleTypes()) {
			for (RestrictionSubElement restriction : simpleType.getRestrictions()) {
				// Only restrictions named "enumeration" with a non-null, non-empty value become
				// options; any other restriction of the same simple type is skipped.
				if (isValidOption(restriction)) {
					options.add(toValueWithLabel(restriction));
				}
			}
		}

		return options;
	}

	private boolean isValidOption(RestrictionSubElement restriction) {
		return ENUMERATION_RESTRICTION_SCHEMA_NAME.equals(restriction.getName())
				&& !Strings.isNullOrEmpty(restriction.getValue());
	}

	private ValueWithLabel toValueWithLabel(RestrictionSubElement restriction) {
		// The restriction value alone becomes the option; no separate label is passed here.
		return ValueWithLabel.create(restriction.getValue());
	}

	private Element getElement(Schema schema, Field<?> field, String typeLabel) {
		for (Element element : schema.getElements()) {
			// Compares the field identity with element names exactly and returns the first match,
			// so a later element with the same name is ignored.
			if (field.getIdentity().equals(element.getName())) {
				return element;
			}
		}

		throw new IllegalStateException(MessageFormat.format("{0} field is missing for type: ''{1}''", field
				.getIdentity(), typeLabel));
	}

}
