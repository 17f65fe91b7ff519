/*
 * Base class and factory for the per-type value converters. A fixed map ties each supported Java
 * value type to a converter subclass, and getConverter finds the class by exact type and
 * instantiates it reflectively through a public constructor taking a Field. Every subclass must
 * therefore declare exactly such a constructor. Each instance keeps its field so conversions can
 * consult field metadata.
 */
package com.selvovo.connector.ibm.clearquest.converter;

import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestElement;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

@SuppressWarnings("rawtypes")
public abstract class ClearQuestFieldValueConverter<T> {
	protected final Field<?> field;

	/**
	 * Lookup is by exact Class key, so six types are supported and a subclass of any of them finds
	 * no converter.
	 */
	protected final static Map<Class<?>, Class<? extends ClearQuestFieldValueConverter<?>>> fieldConvertersByType = ImmutableMap
			.<Class<?>, Class<? extends ClearQuestFieldValueConverter<?>>> builder()
			.put(String.class, ClearQuestStringConverter.class)
			.put(Long.class, ClearQuestLongConverter.class)
			.put(ValueWithLabel.class, ClearQuestValueWithLabelConverter.class)
			.put(Date.class, ClearQuestDateTimeConverter.class)
			.put(PersonHandle.class, ClearQuestPersonConverter.class)
			.put(ArtifactLink.class, ClearQuestArtifactLinkConverter.class)
			.build();

	/**
	 * Subclasses must expose a public constructor with this single Field parameter, because
	 * getConverter looks it up reflectively.
	 */
	protected ClearQuestFieldValueConverter(Field<?> field) {
		super();
		this.field = field;
	}

	/**
	 * convert a value from the ClearQuest Model layer, to the Artifacts Model layer
	 */
	@Nullable
	protected abstract T convertToArtifactValue(ClearQuestElement value, Entity entity,
			ClearQuestConverterParameter converterParameters);

	/**
	 * Implementations return null for a null input; callers replace that null with an empty
	 * string.
	 */
	@Nullable
	protected abstract String convertToClearQuestValue(@Nullable T value,
			ClearQuestConverterParameter converterParameters);

	@SuppressWarnings("unchecked")
	static <S> ClearQuestFieldValueConverter<S> getConverter(Field<?> field, Class<?> type) {
		Class<? extends ClearQuestFieldValueConverter<?>> converterClass = fieldConvertersByType.get(type);
		if (converterClass == null) {
			// The doubled single quotes are MessageFormat's escape and appear as single quotes in
			// the message.
			throw new UnsupportedOperationException(MessageFormat.format(
						"Field type ''{0}'' for field ''{1}'' is not supported", type.getName(),
						field.logIdentity()));
		}
		try {
			// Any reflective failure, including a missing constructor or one that throws, is
			// wrapped in an IllegalStateException naming the type.
			return (ClearQuestFieldValueConverter<S>) converterClass.getConstructor(Field.class).newInstance(field);
		} catch (Exception e) {
			throw new IllegalStateException(MessageFormat.format("Cannot instantiate converter for type {0}",
					type.getName()), e);
		}
	}

}
