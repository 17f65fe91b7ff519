package com.selvovo.connector.hp.alm.convert.values;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.connector.hp.alm.convert.HpAlmConversionSupport;
import com.selvovo.connector.hp.alm.crud.HpAlmFullSubjectPathRetriever;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Simple converter of a field to a String. Most values pass through unchanged; subject fields are resolved to their
 * full subject path in ALM.
 * 
 */
public class HpAlmStringConverter implements ToEntityValueConverter<String, String> {

	@Inject
	private RestClient client;

	@Override
	@Nullable
	public String toEntityValue(Entity entity, Field<String> field, String modelValue) {
		// Only subject fields cost a REST call. Other values, including null, pass through
		// unchanged.
		return (HpAlmConversionSupport.isSubjectField(field)) ? fetchSubjectPathField(entity, modelValue) : modelValue;
	}

	@SuppressWarnings("null")
	@Nullable
	private String fetchSubjectPathField(Entity entity, String modelValue) {
		try {
			String fullSubjectPath = HpAlmFullSubjectPathRetriever.fetchFullSubjectPath(entity, modelValue,
					client);
			// An empty path is treated like a missing one: the value is omitted rather than set
			// blank.
			if (fullSubjectPath.isEmpty()) {
				return null;
			}
			return fullSubjectPath;
		} catch (ArtifactNotFoundException e) {
			// If we don't find a subject path, omit the value entirely.
			return null;
		}
	}
}
