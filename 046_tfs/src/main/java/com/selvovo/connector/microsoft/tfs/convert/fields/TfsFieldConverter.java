/*
 * Picks a converter for a work item field descriptor and asks it for a field builder. Each
 * converter decides through canConvert whether it accepts a descriptor and builds the builder in
 * createFieldBuilder. The array is walked in order, so name-based converters listed early override
 * the type-based ones listed later.
 */
package com.selvovo.connector.microsoft.tfs.convert.fields;

import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsWorkItemFieldDescriptor;

import org.eclipse.jdt.annotation.Nullable;

public abstract class TfsFieldConverter {

	@Nullable
	public static FieldBuilder<?, ?> convert(ManagedFields managedFields, TfsWorkItemFieldDescriptor fieldDescriptor,
			RepositoryStateProvider repositoryStateProvider) {
		TfsFieldConverter converter = getConverter(fieldDescriptor);
		// Null comes back both when no converter accepts the descriptor and when the chosen
		// converter itself returns null.
		return converter == null ? null
				: converter.createFieldBuilder(managedFields, fieldDescriptor, repositoryStateProvider);
	}

	@Nullable
	private static TfsFieldConverter getConverter(TfsWorkItemFieldDescriptor fieldDescriptor) {
		// Stops at the first match; for example a field named System.Tags is taken by the
		// multi-value converter before its type is ever checked against the string or plain-text
		// converters.
		for (TfsFieldConverter converter : CONVERTERS) {
			if (converter.canConvert(fieldDescriptor)) {
				return converter;
			}
		}

		return null;
	}

	// Checked in order; the first converter that accepts a field is used.
	private final static TfsFieldConverter[] CONVERTERS = new TfsFieldConverter[] {
			new TfsRevisionFieldConverter(),
			new TfsMultiValueWithLabelFieldConverter(),
			new TfsPersonHandleFieldConverter(),
			new TfsValueWithLabelFieldConverter(),
			new TfsStringFieldConverter(),
			new TfsPlainTextFieldConverter(),
			new TfsLongFieldConverter(),
			new TfsDoubleFieldConverter(),
			new TfsRichTextFieldConverter(),
			new TfsDateTimeFieldConverter(),
			new TfsBooleanFieldConverter()
	};

	/**
	 * Must not throw for descriptors a converter does not handle, since every descriptor is
	 * offered to converters in turn until one accepts it.
	 */
	abstract boolean canConvert(TfsWorkItemFieldDescriptor schemaField);

	@Nullable
	abstract FieldBuilder<?, ?> createFieldBuilder(ManagedFields managedFields,
			TfsWorkItemFieldDescriptor schemaField, RepositoryStateProvider repositoryStateProvider);
}
