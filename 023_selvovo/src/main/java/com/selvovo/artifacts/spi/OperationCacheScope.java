package com.selvovo.artifacts.spi;

/**
 * Designates the scope of when an operation's cached content must be invalidated.
 * <p>
 * The scope of an operation is determined by parameters passed to the {@link Operation}'s constructor. For example, the
 * {@link ListFieldOptionsOperation} includes {@link Field} as a constructor parameter. If
 * {@link ListFieldOptionsOperation} is annotated with {@link OperationCacheScope#FIELD} then the operation will expire
 * each time the {@link Field} changes.
 * <p>
 * The {@link #SCHEMA_SCOPE} is for parameters that affect the result of an operation in how it interacts with the
 * schema of Artifacts.
 */
public enum OperationCacheScope {
    /**
     * Operations that are dependent on the entire connector (for example: microformat {@link MFPersonReference} ) must
     * expire.
     */
    NONE,

    /**
     * All Operations whose results depend on the configuration with which the connector was created must expire.
     * Examples:
     * <ul>
     * <li>{@link ListPeopleOperation}
     * <li>{@link QueryOperation} without specific artifact IDs
     * <li>{@link PersonByEmailOperation}<br/>
     * </ul>
     * <p>
     * <em>Note:</em> This is a generic definition that should be used with great care as it may result in operations
     * that are cached for an inordinate amount of time. It is advised that a narrower scope definition should be used
     * if possible.
     */
    CONNECTOR,

    /**
     * Cacheable for the {@link Repository} defined by connector configuration.
     * <p>
     * <em>Note:</em> This assumes that the underlying API is immutable. Thus, only operations that are not sensitive to
     * time or credentials should use this.
     * <p>
     * Operations are dependent on the repository iff they have a non-null repository field
     */
    REPOSITORY,

    /**
     * Cacheable as long as all methods that determine its scope don't change and the schema doesn't change.
     * <p>
     * Operations that depend on this scope are sensitive to the schema, but not sensitive to the configuration.
     * Examples:
     * <ul>
     * <li>{@link ContainerLinksByAssignedToOptionsOperation}
     * </ul>
     */
    SCHEMA_SCOPE,

    /**
     * Cacheable as long as the connector configuration stays the same.
     * {@link SearchType} operations that depend on this scope are only sensitive to the connector configuration, not
     * the schema.
     * <p>
     * The potentially problematic scenario involves a {@link Project} that was deleted in the underlying system. The
     * associated {@link SearchType} will still exist in the java object provided to the connector (i.e., it won't throw
     * an exception), but won't map to anything meaningful in the underlying system.
     * <p>
     * Operations that depend on this scope are dependent on the connector configuration object, but not sensitive to the
     * schema. Examples:
     * <ul>
     * <li>{@link ListFieldsOperation}
     * <li>{@link FormatOperation} if the field is in the current version of the schema.
     * </ul>
     */
    SEARCH_TYPE,

    /**
     * Cacheable as long as the {@link Field} and a few other parameters remain the same.<br/>
     * Operations that depend on this scope should declare an injected {@link Field} and a context (typically
     * {@link Artifact}, {@link ArtifactUpdate})
     * <p>
     * Operations that depend on this scope are not sensitive to the schema or the connector configuration. Examples:
     * <ul>
     * <li>{@link ListContainerLinksOperation}
     * <li>{@link ListParentOptionsOperation}
     * </ul>
     */
    FIELD,

    /**
     * Cacheable as long as the {@link Field} and its entire dependency graph remain the same.
     * <p>
     * Operations that depend on this scope must declare an injected {@link Field} and a context (typically
     * {@link Artifact}, {@link ArtifactUpdate})
     * <p>
     * Operations that depend on this scope are sensitive to the entire dependency graph of the {@link Entity} whose
     * {@link Field} is being computed. If a field is changed in the {@link Artifact} graph, the {@link Operation} that
     * depends on it should be recomputed. Examples:
     * <ul>
     * <li>{@link ListFieldOptionsOperation}
     * </ul>
     */
    FIELD_AND_DEPENDENCIES,

    /**
     * Cacheable as long as the {@link ContainerLink#getLinkType()} and {@link SearchType} are the same.
     * <p>
     * Operations that depend on this scope are sensitive to the entire dependency graph of the {@link Entity} whose
     * {@link Field} is being computed. If a field is changed in the {@link Artifact} graph, the {@link Operation} that
     * depends on it should be recomputed. Examples:
     * <ul>
     * <li>{@link ListContainerLinkOptionsOperation}
     * </ul>
     */
    CONTAINER_LINK,

    /**
     * Cacheable as long as the StandardField & EntityContext are the same
     * <p>
     * Operations that depend on this scope are sensitive the details of the Standard Field. If the schema is changed,
     * the cached operation should be recomputed. Examples:
     * <ul>
     * <li>{@link PersonHandleOperation}
     */
    PERSON_HANDLE,

    /**
     * Cacheable as long as the Connector Configuration and StandardField doesn't change
     * <p>
     * Operations that depend on this scope are only sensitive to the connector configuration of the operation. Examples:
     * <ul>
     * <li>{@link PersonPickerOperation}
     */
    PERSON_SEARCH_SCOPE,

    /**
     * Cacheable as long as the StandardField & EntityContext & FilterStringIdentity are the same
     * <p>
     * Operations that depend on this scope are sensitive the details of the Standard field. If the schema is changed,
     * the cached operation should be recomputed. Examples:
     * <ul>
     * <li>{@link ListPeopleByPersonSearchFilterOperation}
     */
    PERSON_SEARCH_FILTER,

}
