/*
 * Converts values between one non-string attribute type, which a subclass names through getType,
 * and the string-like types shortText, shortRichText, longText and longRichText. The conversion
 * uses the attribute's option map of keys to labels. supportsCast accepts a pair only when one
 * side has the expected type and the other is string-like. cast maps a key to its label when the
 * source has the expected type, and a label back to a target key when the source is string-like.
 * It throws a configuration SyncException when nothing matches or neither side fits.
 */
package com.selvovo.sync.core.caster;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.schema.AttributeMetaData;

import java.text.MessageFormat;
import java.util.Map;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

public abstract class AbstractValueToStringCaster extends CasterSingletonFamily {

	@Override
	public boolean supportsCast(AttributeMetaData sourceAttribute, AttributeMetaData targetAttribute) {
		if (sourceAttribute == null || targetAttribute == null) {
			return false;
		}
		
		// Both directions are accepted, so one caster serves expected-to-string and
		// string-to-expected. Two string-like types, or two expected types, are rejected.
		if ((isExpectedType(sourceAttribute.getType()) && isString(targetAttribute.getType()))
			|| (isExpectedType(targetAttribute.getType()) && isString(sourceAttribute.getType()))) {
			return true;
		}
		
		return false;
	}
	
	protected boolean isString(String type) {
		if (type == null) {
			return false;
		}
		
		if (type.equals("shortRichText")
				|| type.equals("shortText")
				|| type.equals("longRichText")
				|| type.equals("longText")) {
			
			return true;
		}
		
		return false;
	}
	
	protected boolean isExpectedType(String type) {
		if (type == null) {
			return false;
		}
		
		if (type.equals(getType())) {
			return true;
		}
		
		return false;
	}
	

	/**
	 * Return the expected type name for the non-string attribute being casted
	 * 
	 * @return the type name
	 */
	protected abstract String getType();

	@Override
	public String cast(TaskAttribute sourceAttribute, String sourceValue, TaskAttribute targetAttribute)
			throws SyncException {
		Preconditions.checkNotNull(sourceValue);
		Preconditions.checkNotNull(sourceAttribute);
		Preconditions.checkNotNull(targetAttribute);
		// The value is trimmed before lookup, so " 1 " finds key "1". A blank value returns ""
		// without consulting any options.
		sourceValue = sourceValue.trim();

		if (sourceValue.isEmpty()) {
			return sourceValue;
		}

		if (isExpectedType(sourceAttribute.getMetaData().getType())) {
			Map<String, String> sourceAttributeOptions = getAttributeOptions(sourceAttribute);
			// Options map keys to labels. With source options {"1"="Low"}, the value "1" yields
			// "Low", while "2" throws.
			String sourceLabel = sourceAttributeOptions.get(sourceValue);
			if (sourceLabel == null) {
				throw new SyncException(
						new SyncStatus(
								SyncStatusCode.ERR_CONFIGURATION,
								MessageFormat
										.format("No label found for the attribute ''{0}'' for value ''{1}'' in ''{2}''.",
												sourceAttribute.getId(), sourceValue, sourceAttributeOptions)));
			}

			return sourceLabel;
		} else if (isString(sourceAttribute.getMetaData().getType())) {
			Map<String, String> targetAttributeOptions = getAttributeOptions(targetAttribute); 
			// This is the reverse lookup. With target options {"1"="Low"}, the source "Low"
			// returns key "1". containsValue makes sure targetKeyForLabel finds a match, and if
			// several keys share a label, the first in map iteration order wins.
			if (targetAttributeOptions.containsValue(sourceValue)) {
				return targetKeyForLabel(targetAttributeOptions, sourceValue);
			}

			throw new SyncException(
					new SyncStatus(
							SyncStatusCode.ERR_CONFIGURATION,
							MessageFormat
									.format("No value found for the attribute ''{0}'' for value ''{1}'' in ''{2}''.",
											targetAttribute.getId(), sourceValue, targetAttributeOptions)));
		} else {
			// Reached when the source type is neither the expected type nor string-like, whatever
			// the target's type is.
			throw createIncorrectConfigurationException(sourceAttribute, targetAttribute);
		}
	}

	/**
	 * Builds the exception without throwing it, so callers write "throw
	 * createIncorrectConfigurationException(...)".
	 */
	protected SyncException createIncorrectConfigurationException(TaskAttribute sourceAttribute,
			TaskAttribute targetAttribute) throws SyncException {
		return new SyncException(
				new SyncStatus(
						SyncStatusCode.ERR_CONFIGURATION,
						MessageFormat
								.format("Caster not configured properly.  One attribute must be of type string and the other must be of type {0}. ''{1}'' to ''{2}''.",
										getType(), sourceAttribute.getId(), targetAttribute.getId())));
	}

}
