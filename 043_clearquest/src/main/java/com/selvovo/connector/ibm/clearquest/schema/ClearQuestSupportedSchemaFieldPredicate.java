/*
 * Decides which schema elements are kept when a schema is built. An element must be non-null, must
 * have a non-empty name that does not start with a digit, and must be accepted by some supported
 * converter. For a creation schema it must also not be read-only and must not match an update-only
 * converter. The checks run in that order and stop at the first failure.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.selvovo.connector.ibm.clearquest.model.schema.Element;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClearQuestSupportedSchemaFieldPredicate implements Predicate<Element> {

	private final Logger LOG = LoggerFactory.getLogger(ClearQuestSupportedSchemaFieldPredicate.class);

	private final boolean creation;
	private final ClearQuestSchemaParameters schemaParameters;

	/**
	 * 
	 * @param creation
	 *            <code>true</code> if field will be used for creation schema
	 * @param schemaParameters
	 */
	public ClearQuestSupportedSchemaFieldPredicate(boolean creation, ClearQuestSchemaParameters schemaParameters) {
		this.creation = creation;
		this.schemaParameters = schemaParameters;
	}

	@Override
	public boolean apply(@Nullable Element schemaElement) {
		// The name check runs first, so later checks see a non-empty name.
		return schemaElement != null
				&& hasSchemaElementName(schemaElement.getName())
				&& isValidNameForXmlPayload(schemaElement)
				&& isConvertible(schemaElement)
				&& isUpdateOnly(schemaElement);
	}

	private boolean hasSchemaElementName(@Nullable String elementName) {
		return !Strings.isNullOrEmpty(elementName);
	}

	private boolean isValidNameForXmlPayload(Element schemaElement) {
		// Fields starting with a digit cause cqweb to write invalid XML.
		if (startsWithDigit(schemaElement)) {
			// For example, a field named 1Priority is logged at info level and dropped.
			LOG.info(
					"Field {} starts with a digit. This will cause invalid XML to be created by ClearQuest cqweb and therefor this field is not supported.",
					schemaElement.getName());
			return false;
		}
		return true;
	}

	private boolean startsWithDigit(Element schemaElement) {
		return hasSchemaElementName(schemaElement.getName())
				&& Character.isDigit(Preconditions.checkNotNull(schemaElement.getName()).charAt(0));
	}

	private boolean isConvertible(Element schemaElement) {
		return ClearQuestSchemaConverter.isConvertible(schemaElement, schemaParameters);
	}

	private boolean isUpdateOnly(Element schemaElement) {
		// Outside creation every element passes this check; for creation, read-only elements and
		// elements matched by any update-only converter are excluded.
		return !creation || (!schemaElement.isReadOnly() && !isTypeUpdateOnly(schemaElement));
	}

	private boolean isTypeUpdateOnly(Element schemaElement) {
		for (ClearQuestSchemaConverter<?> converter : ClearQuestSchemaConverter.UPDATE_ONLY_TYPES) {
			if (converter.canConvert(schemaElement, schemaParameters)) {
				return true;
			}
		}
		return false;
	}
}
