/*
 * Builds the full work item schema from metadata stored in the schema scope state.
 * retrieveSchemaFields joins field-level metadata with work-item-type field metadata by reference
 * name to create descriptors. It turns each enabled link type into a link descriptor and fetches
 * the available work item type ids. It then runs the inherited buildFields, adds one link field
 * per link descriptor, and finally calls create on managedFields to return every field registered.
 * For creation schemas, the constructor asks TfsWorkItemRequiredFieldValidator which fields rules
 * make required, and those fields are marked required. The REST client is used only by that
 * validator.
 */
package com.selvovo.connector.microsoft.tfs.schema.workitem;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.OptionsProvider;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.state.ArtifactSchemaScopeStateProvider;
import com.selvovo.connector.microsoft.tfs.repository.TfsArtifactSchemaScopeStateKeys;
import com.selvovo.connector.microsoft.tfs.repository.TfsWorkItemFieldMetadata;
import com.selvovo.connector.microsoft.tfs.repository.TfsWorkItemLinkMetadata;
import com.selvovo.connector.microsoft.tfs.repository.TfsWorkItemTypeFieldMetadata;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class TfsWorkItemSchemaBuilderWithRest extends TfsWorkItemSchemaBuilder {

	/**
	 * Maps REST field type names to TfsFieldType. Any name not among the seven keys becomes
	 * UNSUPPORTED in fromRestType, and the inherited filter then drops that field.
	 */
	private static final Map<String, TfsFieldType> FIELDTYPES_TO_TFS_FIELDTYPES;

	private final ArtifactRepository repository;
	private final RestClient client;
	private final ArtifactSchemaScope scope;
	private final ArtifactSchemaScopeStateProvider scopeStateProvider;
	private final OptionsProvider optionsProvider;
	/**
	 * Computed once in the constructor; it is empty for artifact schemas, so there only
	 * isAlwaysRequired marks a field as required.
	 */
	private final Set<String> fieldsRequiredByRules;

	static {
		Map<String, TfsFieldType> typesMap = new HashMap<>();
		typesMap.put("boolean", TfsFieldType.BOOLEAN);
		typesMap.put("dateTime", TfsFieldType.DATETIME);
		typesMap.put("double", TfsFieldType.DOUBLE);
		typesMap.put("html", TfsFieldType.HTML);
		typesMap.put("integer", TfsFieldType.INTEGER);
		typesMap.put("plainText", TfsFieldType.PLAINTEXT);
		typesMap.put("string", TfsFieldType.STRING);
		FIELDTYPES_TO_TFS_FIELDTYPES = Collections.unmodifiableMap(typesMap);
	}

	public TfsWorkItemSchemaBuilderWithRest(TfsSchemaType schemaType,
			RestClient client, RepositoryStateProvider repositoryStateProvider,
			ArtifactSchemaScopeStateProvider scopeStateProvider,
			ArtifactSchemaScope scope, ArtifactService service) {
		super(schemaType, repositoryStateProvider);
		repository = service.getRepository();
		this.client = client;
		this.scopeStateProvider = scopeStateProvider;
		this.scope = scope;
		this.optionsProvider = service;
		// This must stay after the assignments above, because the validator reads repository,
		// scope, scopeStateProvider and client, which would still be null if this ran earlier.
		this.fieldsRequiredByRules = getFieldsRequiredByRules();
	}

	private Set<String> getFieldsRequiredByRules() {
		if (isCreationSchema()) {
			TfsWorkItemRequiredFieldValidator validator = new TfsWorkItemRequiredFieldValidator(
					repository, scope, scopeStateProvider, client);
			return validator.getFieldsRequiredByRules();
		}
		return Collections.emptySet();
	}

	/**
	 * The order matters: descriptors and link descriptors are read from the scope state, and only
	 * then are the fields built and collected.
	 */
	public List<Field<?>> retrieveSchemaFields() {
		Map<String, TfsWorkItemFieldDescriptor> fieldDescriptorsById = createFieldDescriptorsById();
		List<TfsWorkItemLinkDescriptor> linkDescriptors = createLinkDescriptors();
		List<String> availableWorkItemTypes = new TfsWorkItemTypes(scope,
				optionsProvider).getIds();

		return buildFields(fieldDescriptorsById, linkDescriptors,
				availableWorkItemTypes);
	}

	private Map<String, TfsWorkItemFieldDescriptor> createFieldDescriptorsById() {
		Map<String, TfsWorkItemFieldMetadata> workItemFieldNamesToFields = buildReferenceNameToFieldMetadataMap();
		return buildReferenceNameToDescriptorMap(workItemFieldNamesToFields);
	}

	private Map<String, TfsWorkItemFieldMetadata> buildReferenceNameToFieldMetadataMap() {
		// The scope state must hold a list of field metadata under this key.
		// Collectors.toMap throws IllegalStateException if two entries share a reference name.
		List<TfsWorkItemFieldMetadata> workItemFields = scopeStateProvider
				.get().get(TfsArtifactSchemaScopeStateKeys.WORK_ITEM_FIELD_METADATA);
		return workItemFields.stream().collect(
				Collectors.toMap(TfsWorkItemFieldMetadata::getReferenceName,
						Function.identity()));
	}

	private Map<String, TfsWorkItemFieldDescriptor> buildReferenceNameToDescriptorMap(
			Map<String, TfsWorkItemFieldMetadata> workItemFieldNamesToFields) {
		List<TfsWorkItemTypeFieldMetadata> workItemTypeFields = scopeStateProvider
				.get().get(TfsArtifactSchemaScopeStateKeys.WORK_ITEM_TYPE_FIELD_METADATA);
		// This works like an inner join: type-level entries whose reference name has no
		// field-level metadata are dropped. For example, if the type list holds A and B and the
		// field map holds only A, the result has one entry. A reference name repeated in the type
		// list makes toMap throw IllegalStateException.
		return workItemTypeFields
				.stream()
				.filter(field -> workItemFieldNamesToFields
						.containsKey(field.getReferenceName()))
				.collect(
						Collectors
								.toMap(TfsWorkItemTypeFieldMetadata::getReferenceName,
										field -> createFieldDescriptor(
												workItemFieldNamesToFields
														.get(field
																.getReferenceName()),
												field)));

	}

	/**
	 * The display name and help text come from the type-level metadata, while the data type,
	 * read-only flag and identity flag come from the field-level metadata.
	 */
	private TfsWorkItemFieldDescriptor createFieldDescriptor(
			TfsWorkItemFieldMetadata workItemField,
			TfsWorkItemTypeFieldMetadata workItemTypesField) {

		String referenceName = workItemField.getReferenceName();
		String name = workItemTypesField.getName();
		String description = workItemTypesField.getHelpText();
		TfsFieldType fieldType = TfsWorkItemSchemaBuilderWithRest
				.fromRestType(workItemField.getType());
		boolean isReadOnly = workItemField.isReadOnly();
		// A field is required if the type marks it as always required or if a rule requires it;
		// the second case can only apply to creation schemas.
		boolean isRequired = workItemTypesField.isAlwaysRequired()
				|| fieldsRequiredByRules.contains(referenceName);
		// Every field except System.Reason is flagged as possibly having suggested values.
		boolean hasPotentiallySuggestedValues = !"System.Reason"
				.equals(referenceName);
		// A default value counts only in a creation schema, even when the type defines one.
		boolean hasDefaultValue = workItemTypesField.hasDefaultValue() && isCreationSchema();
		boolean hasAllowedValues = hasAllowedValues(workItemField,
				workItemTypesField);
		boolean isIdentityField = workItemField.isIdentity();

		return new TfsWorkItemFieldDescriptor(fieldType, referenceName, name,
				description, isReadOnly, isRequired,
				hasPotentiallySuggestedValues, hasDefaultValue, hasAllowedValues,
				isIdentityField);
	}

	private static TfsFieldType fromRestType(String type) {
		// The lookup is case-sensitive, so "Boolean" misses and yields UNSUPPORTED just like an
		// unknown name.
		return FIELDTYPES_TO_TFS_FIELDTYPES.getOrDefault(type,
				TfsFieldType.UNSUPPORTED);
	}

	private boolean hasAllowedValues(TfsWorkItemFieldMetadata workItemField,
			TfsWorkItemTypeFieldMetadata typesField) {
		// A field has allowed values if any one of the three sources says so.
		return typesField.hasAllowedValues() || workItemField.isPicklist()
				|| workItemField.isPicklistSuggested();
	}

	private List<Field<?>> buildFields(
			Map<String, TfsWorkItemFieldDescriptor> fieldDescriptorsById,
			List<TfsWorkItemLinkDescriptor> linkDescriptors,
			List<String> availableWorkItemTypes) {
		// The inherited method registers the regular and derived fields first, the link fields are
		// added next, and create() then returns everything that managedFields holds.
		buildFields(fieldDescriptorsById);
		buildLinkFields(linkDescriptors, availableWorkItemTypes);
		return this.managedFields.create();
	}

	private List<TfsWorkItemLinkDescriptor> createLinkDescriptors() {
		List<TfsWorkItemLinkMetadata> relationTypes = scopeStateProvider
				.get().get(TfsArtifactSchemaScopeStateKeys.WORK_ITEM_LINK_METADATA);

		// Disabled link types are filtered out before descriptors are made, so they never become
		// fields.
		return relationTypes.stream()
				.filter(TfsWorkItemLinkMetadata::isEnabled)
				.map(this::createLinkDescriptor)
				.collect(Collectors.toList());

	}

	private TfsWorkItemLinkDescriptor createLinkDescriptor(
			TfsWorkItemLinkMetadata type) {
		String name = type.getName();
		// The field id is the reference name with a "$" prefix; for example, a reference name X.Y
		// gives $X.Y.
		String linkFieldId = "$" + type.getReferenceName();
		// Only the reverse end of a tree-topology link holds a single artifact: a tree forward end
		// gives false, a tree reverse end gives true, and any non-tree link gives false.
		boolean isSingleArtifactLink = type.isTreeTopology()
				&& !type.isForwardLink();
		return new TfsWorkItemLinkDescriptor(name, linkFieldId,
				isSingleArtifactLink);
	}

	private void buildLinkFields(List<TfsWorkItemLinkDescriptor> linkDescriptors,
			List<String> availableWorkItemTypes) {
		for (TfsWorkItemLinkDescriptor linkDescriptor : linkDescriptors) {
			// buildLinkField hands managedFields to the link builder, and the builder it returns
			// is not kept here.
			buildLinkField(availableWorkItemTypes, linkDescriptor);
		}
	}

}
