package com.selvovo.connector.rally.options;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Enumeration of Rally type product types.
 * <p>
 * Rally contains Workspace domain objects, including MILESTONE, CHANGESET, TEST_CASE_RESULT and ITERATION. These
 * domain objects are not contained within a project, and therefore cannot be shown as artifacts.
 */
public enum RallyType {
    /**
     * <p>
     * NOTE: 'User Story' is rendered in rally as 'Hierarchical Requirement'.
     * </p>
     */
    USER_STORY("Hierarchical Requirement"), DEFECT("Defect"), TEST_CASE("Test Case"), TEST_CASE_RESULT(
            "Test Case Result"), CHANGESET("Changeset"), TASK("Task"), MILESTONE("Milestone"), ITERATION("Iteration");

    /**
     * Property key under which an option stores the un-aliased element name;
     * getTypeFromOptionProperty reads it.
     */
    public static final String VALUE_WITH_LABEL_PROPERTY_ELEMENT_NAME = "com.selvovo.connector.rally.elementName";

    /**
     * This set and WORKSPACE_DOMAIN_OBJECTS hold every constant between them. A constant left out
     * of both is reported as unsupported by isSupported.
     */
    public static final Set<RallyType> ARTIFACT_DOMAIN_OBJECTS = Set.of(USER_STORY, DEFECT, TEST_CASE, TASK);

    public static final Set<RallyType> WORKSPACE_DOMAIN_OBJECTS = Set.of(TEST_CASE_RESULT, MILESTONE, CHANGESET,
            ITERATION);

    /**
     * Rally display name. Labels are compared against it, so USER_STORY matches "Hierarchical
     * Requirement", not "User Story".
     */
    private final String typeName;

    RallyType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Returns true if the name matches any actual Rally types.
     */
    public static boolean isSupported(@Nullable String objectName) {
        // Exact, case-sensitive match on type names, not constant names: "Defect" is supported,
        // "DEFECT" is not, and null never is.
        return objectName != null
                && (getWorkspaceDomainObjectTypeNames().contains(objectName) || getArtifactDomainObjectTypeNames()
                        .contains(objectName));
    }

    public static boolean isMilestone(Entity entity) {
        // All is* checks compare the label of the entity's TYPE attribute with the type name.
        return isSameType(RallyType.MILESTONE, getType(entity));
    }

    public static boolean isTestCase(Entity entity) {
        return isSameType(RallyType.TEST_CASE, getType(entity));
    }

    public static boolean isTestCaseResult(Entity entity) {
        return isSameType(RallyType.TEST_CASE_RESULT, getType(entity));
    }

    public static boolean isDefect(Entity entity) {
        return isSameType(RallyType.DEFECT, getType(entity));
    }

    public static boolean isChangeset(Entity entity) {
        return isSameType(RallyType.CHANGESET, getType(entity));
    }

    public static boolean isIteration(Entity entity) {
        return isSameType(RallyType.ITERATION, getType(entity));
    }

    /**
     * Is this Entity a domain object type defined in Rally's Workspace domain. The Workspace domain object types are
     * not contained within a project and are therefore not shown as artifacts:
     * <ul>
     * <li>MILESTONE
     * <li>TEST_CASE_RESULT
     * <li>CHANGESET
     * <li>ITERATION
     * </ul>
     * 
     * @param entity
     * @return true if the type is a Workspace domain object.
     */
    public static boolean isWorkspaceDomainObjectType(Entity entity) {
        return isWorkspaceDomainObjectType(getType(entity));
    }

    public static boolean isWorkspaceDomainObjectType(ValueWithLabel type) {
        // Compares the label only, never the id.
        return getWorkspaceDomainObjectTypeNames().contains(type.getLabel());
    }

    /**
     * Retrieve the type from an option property. The un-aliased elementType is stored in the property.
     */
    @Nullable
    public static String getTypeFromOptionProperty(ValueWithLabel type) {
        // Returns null when the option carries no element-name property.
        return type.hasProperty(VALUE_WITH_LABEL_PROPERTY_ELEMENT_NAME) ? type
                .getProperty(VALUE_WITH_LABEL_PROPERTY_ELEMENT_NAME) : null;
    }

    private static boolean isSameType(RallyType rallyType, ValueWithLabel otherType) {
        // Exact, case-sensitive comparison of the label with the type name.
        return rallyType.getTypeName().equals(otherType.getLabel());
    }

    private static ValueWithLabel getType(Entity entity) {
        return entity.getAttributeChecked(ArtifactFields.TYPE);
    }

    private static Collection<String> getWorkspaceDomainObjectTypeNames() {
        // The set is rebuilt on every call.
        return RallyType.WORKSPACE_DOMAIN_OBJECTS.stream().map(type -> type.getTypeName()).collect(Collectors.toSet());
    }

    private static Collection<String> getArtifactDomainObjectTypeNames() {
        return RallyType.ARTIFACT_DOMAIN_OBJECTS.stream().map(type -> type.getTypeName()).collect(Collectors.toSet());
    }
}
