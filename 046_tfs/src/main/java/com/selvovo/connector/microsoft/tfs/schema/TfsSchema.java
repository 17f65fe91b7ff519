/*
 * Keeps a static registry that maps TFS work item field reference names, link type ends and
 * artifact field templates to preconfigured field builders, alongside sets of attribute ids that
 * the schema ignores or treats as editable only on creation. The static initializer fills every
 * registry once through registerStaticFieldBuilders, and the rest of the class only reads them.
 * Lookups by FieldDefinition or link type end pick among the builders that share an id by matching
 * types, fail on more than one match, and hand out builder.copy() results. Predicates classify
 * fields as scope, derived, link, comment, attachment or location fields.
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;
import com.google.common.primitives.Ints;
import com.microsoft.tfs.core.clients.workitem.fields.FieldDefinition;
import com.microsoft.tfs.core.clients.workitem.fields.FieldType;
import com.microsoft.tfs.core.clients.workitem.link.WorkItemLinkTypeEnd;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.microsoft.tfs.TfsHtmlMarkupLanguageProvider;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public final class TfsSchema {

	/**
	 * the property key for storing the server-side link type id on
	 * {@link Field}s corresponding to link type end references
	 */
	public static final String PROP_LINK_TYPE_ID = "linkTypeId";

	/**
	 * Marks identities that have no work item attribute behind them; getLinkFieldId builds its
	 * keys the same way, so "$" plus a link end's immutable name finds the builders registered
	 * below for hierarchy links.
	 */
	static final String NON_WORKITEM_FIELD_ID_PREFIX = "$";
	/**
	 * Fields whose template is in this set make mapsToFieldOnWorkItem return false.
	 */
	private static final Set<FieldTemplate<?>> DERIVED_FIELDS = Sets.newHashSet(TfsFieldTemplates.COLLECTION,
			ArtifactFields.FORMATTED_ID);

	private static final String SUPPLEMENTARY_ATTRIBUTE_ID = "supplemental.attribute.id";

	static final String PRIORITY_FIELD_ID = "Microsoft.VSTS.Common.Priority";

	static final String SEVERITY_FIELD_ID = "Microsoft.VSTS.Common.Severity";

	/**
	 * A multimap because one reference name can carry several builders, as System.Description does
	 * with a String and a RichText builder; findBuilderForType chooses between them.
	 */
	private static SetMultimap<String, FieldBuilder<?, ?>> fieldBuildersById = HashMultimap.create();
	/**
	 * Holds one builder per template, so a later registration for the same template replaces the
	 * earlier one.
	 */
	private static Map<FieldTemplate<?>, FieldBuilder<?, ?>> fieldBuildersByTemplate = new HashMap<FieldTemplate<?>, FieldBuilder<?, ?>>();

	// key depends on value
	private static Map<FieldTemplate<?>, FieldTemplate<?>> dependentFieldTemplatesMap = new HashMap<FieldTemplate<?>, FieldTemplate<?>>();

	/**
	 * Also receives every supplemental attribute id found by registerFieldBuilder, so for example
	 * System.AreaPath is not a schema attribute.
	 */
	private static Set<String> nonSchemaAttributeIds = new HashSet<String>();

	private static Set<String> editableOnCreationOnlyAttributeIds = new HashSet<String>();

	/**
	 * True only for the identities of the collection, project and type scopes.
	 */
	public static boolean isScopeField(String fieldId) {
		return TfsArtifactSchemaScope.COLLECTION.getIdentity().equals(fieldId)
				|| TfsArtifactSchemaScope.PROJECT.getIdentity().equals(fieldId)
				|| TfsArtifactSchemaScope.TYPE.getIdentity().equals(fieldId);
	}

	private static void registerStaticFieldBuilders() {

		registerFieldBuilder(Fields.newPersonHandleField().identity("Microsoft.VSTS.Common.ActivatedBy"));

		// The supplemental property names the path attribute that goes with the area id;
		// registerFieldBuilder puts it into nonSchemaAttributeIds.
		registerFieldBuilder(Fields.newValueWithLabelField().identity("System.AreaId")
				.property(SUPPLEMENTARY_ATTRIBUTE_ID, "System.AreaPath").mapsTo(ArtifactFields.COMPONENT).required());
		registerDependency(ArtifactFields.COMPONENT, ArtifactFields.PROJECT);

		registerFieldBuilder(Fields.newDateTimeField().identity("System.ChangedDate").mapsTo(ArtifactFields.MODIFIED)
				.readOnly());

		registerFieldBuilder(Fields.newDateTimeField().identity("Microsoft.VSTS.Common.ClosedDate")
				.mapsTo(ArtifactFields.COMPLETED).readOnly());

		registerFieldBuilder(Fields.newPersonHandleField().mapsTo(ArtifactFields.ASSIGNEE).identity("System.AssignedTo"));

		registerFieldBuilder(Fields.newPersonHandleField().identity("System.AuthorizedAs"));

		registerFieldBuilder(Fields.newPersonHandleField().identity("System.ChangedBy").readOnly());

		registerFieldBuilder(Fields.newPersonHandleField().identity("Microsoft.VSTS.Common.ClosedBy"));

		// Has no identity set here, so the shown lookups reach it through its template.
		registerFieldBuilder(Fields.newValueWithLabelField().mapsTo(TfsFieldTemplates.COLLECTION).readOnly().required());

		registerFieldBuilder(Fields.newDateTimeField().identity("System.CreatedDate").mapsTo(ArtifactFields.CREATED));

		registerFieldBuilder(Fields.newPersonHandleField().mapsTo(ArtifactFields.CREATOR).identity("System.CreatedBy")
				.required());

		registerFieldBuilder(Fields.newStringField().mapsTo(ArtifactFields.DESCRIPTION).identity("System.Description")
				.withLineBreaks());

		// Shares the System.Description id with the String builder above; builderMatchesFieldType
		// keeps the two apart by field type, HTML selecting this one and STRING or PLAINTEXT the
		// other.
		registerFieldBuilder(Fields.newRichTextField().mapsTo(ArtifactFields.RICH_TEXT_DESCRIPTION)
				.identity("System.Description").mediaType(TfsHtmlMarkupLanguageProvider.MEDIA_TYPE_TFS_HTML));

		registerFieldBuilder(Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID).label("Formatted ID")
				.identity(NON_WORKITEM_FIELD_ID_PREFIX + ArtifactFields.FORMATTED_ID.getIdentity()).required()
				.readOnly());

		registerFieldBuilder(Fields.newLongField().mapsTo(TfsFieldTemplates.ID).minValue(0L).required().readOnly());

		registerFieldBuilder(Fields.newValueWithLabelField().mapsTo(TfsFieldTemplates.ITERATION)
				.property(SUPPLEMENTARY_ATTRIBUTE_ID, "System.IterationPath").required());
		registerDependency(TfsFieldTemplates.ITERATION, ArtifactFields.PROJECT);

		registerFieldBuilder(Fields.newValueWithLabelField().mapsTo(ArtifactFields.PRIORITY).identity(PRIORITY_FIELD_ID));

		registerFieldBuilder(Fields.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT).identity("System.TeamProject")
				.required().readOnly());

		registerDependency(ArtifactFields.PROJECT, TfsFieldTemplates.COLLECTION);

		// Reason gets no builder; it only joins the editable-on-creation set.
		registerEditableOnCreationOnly("System.Reason");

		registerFieldBuilder(Fields.newPersonHandleField().identity("Microsoft.VSTS.Common.ResolvedBy"));

		registerFieldBuilder(Fields.newValueWithLabelField().identity("Microsoft.VSTS.Common.ResolvedReason").mapsTo(
				ArtifactFields.RESOLUTION));

		registerFieldBuilder(Fields.newRevisionField().mapsTo(ArtifactFields.REVISION).identity("System.Rev"));

		registerFieldBuilder(Fields.newValueWithLabelField().mapsTo(ArtifactFields.SEVERITY).identity(SEVERITY_FIELD_ID));

		// The max value is 10^10 - 1 = 9999999999, the largest number that fits the 10 total
		// digits allowed.
		registerFieldBuilder(Fields.newDoubleField().identity("Microsoft.VSTS.Common.StackRank").maxTotalDigits(10)
				.maxValue(Math.pow(10, 10) - 1d).minValue(0d));

		registerFieldBuilder(Fields.newValueWithLabelField().mapsTo(ArtifactFields.STATUS).identity("System.State"));

		// register tags field here so we can restrict it to read only
		registerFieldBuilder(Fields.newMultiValueWithLabelField().identity("System.Tags").readOnly().illegalCharacters(";")
				.acceptsNewValues());

		registerFieldBuilder(Fields.newStringField().mapsTo(ArtifactFields.SUMMARY).identity("System.Title").maxLength(TfsFieldValueConstraints.MAX_STRING_FIELD_LENGTH)
				.required());

		registerFieldBuilder(Fields.newValueWithLabelField().mapsTo(ArtifactFields.TYPE).identity("System.WorkItemType")
				.required().readOnly());
		registerDependency(ArtifactFields.TYPE, ArtifactFields.PROJECT);

		// For a one-to-many link type such as hierarchy, the reverse end counts as a single link,
		// so this ArtifactLink builder matches it, while the forward end needs the List builder
		// registered next.
		registerFieldBuilder(Fields.newArtifactLinkField().mapsTo(ArtifactFields.PARENT_ARTIFACT).identity(
				NON_WORKITEM_FIELD_ID_PREFIX + "System.LinkTypes.Hierarchy-Reverse"));
		registerFieldBuilder(Fields.newMultiValueArtifactLinkField().mapsTo(ArtifactFields.CHILD_ARTIFACTS).identity(
				NON_WORKITEM_FIELD_ID_PREFIX + "System.LinkTypes.Hierarchy-Forward"));

		// attributes to be ignored by the schema
		registerNonSchemaAttribute("System.NodeName");
		registerNonSchemaAttribute("Microsoft.VSTS.TCM.AutomatedTestId");
		registerNonSchemaAttribute("Microsoft.VSTS.TCM.AutomatedTestName");
		registerNonSchemaAttribute("Microsoft.VSTS.TCM.AutomatedTestStorage");
		registerNonSchemaAttribute("Microsoft.VSTS.TCM.AutomatedTestType");
		registerNonSchemaAttribute("Microsoft.VSTS.TCM.AutomationStatus");
	}

	/**
	 * Throws IllegalArgumentException when the property is absent and NumberFormatException when
	 * its value is not an int.
	 */
	public static int getLinkTypeId(Field<?> linkField) {
		Preconditions.checkArgument(linkField.hasProperty(PROP_LINK_TYPE_ID), "field has no link type property");
		return Integer.parseInt(linkField.getPropertyChecked(PROP_LINK_TYPE_ID));
	}

	private static void registerDependency(FieldTemplate<?> dependee, FieldTemplate<?> dependentOn) {
		dependentFieldTemplatesMap.put(dependee, dependentOn);
	}

	private static void registerFieldBuilder(FieldBuilder<?, ?> builder) {
		// Builds a throwaway field from a copy, with a label set only on that copy, just to read
		// the identity and template the builder produces.
		Field<?> referenceField = builder.copy().label("undefined").create();
		fieldBuildersById.put(referenceField.getIdentity(), builder);
		FieldTemplate<?> fieldTemplate = referenceField.getFieldTemplate();
		if (fieldTemplate != null) {
			fieldBuildersByTemplate.put(fieldTemplate, builder);
		}

		String supplementalAttributeId = getSupplementalAttributeId(referenceField);
		if (supplementalAttributeId != null) {
			registerNonSchemaAttribute(supplementalAttributeId);
		}
	}

	private static void registerNonSchemaAttribute(String fieldReferenceName) {
		nonSchemaAttributeIds.add(fieldReferenceName);
	}

	private static void registerEditableOnCreationOnly(String attributeId) {
		editableOnCreationOnlyAttributeIds.add(attributeId);
	}

	@SuppressWarnings("unchecked")
	static <T extends FieldBuilder<?, ?>> T buildFieldChecked(FieldDefinition fieldDefinition) {
		// Throws NullPointerException with the reference name when no builder matches, and
		// IllegalStateException from findBuilderForType when more than one does.
		T builder = (T) buildField(fieldDefinition);
		return (T) Preconditions.checkNotNull(
				builder,
				MessageFormat.format("FieldBuilder for field id ''{0}'' not found.", fieldDefinition.getReferenceName()));
	}

	static <S, T extends FieldBuilder<S, ?>> T buildFieldChecked(FieldTemplate<S> template) {
		T builder = buildField(template);
		return (T) Preconditions.checkNotNull(builder,
				MessageFormat.format("FieldBuilder for template ''{0}'' not found.", template.getIdentity()));
	}

	/**
	 * Builds and discards a copy only to test for null; an ambiguous id still throws here.
	 */
	static boolean hasPredefinedBuilder(FieldDefinition fieldDefinition) {
		if (null != buildField(fieldDefinition)) {
			return true;
		}
		return false;
	}

	@Nullable
	static FieldTemplate<?> getDependsOnFieldTemplate(Field<?> field) {
		FieldTemplate<?> fieldTemplate = field.getFieldTemplate();
		if (fieldTemplate != null) {
			return dependentFieldTemplatesMap.get(fieldTemplate);
		}
		return null;
	}

	/**
	 * find the attribute ID on the work item that maps to the given field
	 * (regardless of whether this attribute is part of the schema)
	 */
	@Nullable
	static String getSupplementalAttributeId(Field<?> field) {
		return field.getProperty(SUPPLEMENTARY_ATTRIBUTE_ID);
	}

	/**
	 * Any id not registered as non-schema counts as a schema attribute, including ids with no
	 * builder at all.
	 */
	public static boolean isSchemaAttribute(String attributeId) {
		return !nonSchemaAttributeIds.contains(attributeId);
	}

	static boolean isEditableOnCreationOnly(String attributeId) {
		return editableOnCreationOnlyAttributeIds.contains(attributeId);
	}

	@Nullable
	private static <T extends FieldBuilder<?, ?>> T buildField(FieldDefinition fieldDefinition) {
		// HashMultimap returns an empty set for an unknown id, so the search loop runs zero times
		// and the result is null.
		Set<FieldBuilder<?, ?>> builderSet = fieldBuildersById.get(fieldDefinition.getReferenceName());
		FieldBuilder<?, ?> builder = findBuilderForType(builderSet, fieldDefinition);
		return (builder == null) ? null : (T) builder.copy();
	}

	@Nullable
	private static FieldBuilder<?, ?> findBuilderForType(Set<FieldBuilder<?, ?>> builderSet,
			FieldDefinition fieldDefinition) {

		FieldBuilder<?, ?> matchedBuilder = null;
		// Every builder in the set is checked instead of stopping at the first match, so that a
		// second match is detected.
		for (FieldBuilder<?, ?> builder : builderSet) {
			if (builderMatchesFieldType(fieldDefinition, builder)) {
				Preconditions
						.checkState(matchedBuilder == null,
								MessageFormat.format(
										"Failed to resolve ambiguous builder definitions for field ''{0}'': {1}",
										fieldDefinition.getReferenceName(), builderSet.toString()));
				matchedBuilder = builder;
			}
		}
		return matchedBuilder;
	}

	/**
	 * The checks run in order: List and PersonHandle builders always match; any allowed values
	 * demand ValueWithLabel; string types demand String; HTML demands RichText; anything else
	 * matches. Tracing System.Description as HTML with no allowed values, the String builder gives
	 * false and the RichText builder true, so there is one match. With allowed values present,
	 * neither matches and the lookup returns null.
	 */
	private static boolean builderMatchesFieldType(FieldDefinition fieldDefinition, FieldBuilder<?, ?> builder) {
		Class<?> builderType = builder.getType();
		com.microsoft.tfs.core.clients.workitem.fields.FieldType fieldType = fieldDefinition.getFieldType();
		if (List.class.equals(builderType)) {
			return true; // ambiguous
		}
		if (PersonHandle.class.equals(builderType)) {
			return true; // ambiguous
		}
		if (fieldDefinition.getAllowedValues().size() > 0) {
			return ValueWithLabel.class.equals(builderType);
		}
		if (fieldType.equals(FieldType.STRING) || fieldType.equals(FieldType.PLAINTEXT)) {
			return String.class.equals(builderType);
		}
		if (fieldType.equals(FieldType.HTML)) {
			return RichText.class.equals(builderType);
		}
		return true;
	}

	@Nullable
	private static <S, T extends FieldBuilder<S, ?>> T buildField(FieldTemplate<S> template) {
		// Unlike the lookup by definition, this does no type matching; the template key alone
		// decides.
		@SuppressWarnings("unchecked")
		T builder = (T) fieldBuildersByTemplate.get(template);
		return (builder == null) ? null : (T) builder.copy();
	}

	/**
	 * Fails with NullPointerException naming the "$"-prefixed link id when no builder matches.
	 */
	static FieldBuilder<?, ?> buildFieldChecked(WorkItemLinkTypeEnd linkTypeEnd) {
		FieldBuilder<?, ?> builder = buildField(linkTypeEnd);
		return Preconditions.checkNotNull(
				builder,
				MessageFormat.format("FieldBuilder for field id ''{0}'' not found.", getLinkFieldId(linkTypeEnd)));
	}

	static boolean hasPredefinedBuilder(WorkItemLinkTypeEnd linkTypeEnd) {
		if (null != buildField(linkTypeEnd)) {
			return true;
		}
		return false;
	}

	@Nullable
	private static FieldBuilder<?, ?> buildField(WorkItemLinkTypeEnd linkTypeEnd) {
		Set<FieldBuilder<?, ?>> builderSet = fieldBuildersById.get(getLinkFieldId(linkTypeEnd));
		return findBuilderForLinkType(builderSet, linkTypeEnd);
	}

	public static String getLinkFieldId(WorkItemLinkTypeEnd linkTypeEnd) {
		return NON_WORKITEM_FIELD_ID_PREFIX + linkTypeEnd.getImmutableName();
	}

	@Nullable
	private static FieldBuilder<?, ?> findBuilderForLinkType(Set<FieldBuilder<?, ?>> builderSet,
			WorkItemLinkTypeEnd linkTypeEnd) {

		FieldBuilder<?, ?> matchedBuilder = null;
		for (FieldBuilder<?, ?> builder : builderSet) {
			if (builderMatchesLinkType(builder, linkTypeEnd)) {
				Preconditions.checkState(matchedBuilder == null,
						MessageFormat.format("Failed to resolve ambiguous builder definitions for link ''{0}'': {1}",
								getLinkFieldId(linkTypeEnd), builderSet.toString()));
				matchedBuilder = builder;
			}
		}
		return matchedBuilder;
	}

	private static boolean builderMatchesLinkType(FieldBuilder<?, ?> builder, WorkItemLinkTypeEnd linkTypeEnd) {
		// A single link needs a builder of type ArtifactLink; any other end needs a List builder
		// whose component type is ArtifactLink, and every other builder is rejected.
		if (isSingleArtifactLink(linkTypeEnd)) {
			return ArtifactLink.class.equals(builder.getType());
		} else if (List.class.equals(builder.getType()) && ArtifactLink.class.equals(builder.getComponentType())) {
			return true;
		}
		return false;
	}

	static boolean isSingleArtifactLink(WorkItemLinkTypeEnd linkTypeEnd) {
		// True only for the reverse end of a one-to-many link type; forward ends and ends of other
		// link types count as multi-valued.
		return (linkTypeEnd.getLinkType().isOneToMany() && !linkTypeEnd.isForwardLink());
	}

	/**
	 * Fields with a supplemental attribute, such as the area and iteration fields, are excluded
	 * even when they have options.
	 */
	public static boolean isRegularSingleSelect(Field<?> field) {
		return field.hasOptions() && !isScopeField(field.getIdentity())
				&& TfsSchema.getSupplementalAttributeId(field) == null;
	}

	/**
	 * Returns true if the specified field is a "regular" field, meaning that it
	 * is stored as an attribute on the work item and is not some other concept
	 * like an ArtifactLink, Comment, ...
	 */
	public static boolean mapsToFieldOnWorkItem(Field<?> field) {
		// For example the formatted ID field is derived and a child artifacts field is a link, so
		// both give false.
		return (!isDerivedField(field) //
				&& !isLinkField(field) //
				&& !isCommentField(field) //
		&& !isAttachmentField(field) //
		&& !isLocationField(field));
	}

	private static boolean isLocationField(Field<?> field) {
		return ArtifactFields.LOCATION.equals(field.getFieldTemplate());
	}

	private static boolean isDerivedField(Field<?> field) {
		FieldTemplate<?> template = field.getFieldTemplate();
		if (template != null && DERIVED_FIELDS.contains(template)) {
			return true;
		}
		return false;
	}

	private static boolean isLinkField(Field<?> field) {
		// WebLink is checked only as a component type, so only multi-valued web link fields count
		// here.
		if (ArtifactLink.class.equals(field.getType()) || ArtifactLink.class.equals(field.getComponentType())
				|| WebLink.class.equals(field.getComponentType())) {
			return true;
		}
		return false;
	}

	private static boolean isCommentField(Field<?> field) {
		if (Comment.class.equals(field.getType()) || Comment.class.equals(field.getComponentType())) {
			return true;
		}
		return false;
	}

	private static boolean isAttachmentField(Field<?> field) {
		if (Attachment.class.equals(field.getType()) || Attachment.class.equals(field.getComponentType())) {
			return true;
		}
		return false;
	}

	static {
		// Has to stay below the declarations of the registries; static initializers run in textual
		// order, and placed earlier the maps would still be null during registration.
		registerStaticFieldBuilders();
	}

	private TfsSchema() {
	}

	public static int getProjectIdChecked(Entity context) {
		// Throws ClassCastException if the project attribute is not a ValueWithLabel.
		String project = ((ValueWithLabel) context.getAttributeChecked(ArtifactFields.PROJECT)).getId();
		// Ints.tryParse returns null for a non-numeric id or one outside the int range, e.g.
		// "abc", and checkNotNull then throws with "Invalid project ID abc".
		return Preconditions.checkNotNull(Ints.tryParse(project), "Invalid project ID " + project);
	}
}
