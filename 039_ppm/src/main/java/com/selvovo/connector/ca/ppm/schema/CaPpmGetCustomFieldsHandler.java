/*
 * Builds field definitions for the custom attributes of one object type, using data read from a
 * remote SOAP service. getCustomFields reads the object's custom attributes and then fetches the
 * definitions for every lookup type they reference into a map. It then picks the allowed double
 * range for the object type and finally turns each attribute into a field. The lookup map and the
 * double range are instance state filled by these earlier steps, and the builder methods read
 * them, so the steps must run in this order. Attributes of unsupported kinds, and attributes with
 * a blank code, yield no field.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.schema.DoubleFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.connector.ca.ppm.CaPpmLookupProperties;
import com.selvovo.connector.ca.ppm.model.CaPpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmReadContentPackRequest;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmReadContentPackResponse;
import com.selvovo.connector.ca.ppm.model.xog.ContentPackCustomAttribute;
import com.selvovo.connector.ca.ppm.model.xog.lookup.CaPpmLookupDefinition;
import com.selvovo.connector.ca.ppm.model.xog.lookup.CaPpmLookupListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Encapsulates the details of converting CA_PPM fields to meaningful Tasktop fields
 */
class CaPpmGetCustomFieldsHandler {
	/**
	 * Bounds for custom double fields on objects other than tasks; tasks use the wider pair below,
	 * chosen in setCustomDoubleRange.
	 */
	private static final double MIN_OBJECT_DOUBLE_VALUE = -9999999;
	private static final double MAX_OBJECT_DOUBLE_VALUE = 9999999;
	private static final double MIN_TASK_DOUBLE_VALUE = -9.999999E27;
	private static final double MAX_TASK_DOUBLE_VALUE = 9.999999E27;

	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;

	/**
	 * Lookup definitions keyed by lookup code, filled by getLookupDescriptions; a lookup attribute
	 * gets a field only when its code has an entry here.
	 */
	private final Map<String, CaPpmLookupDefinition> lookupListDefinitions = new HashMap<String, CaPpmLookupDefinition>();
	/**
	 * Set by setCustomDoubleRange and read by createNumberBuilder, so they hold the range of the
	 * object type passed to the latest getCustomFields call.
	 */
	private double maxDoubleValue;
	private double minDoubleValue;

	CaPpmGetCustomFieldsHandler(SoapClient soapClient, AuthenticationStateProvider authState) {
		this.soapClient = soapClient;
		this.authState = authState;
	}

	List<Field<?>> getCustomFields(String objectCode) {
		// Perform our initial fetches of things we will need
		List<ContentPackCustomAttribute> contentPackCustomAttributes = getContentPackCustomAttributes(objectCode);
		getLookupDescriptions(contentPackCustomAttributes);
		// Must run before convertToFields, because createNumberBuilder reads the range this sets.
		setCustomDoubleRange(objectCode);

		return convertToFields(contentPackCustomAttributes);
	}

	private void setCustomDoubleRange(String objectCode) {
		// Tasks allow a wider range of double values than other objects
		if (objectCode.equals(CaPpmTask.TASK_TYPE.getId())) {
			minDoubleValue = MIN_TASK_DOUBLE_VALUE;
			maxDoubleValue = MAX_TASK_DOUBLE_VALUE;
		} else {
			minDoubleValue = MIN_OBJECT_DOUBLE_VALUE;
			maxDoubleValue = MAX_OBJECT_DOUBLE_VALUE;
		}
	}

	private List<ContentPackCustomAttribute> getContentPackCustomAttributes(String objectCode) {
		SoapRequest call = soapClient.createCall();
		// Each call gets its own authentication header built from the current authentication
		// state.
		call.soapHeader(CaPpmAuthenticationHeader.auth(authState));

		CaPpmReadContentPackRequest schemaRequest = CaPpmReadContentPackRequest.createCustomFieldSchemaRequest(objectCode);
		CaPpmReadContentPackResponse response = call.execute(CaPpmReadContentPackResponse.class, schemaRequest)
				.getBody();

		// The response is read for the same object code that was requested, and that object's
		// custom fields are returned.
		return response.getObject(objectCode).getCustomFields();
	}

