/*
 * Reads one PPM object's custom attributes over SOAP and turns them into schema fields.
 * getCustomFields runs a fixed sequence: fetch the attributes, fetch definitions for every lookup
 * type they reference, pick the numeric range for the object code, then convert each attribute
 * with a type-specific builder. The lookup map and the min/max fields are instance state filled by
 * the earlier steps and read during conversion, so conversion depends on them having run first.
 * Attributes whose type no builder handles, or that have no code, produce no field.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.schema.DoubleFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.ca.ppm.PpmLookupProperties;
import com.selvovo.connector.ca.ppm.model.PpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.xog.ContentPackCustomAttribute;
import com.selvovo.connector.ca.ppm.model.xog.PpmReadContentPackRequest;
import com.selvovo.connector.ca.ppm.model.xog.PpmReadContentPackResponse;
import com.selvovo.connector.ca.ppm.model.xog.lookup.PpmLookupDefinition;
import com.selvovo.connector.ca.ppm.model.xog.lookup.PpmLookupListResponse;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class PpmGetCustomFieldsHandler {

	/**
	 * Range for decimal custom fields on any object other than a task.
	 */
	private static final double MIN_OBJECT_DOUBLE_VALUE = -9999999;
	private static final double MAX_OBJECT_DOUBLE_VALUE = 9999999;

	/**
	 * Wider range used only when objectCode equals the task type id.
	 */
	private static final double MIN_TASK_DOUBLE_VALUE = -9.999999E27;
	private static final double MAX_TASK_DOUBLE_VALUE = 9.999999E27;
	
	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;
	/**
	 * Filled by getLookupDescriptions and keyed by lookup code; a lookup type missing from it is
	 * treated as unsupported by createLookupTypeBuilder.
	 */
	private final Map<String, PpmLookupDefinition> lookupListDefinitions = Maps.newHashMap();
	/**
	 * Set by setCustomDoubleRange and read by createNumberBuilder when bounding decimal fields.
	 */
	private double maxDoubleValue;
	private double minDoubleValue;
	
	public PpmGetCustomFieldsHandler(SoapClient soapClient, AuthenticationStateProvider authState) {
		this.soapClient = soapClient;
		this.authState = authState;
	}
	
	/**
	 * The lookup definitions and the double range must be in place before convertToFields reads
	 * them, hence this order.
	 */
	public List<Field<?>> getCustomFields(String objectCode) {
		List<ContentPackCustomAttribute> contentPackCustomAttributes = getContentPackCustomAttributes(objectCode);
		getLookupDescriptions(contentPackCustomAttributes);
		setCustomDoubleRange(objectCode);
		return convertToFields(contentPackCustomAttributes);
	}

	private void setCustomDoubleRange(String objectCode) {
		// A task code gets ±9.999999E27; any other code gets ±9999999.
		if (objectCode.equals(PpmTask.TASK_TYPE.getId())) {
			minDoubleValue = MIN_TASK_DOUBLE_VALUE;
			maxDoubleValue = MAX_TASK_DOUBLE_VALUE;
		}
		else {
			minDoubleValue = MIN_OBJECT_DOUBLE_VALUE;
			maxDoubleValue = MAX_OBJECT_DOUBLE_VALUE;
		}
		
	}

	private List<ContentPackCustomAttribute> getContentPackCustomAttributes(String objectCode) {
		SoapRequest call = soapClient.createCall("");
		call.soapHeader(PpmAuthenticationHeader.auth(authState));
		PpmReadContentPackRequest request = PpmReadContentPackRequest.createCustomFieldSchemaRequest(objectCode);
		PpmReadContentPackResponse response = call.execute(PpmReadContentPackResponse.class, request).getBody();
		// The response is indexed by the same objectCode that was requested.
		return response.getObject(objectCode).getCustomFields();
	}

	private void getLookupDescriptions(List<ContentPackCustomAttribute> contentPackCustomAttributes) {
		Set<String> lookupTypes = findLookupTypes(contentPackCustomAttributes);
		// When no attribute references a lookup, the second SOAP call is skipped and the map stays
		// as it was.
		if (!lookupTypes.isEmpty()) {
			PpmReadContentPackRequest request = PpmReadContentPackRequest.createLookupListRequest(lookupTypes);
			SoapRequest call = soapClient.createCall("");
			call.soapHeader(PpmAuthenticationHeader.auth(authState));
			PpmLookupListResponse lookupListResponse = call.execute(PpmLookupListResponse.class, request).getBody();
			for (PpmLookupDefinition definition : lookupListResponse.getLookupListDefinitions()) {
				// Every returned definition must match a requested code, otherwise an
				// IllegalStateException is thrown.
				Preconditions.checkState(lookupTypes.contains(definition.getCode()));
				lookupListDefinitions.put(definition.getCode(), definition);
			}
		}
	}

	private List<Field<?>> convertToFields(List<ContentPackCustomAttribute> customAttributes) {
		List<Field<?>> customFields = Lists.newArrayList();
		
		for(ContentPackCustomAttribute customAttribute : customAttributes) {
			
			FieldBuilder<?,?> builder = initializeBuilder(customAttribute);
			// A null builder means the attribute's type is unsupported, so the attribute is
			// skipped.
			if(builder == null) {
				continue;
			}

			if (!customAttribute.isEditable()) {
				builder.readOnly();
			}
			// Attributes with a null or empty code are dropped even though a builder was already
			// made.
			if(!Strings.isNullOrEmpty(customAttribute.getCode())) {
				builder.identity(customAttribute.getCode());

				builder.label(customAttribute.getName());

				if (customAttribute.isRequired()) {
					builder.required();
				}
				// Marks the field so that PpmArtifactFields.isCustomField returns true for it.
				builder.property(PpmArtifactFields.PROP_IS_CUSTOM, Boolean.TRUE.toString());
				customFields.add(builder.create());
			}
		}
		return customFields;
	}
	

	
	@Nullable
	private FieldBuilder<?, ?> initializeBuilder(ContentPackCustomAttribute customAttribute) {
		String dataType = customAttribute.getDataType();
		// The lookup extended type is checked before the data type, so a lookup attribute never
		// reaches the string or number branches.
		if ("lookup".equals(customAttribute.getExtendedType())) {
			return createLookupTypeBuilder(customAttribute);
		}
		else if("string".equals(dataType)) {
			return createStringBuilder(customAttribute);
		}
		else if("clob".equals(dataType)) {
			return Fields.newStringField().withLineBreaks();
		}
		else if("date".equals(dataType)) {
			return Fields.newDateField()
					.maxValue(PpmArtifactFields.DATE_MAX)
					.minValue(PpmArtifactFields.DATE_MIN);
		}
		else if ("number".equals(dataType)) {
			// A number whose extended type is boolean becomes a boolean field rather than a
			// numeric one.
			if ("boolean".equals(customAttribute.getExtendedType())) {
				return Fields.newBooleanField().volatility(Volatility.VOLATILE_WHEN_EMPTY);
			}
			return createNumberBuilder(customAttribute);
		}
		return null;
	}

	private FieldBuilder<?, ?> createStringBuilder(ContentPackCustomAttribute customAttribute) {
		Integer dataSize = customAttribute.getDataSize();
		// Without a data size, the string field has no length limit.
		if(dataSize != null) {
			return Fields.newStringField().maxLength(dataSize);
		}
		return Fields.newStringField();
	}

	@Nullable
	private FieldBuilder<?, ?> createNumberBuilder(ContentPackCustomAttribute customAttribute) {
		Integer fractionalDigits = customAttribute.getFractionalDigits();
		// A null digit count yields null, so the attribute is dropped; zero digits yields a long
		// field.
		if(fractionalDigits != null) {
			if(fractionalDigits.equals(0)) {
				return Fields.newLongField().requiredIfNonEmpty();
			}
			// Any nonzero digit count allows six fractional digits. For example, an attribute with
			// 2 digits still accepts 6, within the range chosen for the object. The cast gives
			// access to maxFractionalDigits.
			return ((DoubleFieldBuilder) Fields.newDoubleField().requiredIfNonEmpty()).maxFractionalDigits(6).maxValue(maxDoubleValue).minValue(minDoubleValue);
		}
		return null;
	}

	@Nullable
	private FieldBuilder<?, ?> createLookupTypeBuilder(ContentPackCustomAttribute customAttribute) {
		// Throws NullPointerException if an attribute marked as a lookup has no lookup type.
		String lookupType = Preconditions.checkNotNull(customAttribute.getLookupType());
		if (isSupportedLookupType(lookupType)) {
			PpmLookupDefinition lookupDefinition = lookupListDefinitions.get(lookupType);
			FieldBuilder<?,?> builder;
			if (customAttribute.isMultiValued()) {
				builder = Fields.newMultiValueWithLabelField();
			} else {
				builder = Fields.newValueWithLabelField();
			}
			if (!customAttribute.isEditable()) {
				builder.readOnly();
			}
			if (customAttribute.isRequired()) {
				builder.required();
			}
			
			// Dynamic lookups always use string NSQL values. Numeric static ids are used only for
			// single-valued fields, so a multi-valued lookup with numeric ids falls through to
			// string values.
			if (lookupDefinition.isDynamic()) {
				PpmLookupProperties.setDynamicNsqlLookup(builder, PpmLookupProperties.LookupValueType.STRING);
			}
			else if (lookupDefinition.hasNumericalId() && !customAttribute.isMultiValued()) {
				PpmLookupProperties.setStaticLookup(builder, PpmLookupProperties.LookupValueType.NUMBER, lookupDefinition.getCode());
			}
			else {
				PpmLookupProperties.setStaticLookup(builder, PpmLookupProperties.LookupValueType.STRING, lookupDefinition.getCode());
			}
			
			return builder;
		}
		return null;
	}
	
	/**
	 * Collects each distinct lookup code once, ignoring attributes without one.
	 */
	private Set<String> findLookupTypes(List<ContentPackCustomAttribute> contentPackCustomAttributes) {
		Set<String> lookupTypes = Sets.newHashSet();
		for(ContentPackCustomAttribute attribute  : contentPackCustomAttributes) {
			if(attribute.getLookupType() != null) {
				lookupTypes.add(attribute.getLookupType());
			}
		}
		return lookupTypes;
	}

	private boolean isSupportedLookupType(String lookupType) {
		// Returns true only when a definition was actually returned for this code.
		if (lookupListDefinitions.get(lookupType) != null) {
			return true;
		}
		return false;
	}
}
