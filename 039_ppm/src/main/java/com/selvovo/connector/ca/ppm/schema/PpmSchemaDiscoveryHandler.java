package com.selvovo.connector.ca.ppm.schema;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Builds the field list for one artifact type: a read-only type field first, then the stock
 * fields, then the custom fields. The stock and custom fields are each filtered for creation and
 * for API support.
 */
class PpmSchemaDiscoveryHandler {

	/**
	 * A predicate that keeps only writable fields when creating.
	 */
	private static final class CreationOnlyFields implements Predicate<Field<?>> {
		private final boolean forCreation;

		public CreationOnlyFields(boolean forCreation) {
			this.forCreation = forCreation;
		}

		@Override
		public boolean apply(@Nullable Field<?> field) {
			// When not creating, every field passes, including a null one. Only creation drops
			// null and read-only fields.
			if (forCreation) {
				// return only writable fields during create
				if (field == null || field.isReadOnly()) {
					return false;
				}
			}
			return true;
		}
	}

	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;
	
	private final PpmNsqlSupportHandler nsqlSupportHandler;

	public PpmSchemaDiscoveryHandler(SoapClient soapClient, AuthenticationStateProvider authState) {
		this.soapClient = soapClient;
		this.authState = authState;
		nsqlSupportHandler = new PpmNsqlSupportHandler(soapClient, authState);
	}

	/**
	 * The type field is added without going through filterFields. That keeps it in the creation
	 * schema even though it is read-only.
	 */
	public List<Field<?>> defineSchema(final ArtifactSchemaScope scope, final boolean forCreation) {
		Field<ValueWithLabel> typeField = PpmArtifactFields.artifactTypeBuilder().readOnly().create();

		ValueWithLabel type = scope.getAttributeChecked(ArtifactFields.TYPE);

		return ImmutableList.<Field<?>> builder().add(typeField)
				// collect the stock fields, filter custom search fields that
				// aren't supported by the api
				.addAll(getStockFields(type, forCreation))
				// get the custom fields
				.addAll(getCustomFields(type, forCreation)).build();

	}

	/**
	 * A new handler is created on every call, so custom fields are fetched again each time the
	 * schema is defined.
	 */
	private List<Field<?>> getCustomFields(final ValueWithLabel type, final boolean forCreation) {
		final PpmGetCustomFieldsHandler customFieldsHandler = new PpmGetCustomFieldsHandler(soapClient, authState);
		final List<Field<?>> customFields = customFieldsHandler.getCustomFields(type.getId());

		// filter out fields that aren't supported in the API
		return filterFields(customFields, forCreation);
	}

	private List<Field<?>> getStockFields(ValueWithLabel type, boolean forCreation) {
		Class<?> fieldDefinitionClass = getStaticFieldDefinition(type);

		List<Field<?>> stockFields = new StockFieldCreator(fieldDefinitionClass).buildAllFields(forCreation);

		// filter out fields that aren't supported in the API
		return filterFields(stockFields, forCreation);
	}

	/**
	 * The read-only filter runs first. With forCreation false, only the API-support predicate can
	 * remove a field.
	 */
	private List<Field<?>> filterFields(final List<Field<?>> fields, boolean forCreation) {
		return FluentIterable.from(fields)
				// remove read-only fields if creating
				.filter(new CreationOnlyFields(forCreation))
				// remove fields that aren't supported by the api
				.filter(nsqlSupportHandler.supportedDynamicLookupFieldPredicate()).toList();
	}

	/**
	 * Any type other than task or incident, including an unknown one, falls back to
	 * PpmIncidentSubObject.
	 */
	private Class<?> getStaticFieldDefinition(final ValueWithLabel objectType) {
		if (PpmTask.TASK_TYPE.equals(objectType)) {
			return PpmTask.class;
		} else if (PpmIncident.INCIDENT_TYPE.equals(objectType)) {
			return PpmIncident.class;
		} else {
			return PpmIncidentSubObject.class;
		}
	}

}