	private void getLookupDescriptions(List<ContentPackCustomAttribute> contentPackCustomAttributes) {
		Set<String> lookupTypes = findLookupTypes(contentPackCustomAttributes);
		// When no attribute names a lookup type, no request is sent and the definitions map is
		// left as it is.
		if (!lookupTypes.isEmpty()) {
			CaPpmReadContentPackRequest request = CaPpmReadContentPackRequest.createLookupListRequest(lookupTypes);
			SoapRequest call = soapClient.createCall();
			call.soapHeader(CaPpmAuthenticationHeader.auth(authState));

			CaPpmLookupListResponse lookupListResponse = call.execute(CaPpmLookupListResponse.class, request).getBody();
			for (CaPpmLookupDefinition definition : lookupListResponse.getLookupListDefinitions()) {
				// Every returned definition must have been requested; an unrequested code throws
				// IllegalStateException.
				Preconditions.checkState(lookupTypes.contains(definition.getCode()));
				lookupListDefinitions.put(definition.getCode(), definition);
			}
		}
	}

	private List<Field<?>> convertToFields(List<ContentPackCustomAttribute> customAttributes) {
		List<Field<?>> customFields = new ArrayList<Field<?>>();

		for (ContentPackCustomAttribute customAttribute : customAttributes) {
			FieldBuilder<?, ?> builder = initializeBuilder(customAttribute);
			// A null builder means the attribute's type is unsupported, so the attribute is
			// skipped.
			if (builder == null) {
				continue;
			}

			if (!customAttribute.isEditable()) {
				builder.readOnly();
			}

			// A builder is created before this check, but an attribute with a null or empty code
			// is still dropped without a field.
			if (!Strings.isNullOrEmpty(customAttribute.getCode())) {
				builder.identity(customAttribute.getCode());
				builder.label(customAttribute.getName());

				String partitionCode = customAttribute.getPartitionCode();
				// An attribute that is required but visible in only some partitions is not made
				// required. Instead it is marked volatile and tagged with its partition code, as
				// the next check does.
				if (CaPpmArtifactFields.isVisibleInAllPartitions(partitionCode) && customAttribute.isRequired()) {
					builder.required();
				}

				builder.property(CaPpmArtifactFields.PROP_IS_CUSTOM, true);
				if (!CaPpmArtifactFields.isVisibleInAllPartitions(partitionCode)) {
					builder.volatility(Volatility.VOLATILE).property(CaPpmArtifactFields.PROP_PARTITION, partitionCode);
				}

				customFields.add(builder.create());
			}
		}
		return customFields;
	}

	@Nullable
	private FieldBuilder<?, ?> initializeBuilder(ContentPackCustomAttribute customAttribute) {
		String dataType = customAttribute.getDataType();

		// The lookup extended type is checked before the data type, so a lookup whose data type is
		// string still becomes a lookup field.
		if ("lookup".equals(customAttribute.getExtendedType())) {
			return createLookupTypeBuilder(customAttribute);
		} else if ("string".equals(dataType)) {
			return createStringBuilder(customAttribute);
		} else if ("clob".equals(dataType)) {
			return Fields.newStringField().withLineBreaks();
		} else if ("date".equals(dataType)) {
			return CaPpmArtifactFields.newDateFieldBuilder();
		} else if ("number".equals(dataType)) {
			// A number whose extended type is boolean becomes a boolean field instead of a numeric
			// one.
			if ("boolean".equals(customAttribute.getExtendedType())) {
				return Fields.newBooleanField().volatility(Volatility.VOLATILE_WHEN_EMPTY);
			}

			return createNumberBuilder(customAttribute);
		}
		// Currently not supported
		return null;
	}

