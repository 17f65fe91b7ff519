/*
 * Works out whether a numeric parent id read from a link field is one of the placeholder ids for a
 * hierarchy root or an unattached item, and renders the numeric entity id of a link field's target
 * when writing to ALM. isInvalidParentId combines five checks. Each check pairs the field's
 * template, or its declared target types, with particular id values. getLinkFieldValue picks the
 * target handle according to the field's Java type. It then passes the handle to
 * HpAlmUpdateLinksHandler.verifyLinkIsInSameProject and prints ENTITY_ID as a decimal string.
 */
package com.selvovo.connector.hp.alm.convert.values;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.constraint.ArtifactLinkFieldConstraints;
import com.selvovo.artifacts.schema.constraint.ContainerLinkFieldConstraints;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.hp.alm.HpAlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.HpAlmEntityType;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.crud.HpAlmUpdateLinksHandler;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Set;

/**
 * Helper class for converting link type fields
 * 
 */
public class HpAlmLinkConversionHelper {
	/**
	 * Sentinel parent ids compared against targetId; 0 is shared by the test folder, test parent
	 * and test instance parent checks, while -1 and -2 each belong to one template group.
	 */
	public static final int SUBJECT_ROOT_TEST_FOLDER_PARENT_ID = 0;
	public static final int ROOT_REQUIREMENT_PARENT_ID = -1;
	public static final int UNATTACHED_TEST_PARENT_ID = -2;

	/**
	 * A handful of values returned as targets of container links are invalid parent ids.
	 */
	public static boolean isInvalidParentId(Field<?> field, long targetId) {
		// One match is enough; e.g. a REQUIREMENT_PARENT field with targetId -1 is caught by the
		// first check, while the same field with 7 can only match through isRootFolderId.
		return isRequirementParent(field, targetId) || isTestFolderParent(field, targetId)
				|| isTestSetParent(field, targetId) || isTestInstanceDefaultParent(field, targetId)
				|| isRootFolderId(field, targetId);
	}

	private static boolean isRequirementParent(Field<?> field, long targetId) {
		return HpAlmFieldTemplates.REQUIREMENT_PARENT.equals(field.getFieldTemplate())
				&& targetId == ROOT_REQUIREMENT_PARENT_ID;
	}

	private static boolean isTestFolderParent(Field<?> field, long targetId) {
		FieldTemplate<?> fieldTemplate = field.getFieldTemplate();
		// Both templates accept 0 and -2, so a TEST_PARENT field pointing at -2 is invalid while
		// one pointing at 5 is not flagged here.
		return (HpAlmFieldTemplates.TEST_FOLDER_PARENT.equals(fieldTemplate) || HpAlmFieldTemplates.TEST_PARENT
				.equals(fieldTemplate))
				&& (targetId == SUBJECT_ROOT_TEST_FOLDER_PARENT_ID || targetId == UNATTACHED_TEST_PARENT_ID);
	}

	private static boolean isTestSetParent(Field<?> field, long targetId) {
		// The test-set root id is taken from HpAlmEntityType rather than from a constant in this
		// class.
		return isTestSetFolderField(field) && targetId == HpAlmEntityType.getRootFolderIdForType("test-set");
	}

	private static boolean isTestInstanceDefaultParent(Field<?> field, long targetId) {
		// Only 0 counts for test instance parents; -2 does not match here.
		return isTestInstanceParentField(field) && targetId == SUBJECT_ROOT_TEST_FOLDER_PARENT_ID;
	}

	private static boolean isTestSetFolderField(Field<?> field) {
		return HpAlmFieldTemplates.TEST_SET_FOLDER_PARENT.equals(field.getFieldTemplate())
				|| HpAlmFieldTemplates.TEST_SET_PARENT.equals(field.getFieldTemplate());
	}

	private static boolean isTestInstanceParentField(Field<?> field) {
		return HpAlmFieldTemplates.TEST_INSTANCE_PARENT.equals(field.getFieldTemplate());
	}

	private static boolean isRootFolderId(Field<?> field, long targetId) {
		// Fallback over the field's declared target types: true when targetId equals the root
		// folder id of any type that has one; an empty type set gives false.
		return getTargetTypes(field).stream()
				.anyMatch(t -> HpAlmEntityType.hasRootFolderIdForType(t)
						&& targetId == HpAlmEntityType.getRootFolderIdForType(t));
	}

	private static Set<String> getTargetTypes(Field<?> field) {
		FieldConstraints constraints = field.getConstraints();
		// Target types come from the TARGET_ATTRIBUTE_VALUE constraint of the matching link kind;
		// a field of another type, or one without that constraint, gets an empty set.
		if (ContainerLink.class.equals(field.getType())
				&& constraints.hasConstraint(ContainerLinkFieldConstraints.TARGET_ATTRIBUTE_VALUE)) {
			return constraints
					.getConfiguration(ContainerLinkFieldConstraints.TARGET_ATTRIBUTE_VALUE)
					.getValues();
		} else if (ArtifactLink.class.equals(field.getType())
				&& constraints.hasConstraint(ArtifactLinkFieldConstraints.TARGET_ATTRIBUTE_VALUE)) {
			return constraints
					.getConfiguration(ArtifactLinkFieldConstraints.TARGET_ATTRIBUTE_VALUE)
					.getValues();
		}

		return Collections.emptySet();
	}

	public static String getLinkFieldValue(Entity entity, Field<?> field) {
		ArtifactHandle target = getTargetFromLinkField(entity, field);
		// The target handle goes through the same-project check before its id is read and
		// returned.
		HpAlmUpdateLinksHandler.verifyLinkIsInSameProject(entity, target);
		return Long.toString(target.getAttributeChecked(HpAlmArtifactHandleSchema.ENTITY_ID));
	}

	private static ArtifactHandle getTargetFromLinkField(Entity entity, Field<?> field) {
		// Every field type other than ArtifactLink takes the container link path, so its value is
		// cast to ContainerLink.
		return field.getType().equals(ArtifactLink.class) ? getTargetFromArtifactLinkField(entity, field)
				: getTargetFromContainerLinkField(entity, field);
	}

	private static ArtifactHandle getTargetFromArtifactLinkField(Entity entity, Field<?> field) {
		ArtifactLink link = (ArtifactLink) entity.getAttributeChecked(field);
		return link.getTarget();
	}

	private static ArtifactHandle getTargetFromContainerLinkField(Entity entity, Field<?> field) {
		ContainerLink link = (ContainerLink) entity.getAttributeChecked(field);
		ArtifactHandle target = link.getTarget();
		// A container link without a target is reported as a validation error against this field,
		// with the link summary in the message, instead of returning null to getLinkFieldValue.
		if (target == null) {
			String message = MessageFormat.format("ContainerLink ''{0}'' target should not be empty",
					link.getSummary());
			ValidationStatus s = ValidationStatus.builder().create();
			s.addError(message, field);
			throw new ValidationException(s);
		}
		return target;
	}
}