	private FieldBuilder<?, ?> createStringBuilder(ContentPackCustomAttribute customAttribute) {
		Integer dataSize = customAttribute.getDataSize();
		// A null size leaves the string field with no length limit.
		if (dataSize != null) {
			return Fields.newStringField().maxLength(dataSize);
		} else {
			return Fields.newStringField();
		}
	}

	@Nullable
	private FieldBuilder<?, ?> createNumberBuilder(ContentPackCustomAttribute customAttribute) {
		Integer fractionalDigits = customAttribute.getFractionalDigits();
		// Zero fractional digits gives a long field limited to the int range of -2147483648 to
		// 2147483647. Any other count gives a double field with at most 6 fractional digits. For
		// example, 2 digits on a task allows values from -9.999999E27 to 9.999999E27. A null count
		// yields no field.
		if (fractionalDigits != null) {
			if (fractionalDigits.equals(0)) {
				return Fields.newLongField().requiredIfNonEmpty()//
						.minValue((long) Integer.MIN_VALUE)//
						.maxValue((long) Integer.MAX_VALUE);
			} else {
				return Fields.newDoubleField().requiredIfNonEmpty()//
						.maxFractionalDigits(6)//
						.maxValue(maxDoubleValue)//
						.minValue(minDoubleValue);
			}
		} // else unsupported
		return null;
	}

	@Nullable
	private FieldBuilder<?, ?> createLookupTypeBuilder(ContentPackCustomAttribute customAttribute) {
		// A lookup attribute with no lookup type throws NullPointerException here.
		String lookupType = Preconditions.checkNotNull(customAttribute.getLookupType());

		if (isSupportedLookupType(lookupType)) {
			CaPpmLookupDefinition lookupDefinition = lookupListDefinitions.get(lookupType);
			FieldBuilder<?, ?> builder;
			if (customAttribute.isMultiValued()) {
				builder = Fields.newMultiValueWithLabelField();
			} else {
				builder = Fields.newValueWithLabelField();
			}
			if (!customAttribute.isEditable()) {
				builder.readOnly();
			}
			if (customAttribute.isRequired()
					&& CaPpmArtifactFields.isVisibleInAllPartitions(customAttribute.getPartitionCode())) {
				builder.required();
			}
			// Dynamic lookups take string values. Static lookups take number values only when the
			// ids are numeric and the field is single-valued; a multi-valued lookup with numeric
			// ids falls through to string values.
			if (lookupDefinition.isDynamic()) {
				CaPpmLookupProperties.setDynamicNsqlLookup(builder, CaPpmLookupProperties.LookupValueType.STRING);
			} else if (lookupDefinition.hasNumericalId() && !customAttribute.isMultiValued()) {
				CaPpmLookupProperties.setStaticLookup(builder, CaPpmLookupProperties.LookupValueType.NUMBER,
						lookupDefinition.getCode());
			} else {
				CaPpmLookupProperties.setStaticLookup(builder, CaPpmLookupProperties.LookupValueType.STRING,
						lookupDefinition.getCode());
			}
			return builder;
		} else {
			// currently not supported
			return null;
		}
	}

	/**
	 * Collects the distinct, non-null lookup codes so each is requested only once.
	 */
	private Set<String> findLookupTypes(List<ContentPackCustomAttribute> contentPackCustomAttributes) {
		Set<String> lookupTypes = new HashSet<String>();
		for (ContentPackCustomAttribute attribute : contentPackCustomAttributes) {
			if (attribute.getLookupType() != null) {
				lookupTypes.add(attribute.getLookupType());
			}
		}
		return lookupTypes;
	}

	/**
	 * Support depends only on whether getLookupDescriptions stored a definition for this code.
	 */
	private boolean isSupportedLookupType(String lookupType) {
		return lookupListDefinitions.get(lookupType) != null;
	}

}
