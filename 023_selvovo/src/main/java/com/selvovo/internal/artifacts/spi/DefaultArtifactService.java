/*
 * Implements the artifact service for one repository by turning each request into a run of a
 * connector operation. A typical call checks its arguments and, where the entity carries one, its
 * repository handle, then builds a fresh OperationExecutionContext seeded with the connector,
 * repository and this service. It adds the call's inputs and an anchor entity, resolves which
 * operation class is bound to the requested SPI interface under that context, and hands class,
 * context and injector to the OperationHandler. Most SPIs resolve against the binding set given at
 * construction, while search, field-option and container operations resolve against bindings that
 * a binder operation adds to a BindingCollector on each call. Some features fall back to built-in
 * defaults or empty schemas when nothing is bound, and several calls first check the scope's
 * capabilities.
 */
package com.selvovo.internal.artifacts.spi;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.inject.Injector;
import com.google.inject.TypeLiteral;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactServiceCapabilities;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.Containment;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.EntityAttributeCopier;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PartialArtifactVisitor;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.PersonSearchScopeBuilder;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.StandardSearchType;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ArtifactValidationException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.partial.ArtifactProfile;
import com.selvovo.artifacts.partial.ArtifactProfileBuilder;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.schema.constraint.ContainerLinkFieldConstraints;
import com.selvovo.artifacts.search.QueryLanguageCapabilities;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinition;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinitionBuilder;
import com.selvovo.artifacts.spi.DefineArtifactServiceCapabilitiesOperation;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfileConfiguration;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentCreationSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentCreationSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactLinkSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkCreationSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefinePersonHandleSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefinePersonSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefinePersonSearchScopeSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.artifact.ListArtifactFieldOptionsOperationBinderOperation;
import com.selvovo.artifacts.spi.artifact.ListArtifactSearchTypesOperation;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinderOperation;
import com.selvovo.artifacts.spi.artifact.SearchFullArtifactOperation;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.attachment.CreateArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.attachment.DeleteArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.attachment.RetrieveArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationState;
import com.selvovo.artifacts.spi.containment.DefineContainmentSchemaOperation;
import com.selvovo.artifacts.spi.containment.ListContainerOperation;
import com.selvovo.artifacts.spi.containment.ListContainerOperationBinderOperation;
import com.selvovo.artifacts.spi.exceptions.UnsupportedCapabilityException;
import com.selvovo.artifacts.spi.person.ListPersonsOperation;
import com.selvovo.artifacts.spi.person.RetrievePersonOperation;
import com.selvovo.artifacts.spi.person.SearchPersonOperation;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryStateOperation;
import com.selvovo.artifacts.spi.schema.Schemas;
import com.selvovo.artifacts.spi.search.DefineQueryLanguageSearchDefinitionOperation;
import com.selvovo.artifacts.spi.search.QueryLanguageArtifactSearchOperation;
import com.selvovo.artifacts.spi.state.ArtifactSchemaScopeState;
import com.selvovo.artifacts.spi.state.RetrieveArtifactSchemaScopeStateOperation;
import com.selvovo.artifacts.spi.testmanagement.DefineTestParameterCreationSchemaOperation;
import com.selvovo.artifacts.spi.testmanagement.DefineTestParameterSchemaOperation;
import com.selvovo.artifacts.spi.testmanagement.DefineTestStepCreationSchemaOperation;
import com.selvovo.artifacts.spi.testmanagement.DefineTestStepSchemaOperation;
import com.selvovo.artifacts.spi.transition.ListArtifactTransitionsOperation;
import com.selvovo.artifacts.spi.transition.PerformArtifactTransitionOperation;
import com.selvovo.artifacts.spi.transition.RetrieveArtifactWorkflowOperation;
import com.selvovo.artifacts.spi.transition.TransitionArtifactHandleAdapter;
import com.selvovo.artifacts.spi.worklog.DefineArtifactWorklogCreationSchemaOperation;
import com.selvovo.artifacts.spi.worklog.DefineArtifactWorklogSchemaOperation;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ArtifactWorkflow;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.AttachmentHandle;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionBuilder;
import com.selvovo.artifacts.types.TransitionDelta;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.artifacts.types.testmanagement.TestParameterBuilder;
import com.selvovo.artifacts.types.testmanagement.TestStepBuilder;
import com.selvovo.internal.artifacts.DefaultArtifact;
import com.selvovo.internal.artifacts.DefaultArtifactSchemaScope;
import com.selvovo.internal.artifacts.DefaultPersonHandleSchema;
import com.selvovo.internal.artifacts.DefaultPersonSchema;
import com.selvovo.internal.artifacts.DefaultPersonSearchScopeBuilder;
import com.selvovo.internal.artifacts.DefaultSearchDefinition;
import com.selvovo.internal.artifacts.binding.BindingCollector;
import com.selvovo.internal.artifacts.binding.OperationBinding;
import com.selvovo.internal.artifacts.binding.OperationBindingResolver;
import com.selvovo.internal.artifacts.binding.OperationConditionEvaluator;
import com.selvovo.internal.artifacts.operation.EntityPreconditions;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;
import com.selvovo.internal.artifacts.operation.OperationHandler;
import com.selvovo.internal.artifacts.partial.DefaultArtifactProfileBuilder;
import com.selvovo.internal.artifacts.partial.EntireArtifactProfile;
import com.selvovo.internal.artifacts.partial.GroupAwareArtifactFieldProfile;
import com.selvovo.internal.artifacts.partial.SchemaAwareArtifactFieldProfile;
import com.selvovo.internal.artifacts.schema.FieldPreconditions;
import com.selvovo.internal.artifacts.search.DefaultQueryLanguageSearchDefinitionFactory;
import com.selvovo.internal.artifacts.state.DefaultRepositoryState;
import com.selvovo.internal.artifacts.state.StateStoreBuilder;
import com.selvovo.internal.artifacts.testmanagement.DefaultTestParameterBuilder;
import com.selvovo.internal.artifacts.testmanagement.DefaultTestStepBuilder;
import com.selvovo.internal.artifacts.types.DefaultAttachmentHandle;
import com.selvovo.internal.artifacts.types.DefaultCommentBuilder;
import com.selvovo.internal.artifacts.types.DefaultContainment;
import com.selvovo.internal.artifacts.types.DefaultNewAttachmentBuilder;
import com.selvovo.internal.artifacts.types.DefaultPersonHandleBuilder;
import com.selvovo.internal.artifacts.types.DefaultWebLinkBuilder;
import com.selvovo.internal.artifacts.types.DefaultWorklogBuilder;
import com.selvovo.internal.artifacts.validation.SchemaScopeCapabilityValidator;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Each instance serves exactly the repository passed to its constructor: checkRepository rejects
 * entities whose repository handle is not for that repository, and every context this class builds
 * carries that repository.
 */
public class DefaultArtifactService extends ArtifactService {

	private final Injector injector;
	private final ArtifactRepository repository;
	private final ArtifactConnector connector;
	/**
	 * The static binding set, consulted by hasBinding and resolveBinding. Search, list-options and
	 * container operations are not looked up here; their bindings are collected per call by
	 * running binder operations.
	 */
	private final Set<OperationBinding> bindings;
	/**
	 * Not final because setOperationHandler can replace it; all four perform overloads end in a
	 * call on this handler, so a replacement affects every later operation run.
	 */
	private OperationHandler operationHandler;
	/**
	 * Shared by every OperationBindingResolver and BindingCollector this class creates, so binding
	 * conditions are evaluated against the same injector and repository everywhere.
	 */
	private final OperationConditionEvaluator conditionEvaluator;
	/**
	 * Holds this service and the static bindings; checkScopeCapabilities is called before
	 * operations that need a capability flag, such as artifact schema, create, update, worklog
	 * schema, transitions and test step creation.
	 */
	private final SchemaScopeCapabilityValidator scopeValidator;
	/**
	 * Read only by adaptProfile, where it is wrapped together with the caller's profile into a
	 * group-aware profile.
	 */
	private final ArtifactFieldProfileConfiguration profileConfiguration;

	/**
	 * The handler, connector and profile configuration come from the injector, while the evaluator
	 * and validator are built here. The validator is handed this instance during construction, so
	 * it can call back into the service later.
	 */
	public DefaultArtifactService(Injector injector, ArtifactRepository repository, Set<OperationBinding> bindings) {
		this.injector = injector;
		this.repository = repository;
		this.bindings = bindings;
		operationHandler = injector.getInstance(OperationHandler.class);
		connector = injector.getInstance(ArtifactConnector.class);
		conditionEvaluator = new OperationConditionEvaluator(injector, repository);
		scopeValidator = new SchemaScopeCapabilityValidator(this, bindings);
		profileConfiguration = injector.getInstance(ArtifactFieldProfileConfiguration.class);
	}

	@Override
	public ArtifactSchemaScope getArtifactSchemaScope() {
		// Runs the scope-definition operation in a default context each time and wraps the schema
		// in a new DefaultArtifactSchemaScope, so callers such as createArtifactSchemaScope
		// receive a fresh, unfilled scope they can copy values into.
		Schema scopeSchema = perform(DefineArtifactSchemaScopeOperation.class);

		return new DefaultArtifactSchemaScope(scopeSchema);
	}

	@Override
	public ArtifactRepository getRepository() {
		return repository;
	}

	@Override
	public ArtifactConnector getConnector() {
		return connector;
	}

	@Override
	public ArtifactServiceCapabilities getArtifactServiceCapabilities(ArtifactSchemaScope artifactSchemaScope) {
		OperationExecutionContext context = newScopeOperationContext(artifactSchemaScope);
		// Copies the static set so merging search bindings never alters the field. For example, if
		// 10 static bindings exist and the search binder contributes 3 distinct ones, the context
		// receives a set of 13 while the field keeps 10.
		Set<OperationBinding> artifactServiceBindings = new HashSet<>(bindings);
		mergeSearchBindings(artifactServiceBindings, context);
		// Placing the merged set in the context lets the capabilities operation see search
		// operations that are not part of the static bindings.
		context.put(artifactServiceBindings);
		return perform(DefineArtifactServiceCapabilitiesOperation.class, context);
	}

	/**
	 * Search bindings are merged only when a SearchArtifactOperationBinderOperation resolves under
	 * the scope context; otherwise the set is left as copied. collectSearchBindings runs the
	 * binder in its own default context, not the scope context.
	 */
	private void mergeSearchBindings(Set<OperationBinding> artifactServiceBindings, OperationExecutionContext context) {
		Class<? extends SearchArtifactOperationBinderOperation> binding = resolveBindingOptionally(bindings,
				SearchArtifactOperationBinderOperation.class, context);
		if (binding != null) {
			Set<OperationBinding> searchBindings = collectSearchBindings();
			artifactServiceBindings.addAll(searchBindings);
		}
	}

	@Override
	@Blocking
	public Options listOptions(Entity entity, Field<?> field) {
		Preconditions.checkNotNull(entity, "Must provide an entity");
		// Checks run in this order: entity not null, field not null, the field offers options, the
		// field belongs to the entity's own schema, then the entity's repository. The first
		// failure raises NullPointerException or IllegalArgumentException from Guava
		// Preconditions.
		checkField(field);

		Preconditions.checkArgument(field.hasOptions(),
				"%s does not have options. Field.hasOptions() must return true to get options.", field.logIdentity());
		Preconditions.checkArgument(entity.getSchema().getFields().contains(field),
				"%s is not a field on the schema of the provided entity: %s.", field.logIdentity(), entity.getSchema());
		checkRepository(entity);

		// Option bindings depend on the entity and field, so they are gathered again for every
		// call rather than taken from the static set.
		Set<OperationBinding> bindings = collectListOptionsOperationBindings(entity, field);
		return listOptions(entity, field, bindings);
	}

	/**
	 * Runs the binder operation with the entity as anchor and the field and a fresh collector in
	 * its context; whatever bindings the collector holds afterwards are returned, with their
	 * conditions evaluated by the shared conditionEvaluator.
	 */
	private Set<OperationBinding> collectListOptionsOperationBindings(Entity entity, Field<?> field) {
		BindingCollector collector = new BindingCollector(conditionEvaluator);
		perform(ListArtifactFieldOptionsOperationBinderOperation.class,
			operationContext().anchorEntity(entity).put(field).put(collector));
		return collector.getBindings();
	}

	/**
	 * Resolves only among the bindings collected for this entity and field. If none resolves,
	 * checkNotNull throws NullPointerException with a message naming the field and entity, instead
	 * of returning empty options.
	 */
	private Options listOptions(Entity entity, Field<?> field, Set<OperationBinding> bindings) {
		OperationExecutionContext context = operationContext().anchorEntity(entity).put(field);

		ArtifactHandle artifactHandle = convertToArtifactHandle(entity);

		// The artifact handle is added only when the entity maps to one, so an options operation
		// for a not-yet-created artifact sees just the entity and field.
		if (artifactHandle != null) {
			context.put(artifactHandle);
		}

		Class<? extends ListFieldOptionsOperation> binding = resolveBindingOptionally(bindings,
				ListFieldOptionsOperation.class, context);
		Preconditions.checkNotNull(binding,
				"Field %s does not have a ListFieldOptionsOperation bound for given Entity: %s", field.logIdentity(),
				entity);

		return perform(binding, ListFieldOptionsOperation.class, context);
	}

	@Nullable
	private ArtifactHandle convertToArtifactHandle(Entity entity) {

		PartialArtifact artifact = null;
		if (entity instanceof PartialArtifact) {
			artifact = (PartialArtifact) entity;
		} else if (entity instanceof PartialArtifactBuilder) {
			artifact = ((PartialArtifactBuilder) entity).create();
		} else if (entity instanceof ArtifactWorkingCopy) {
			artifact = ((ArtifactWorkingCopy) entity).toArtifact();
		}

		ArtifactHandle artifactHandle = null;
		if (artifact != null && artifact.isCreated()) {
			artifactHandle = artifact.toHandle();
		} else if (entity instanceof Transition) {
			artifactHandle = new TransitionArtifactHandleAdapter((Transition) entity).getArtifactHandle();
		} else if (entity instanceof TransitionBuilder) {
			artifactHandle = new TransitionArtifactHandleAdapter(((TransitionBuilder) entity).create())
					.getArtifactHandle();
		}
		return artifactHandle;
	}

	@Override
	public Schema getArtifactCreationSchema(ArtifactSchemaScope scope) {
		// newScopeOperationContext rejects a null scope and validates it before the
		// creation-schema operation runs.
		return perform(DefineArtifactCreationSchemaOperation.class, newScopeOperationContext(scope));
	}

	@Override
	public Schema getArtifactSchema(ArtifactSchemaScope scope) {
		// The capability check comes before building the context, so a scope whose capabilities do
		// not support an artifact schema is handled by the validator before any schema operation
		// runs.
		scopeValidator.checkScopeCapabilities(scope, ArtifactServiceCapabilities::supportsArtifactSchema,
				DefineArtifactSchemaOperation.class);
		return perform(DefineArtifactSchemaOperation.class, newScopeOperationContext(scope));
	}

	@Override
	@Blocking
	public CommentBuilder newCommentBuilder(ArtifactWorkingCopy artifactWorkingCopy) {
		checkWorkingCopy(artifactWorkingCopy);

		// Uses the working copy's field mapped to ArtifactFields.COMMENTS, looked up with
		// getFieldChecked, and delegates to the overload taking an explicit field.
		return newCommentBuilder(artifactWorkingCopy,
				artifactWorkingCopy.getSchema().<List<Comment>> getFieldChecked(ArtifactFields.COMMENTS));
	}

	@Override
	@Blocking
	public CommentBuilder newCommentBuilder(ArtifactWorkingCopy artifactWorkingCopy, Field<List<Comment>> field) {
		checkWorkingCopy(artifactWorkingCopy);
		// The field's component type must be exactly Comment, so a List<Comment> field passes and
		// any other list type fails with IllegalArgumentException.
		checkFieldComponentType(field, Comment.class);

		// The helper anchors a scope built from the working copy; anchorEntity is then called
		// again with the working copy itself, and the creation schema returned is what the comment
		// builder is built on.
		OperationExecutionContext context = createCommentSchemaOperationContext(artifactWorkingCopy, field)
				.anchorEntity(artifactWorkingCopy);
		Schema schema = perform(DefineArtifactCommentCreationSchemaOperation.class, context);
		return DefaultCommentBuilder.newCommentBuilder(schema);
	}

	protected OperationExecutionContext createCommentSchemaOperationContext(ArtifactWorkingCopy artifactWorkingCopy,
			Field<List<Comment>> field) {
		// Builds a scope from all matching values of the working copy, which runs the
		// scope-definition operation once.
		ArtifactSchemaScope schemaScope = createArtifactSchemaScope(artifactWorkingCopy);
		return createCommentSchemaOperationContext(schemaScope, field);
	}

	protected OperationExecutionContext createCommentSchemaOperationContext(ArtifactSchemaScope schemaScope,
			Field<List<Comment>> field) {
		// Puts the field under the parameterized TypeLiteral key and also through the plain put,
		// so an operation can look it up by either key. Unlike newScopeOperationContext, the scope
		// is only anchored, not put, and validateScope is not run.
		return operationContext()
				.put(new TypeLiteral<Field<List<Comment>>>() {
				},
					field)
				.put(field)
				.anchorEntity(schemaScope);
	}

	@Override
	@Blocking
	public WebLinkBuilder newWebLinkBuilder(ArtifactWorkingCopy artifactWorkingCopy, Field<List<WebLink>> field) {
		checkWorkingCopy(artifactWorkingCopy);
		checkFieldComponentType(field, WebLink.class);

		// Same path as comments: derive a scope from the working copy, build the web-link context,
		// then run the creation-schema operation and base the builder on its schema.
		OperationExecutionContext context = createWebLinkSchemaOperationContext(
			createArtifactSchemaScope(artifactWorkingCopy),
			field);
		Schema schema = perform(DefineArtifactWebLinkCreationSchemaOperation.class, context);
		return DefaultWebLinkBuilder.newWebLinkBuilder(schema);
	}

	@Override
	@Blocking
	public Schema getWebLinkSchema(ArtifactSchemaScope artifactSchemaScope, Field<List<WebLink>> field) {
		// The scope null check precedes the field check, so a call with both missing reports the
		// scope.
		checkSchemaScope(artifactSchemaScope);
		checkFieldComponentType(field, WebLink.class);

		OperationExecutionContext context = createWebLinkSchemaOperationContext(artifactSchemaScope, field);
		return perform(DefineArtifactWebLinkSchemaOperation.class, context);
	}

	/**
	 * Built on newScopeOperationContext, so the scope is null-checked, validated, anchored and put
	 * before the field is added under both keys.
	 */
	protected OperationExecutionContext createWebLinkSchemaOperationContext(ArtifactSchemaScope scope,
			Field<List<WebLink>> field) {
		return newScopeOperationContext(scope)
				.put(new TypeLiteral<Field<List<WebLink>>>() {
				},
					field)
				.put(field);
	}

	/**
	 * When no DefinePersonHandleSchemaOperation is bound at all, DefaultPersonHandleSchema is run
	 * directly. hasBinding only looks for the SPI class, while resolveBinding also evaluates
	 * conditions, so a binding whose condition fails raises UnsupportedCapabilityException instead
	 * of using the default.
	 */
	@Blocking
	public Schema getPersonHandleSchema() {
		Class<? extends DefinePersonHandleSchemaOperation> operationClass;

		if (hasBinding(DefinePersonHandleSchemaOperation.class)) {
			operationClass = resolveBinding(DefinePersonHandleSchemaOperation.class, operationContext());
		} else {
			operationClass = DefaultPersonHandleSchema.class;
		}

		// The chosen class runs in a plain default context; no further binding resolution happens
		// here.
		return perform(operationClass, DefinePersonHandleSchemaOperation.class);
	}

	@Override
	@Blocking
	public Schema getPersonSchema() {
		// Same fallback rule as the person handle schema: DefaultPersonSchema is used only when no
		// DefinePersonSchemaOperation is bound.
		Class<? extends DefinePersonSchemaOperation> operationClass;

		if (hasBinding(DefinePersonSchemaOperation.class)) {
			operationClass = resolveBinding(DefinePersonSchemaOperation.class, operationContext());
		} else {
			operationClass = DefaultPersonSchema.class;
		}

		return perform(operationClass, DefinePersonSchemaOperation.class);
	}

	@Override
	public PersonSearchScopeBuilder newPersonSearchScopeBuilder() {
		// Without a scope schema binding the builder gets an empty schema from
		// Schemas.schemaWithFields() with no arguments; either way it is tied to this repository's
		// handle.
		if (!hasBinding(DefinePersonSearchScopeSchemaOperation.class)) {
			return new DefaultPersonSearchScopeBuilder(repository.toHandle(), Schemas.schemaWithFields());
		}
		Schema schema = perform(DefinePersonSearchScopeSchemaOperation.class);
		return new DefaultPersonSearchScopeBuilder(repository.toHandle(), schema);
	}

	@Override
	public PersonHandleBuilder newPersonHandleBuilder() {
		// Runs getPersonHandleSchema on every call, so each builder reflects the currently bound
		// schema operation.
		return DefaultPersonHandleBuilder.builder(getPersonHandleSchema(), repository.toHandle());
	}

	@Override
	public Person retrievePerson(PersonHandle handle) {
		// The handle must not be null and must belong to this repository before any operation
		// runs.
		Preconditions.checkNotNull(handle, "Must provide a PersonHandle");
		checkRepository(handle);

		OperationExecutionContext context = operationContext().put(handle).anchorEntity(handle);

		// Three outcomes: a bound RetrievePersonOperation answers directly; otherwise, if persons
		// can be listed and the scope inferred from the handle validates without error, the person
		// is found by listing; in every other case UnsupportedCapabilityException is thrown,
		// including when the inferred scope is invalid.
		if (hasBinding(RetrievePersonOperation.class)) {
			return perform(RetrievePersonOperation.class, context);
		} else if (hasBinding(ListPersonsOperation.class)) {
			PersonSearchScope inferredScope = inferPersonSearchScope(handle);
			if (!inferredScope.validate().isError()) {
				context.put(inferredScope);
				return retrievePersonByListingPersons(context, handle);
			}
		}
		throw new UnsupportedCapabilityException(RetrievePersonOperation.class);
	}

	/**
	 * Starts from a new person search scope builder and copies only handle attributes whose fields
	 * have an equivalent in the builder, skipping fields the builder lacks; the created scope is
	 * then validated by the caller.
	 */
	private PersonSearchScope inferPersonSearchScope(PersonHandle handle) {
		PersonSearchScopeBuilder personSearchScopeBuilder = newPersonSearchScopeBuilder();
		EntityAttributeCopier.from(handle)
				.to(personSearchScopeBuilder)
				.equivalentFieldsOnly()
				.skipMissingTargetFields()
				.copy();

		return personSearchScopeBuilder.create();
	}

	/**
	 * Lists all persons in the inferred scope and returns the first whose handle equals the
	 * requested one. For example, if three persons are listed and none matches,
	 * PersonNotFoundException is thrown.
	 */
	private Person retrievePersonByListingPersons(OperationExecutionContext context, PersonHandle handle) {
		List<Person> persons = perform(ListPersonsOperation.class, context);
		return persons.stream().filter(p -> p.toHandle().equals(handle)).findFirst()
				.orElseThrow(() -> new PersonNotFoundException());
	}

	@Override
	public <V> void searchPerson(PersonSearchScope scope, Field<V> fieldToMatch, V valueToMatch,
			PersonHandleVisitor visitor) {
		// Argument checks come first, then FieldPreconditions.checkValueType verifies the value
		// suits the field, then the connector's capabilities must allow searching by this field or
		// IllegalArgumentException is raised.
		Preconditions.checkNotNull(scope, "Must provide a personSearchScope");
		checkField(fieldToMatch);
		Preconditions.checkNotNull(valueToMatch, "Must provide a value");
		Preconditions.checkNotNull(visitor, "Must provide a visitor");
		FieldPreconditions.checkValueType(fieldToMatch, valueToMatch);

		if (!connector.getArtifactConnectorCapabilities().isPersonFieldSupportedBySearch(fieldToMatch)) {
			throw new IllegalArgumentException(
					MessageFormat.format("Field {0} is not supported for person search", fieldToMatch.logIdentity()));
		}

		// The filter bundles scope, field and value, and is used both for binding resolution and
		// for the search itself.
		PersonSearchFilter filter = new PersonSearchFilter(scope, fieldToMatch, valueToMatch);
		// A bound SearchPersonOperation searches on the connector side; otherwise persons are
		// listed and matched in memory.
		if (hasSearchPersonOperationBinding(scope, visitor, filter)) {
			searchPersonUsingSearchPersonOperation(filter, visitor);
		} else {
			searchPersonUsingListPersonsOperation(filter, visitor);
		}
	}

	/**
	 * Both person SPIs are resolved under the same context holding the filter and visitor. Exactly
	 * one must resolve: if neither or both do,
	 * checkResolvedBindingsForSearchAndListPersonOperations throws IllegalArgumentException. The
	 * result is true only when the search operation resolved.
	 */
	private boolean hasSearchPersonOperationBinding(PersonSearchScope scope, PersonHandleVisitor visitor,
			PersonSearchFilter filter) {
		OperationExecutionContext context = operationContext().anchorEntity(scope).put(filter).put(visitor);
		Class<?> searchPersonOperationClass = resolveBindingOptionally(bindings, SearchPersonOperation.class, context);
		Class<?> listPersonsOperationClass = resolveBindingOptionally(bindings, ListPersonsOperation.class, context);
		checkResolvedBindingsForSearchAndListPersonOperations(searchPersonOperationClass, listPersonsOperationClass);
		return searchPersonOperationClass != null;
	}

	/**
	 * For example, search bound and list unbound passes both checks; both bound fails the second
	 * check; neither bound fails the first.
	 */
	private static void checkResolvedBindingsForSearchAndListPersonOperations(
			@Nullable Class<?> searchPersonOperationClass, @Nullable Class<?> listPersonsOperationClass) {
		Preconditions.checkArgument(searchPersonOperationClass != null || listPersonsOperationClass != null,
				"There must be a supported binding for either SearchPersonOperation or ListPersonsOperation");
		Preconditions.checkArgument(searchPersonOperationClass == null || listPersonsOperationClass == null,
				"There should only be one supported binding between SearchPersonOperation and ListPersonsOperation");
	}

	private void searchPersonUsingSearchPersonOperation(PersonSearchFilter filter, PersonHandleVisitor visitor) {
		// The search operation receives the filter and visitor and reports matches to the visitor
		// itself.
		OperationExecutionContext context = operationContext().anchorEntity(filter.getScope()).put(filter).put(visitor);
		perform(SearchPersonOperation.class, context);
	}

	/**
	 * The listing context holds only the scope, not the filter or visitor; the full list, filter
	 * and visitor are then handed to PersonListSearch.
	 */
	private void searchPersonUsingListPersonsOperation(PersonSearchFilter filter, PersonHandleVisitor visitor) {
		OperationExecutionContext context = operationContext().anchorEntity(filter.getScope()).put(filter.getScope());
		List<Person> persons = perform(ListPersonsOperation.class, context);
		new PersonListSearch().perform(persons, filter, visitor);
	}

	@Override
	public <V> PersonHandle retrievePersonHandle(PersonSearchScope scope, Field<V> fieldToMatch, V valueToMatch) {
		// Same argument and value-type checks as searchPerson, but without the connector
		// capability check for the field.
		Preconditions.checkNotNull(scope, "Must provide a personSearchScope");
		checkField(fieldToMatch);
		Preconditions.checkNotNull(valueToMatch, "Must provide a value");
		FieldPreconditions.checkValueType(fieldToMatch, valueToMatch);

		PersonSearchFilter filter = new PersonSearchFilter(scope, fieldToMatch, valueToMatch);
		OperationExecutionContext context = operationContext().put(filter);
		// RetrievePersonHandleOperation is passed as both implementation and SPI class, so no
		// binding lookup happens; its context holds the filter plus the default connector,
		// repository and service entries.
		return perform(RetrievePersonHandleOperation.class, RetrievePersonHandleOperation.class, context);
	}

	/**
	 * Derives a scope from the working copy and delegates to the scope-based overload.
	 */
	public Schema getArtifactLinkSchema(ArtifactWorkingCopy artifactWorkingCopy, Field<?> field) {
		checkWorkingCopy(artifactWorkingCopy);

		ArtifactSchemaScope schemaScope = createArtifactSchemaScope(artifactWorkingCopy);
		return getArtifactLinkSchema(schemaScope, field);
	}

	@Override
	public Schema getArtifactLinkSchema(ArtifactSchemaScope schemaScope, Field<?> field) {
		checkSchemaScope(schemaScope);
		// Accepts a field typed ArtifactLink or a multi-value field whose component type is
		// ArtifactLink.
		checkFieldTypeOrComponentType(field, ArtifactLink.class);

		// With no link schema operation bound at all, an empty schema is returned instead of an
		// exception.
		if (!hasBinding(DefineArtifactLinkSchemaOperation.class)) {
			return Schemas.schemaWithFields();
		}

		// The field and scope are put into the context, but no anchor entity is set here.
		OperationExecutionContext context = operationContext().put(field).put(schemaScope);
		return perform(DefineArtifactLinkSchemaOperation.class, context);
	}

	/**
	 * Fetches a fresh scope through the scope-definition operation and copies into it the entity's
	 * values for all the scope's fields, using allTargetFields rather than equivalentFieldsOnly.
	 * Each call runs the scope-definition operation once.
	 */
	private ArtifactSchemaScope createArtifactSchemaScope(Entity entity) {
		ArtifactSchemaScope schemaScope = getArtifactSchemaScope();
		EntityAttributeCopier.from(entity).to(schemaScope).allTargetFields().copy();

		return schemaScope;
	}

	@Blocking
	public Schema getCommentSchema(ArtifactWorkingCopy artifactWorkingCopy, Field<List<Comment>> field) {
		checkWorkingCopy(artifactWorkingCopy);

		return getCommentSchema(createArtifactSchemaScope(artifactWorkingCopy), field);
	}

	@Override
	@Blocking
	public Schema getCommentSchema(ArtifactSchemaScope scope, Field<List<Comment>> field) {
		// The field's component type is checked before the scope is null-checked.
		checkFieldComponentType(field, Comment.class);
		checkSchemaScope(scope);

		return perform(DefineArtifactCommentSchemaOperation.class, createCommentSchemaOperationContext(scope, field));
	}

	@Override
	@Blocking
	public Schema getCommentCreationSchema(ArtifactSchemaScope scope) {
		checkSchemaScope(scope);

		// Getting the artifact schema runs its capability check and schema operation; the schema
		// must carry a field mapped to StandardFields.COMMENTS, otherwise IllegalArgumentException
		// is thrown before any comment operation runs.
		Schema artifactSchema = getArtifactSchema(scope);
		Preconditions.checkArgument(artifactSchema.hasField(StandardFields.COMMENTS),
				"Must provide an artifactSchemaScope for a schema with one field mapped to StandardFields.COMMENTS");
		// The comments field is looked up with getFieldChecked and must be a List<Comment> before
		// it is placed in the creation-schema context.
		Field<List<Comment>> field = artifactSchema.getFieldChecked(ArtifactFields.COMMENTS);
		checkFieldComponentType(field, Comment.class);

		return perform(DefineArtifactCommentCreationSchemaOperation.class, createCommentSchemaOperationContext(scope,
			field));
	}

	@Override
	@Blocking
	public ArtifactWorkingCopy newArtifactWorkingCopy(ArtifactSchemaScope scope) {
		// The new artifact uses this repository's handle, the connector's handle schema and the
		// scope's creation schema; the false flag defers applying defaults.
		Artifact artifact = new DefaultArtifact(getRepository().toHandle(), connector.getArtifactHandleSchema(),
				getArtifactCreationSchema(scope), false /* don't create with defaults yet */);
		ArtifactWorkingCopy workingCopy = artifact.createWorkingCopy();
		// Copies the scope's values into fields of the working copy that have an equivalent in the
		// scope, so a new working copy starts with what the scope specifies.
		EntityAttributeCopier.from(scope).to(workingCopy).equivalentFieldsOnly().copy();
		return workingCopy;
	}

	@Override
	public ArtifactHandle createArtifact(ArtifactDelta artifactDelta) {
		Preconditions.checkNotNull(artifactDelta, "Must provide an artifact delta");
		// The repository is checked on the artifact the delta converts to, before the context is
		// built.
		checkRepository(artifactDelta.toArtifact());

		OperationExecutionContext context = operationContext().anchorEntity(artifactDelta.toArtifact())
				.put(artifactDelta);

		// The capability check runs after the context is built but before the create operation;
		// the operation returns the new artifact's handle.
		scopeValidator.checkScopeCapabilities(artifactDelta, ArtifactServiceCapabilities::supportsCreateArtifact,
			CreateArtifactOperation.class);

		return perform(CreateArtifactOperation.class, context);
	}

	@Override
	public Artifact retrieveArtifact(ArtifactHandle handle) {
		// Without a profile the whole artifact is requested.
		return retrieveArtifact(handle, new EntireArtifactProfile());
	}

	@Override
	public Artifact retrieveArtifact(ArtifactHandle handle, ArtifactProfile profile)
			throws ArtifactNotFoundException, ArtifactValidationException {

		// Order of checks: handle present, handle from this repository, profile present, then
		// EntityPreconditions.validateHandle.
		checkHandle(handle);
		checkRepository(handle);
		Preconditions.checkNotNull(profile, "Must provide an artifact field profile");

		EntityPreconditions.validateHandle(handle);

		// The context carries a freshly defined schema scope and the adapted profile, anchored on
		// the handle.
		OperationExecutionContext context = operationContext()
				.anchorEntity(handle)
				.put(getArtifactSchemaScope())
				.put(adaptProfile(profile));

		return perform(RetrieveArtifactOperation.class, context);
	}

	/**
	 * When the connector's capabilities support profiles, the caller's profile is copied through
	 * SchemaAwareArtifactFieldProfile.copy and wrapped with profileConfiguration into a
	 * GroupAwareArtifactFieldProfile. Otherwise the requested profile is replaced by an
	 * EntireArtifactProfile, so such connectors always retrieve every field. The casts require
	 * DefaultArtifactConnectorCapabilities and, when profiles are supported, a
	 * SchemaAwareArtifactFieldProfile.
	 */
	private ArtifactProfile adaptProfile(ArtifactProfile profile) {
		DefaultArtifactConnectorCapabilities capabilities = (DefaultArtifactConnectorCapabilities) connector
				.getArtifactConnectorCapabilities();
		if (capabilities.supportsArtifactProfiles()) {
			SchemaAwareArtifactFieldProfile profileCopy = ((SchemaAwareArtifactFieldProfile) profile).copy();
			return new GroupAwareArtifactFieldProfile(profileCopy, profileConfiguration);
		}
		return new EntireArtifactProfile();
	}

	@Override
	public ArtifactProfileBuilder newArtifactProfileBuilder() {
		// Combines the connector's handle schema with the artifact schema of a freshly defined
		// scope that has no values copied into it.
		return new DefaultArtifactProfileBuilder(connector.getArtifactHandleSchema(), getArtifactSchemaScope()
				.getSchema());
	}

	@Override
	public void updateArtifact(ArtifactDelta artifactDelta) {
		Preconditions.checkNotNull(artifactDelta, "The artifact delta must not be null.");
		// The repository is checked on the handle of the delta's artifact, and the same handle is
		// also put into the update context.
		checkRepository(artifactDelta.toArtifact().toHandle());

		scopeValidator.checkScopeCapabilities(artifactDelta, ArtifactServiceCapabilities::supportsUpdateArtifact,
			UpdateArtifactOperation.class);

		perform(UpdateArtifactOperation.class, operationContext().anchorEntity(artifactDelta.toArtifact())
				.put(artifactDelta).put(artifactDelta.toArtifact().toHandle()));
	}

	@Override
	@Blocking
	public void deleteArtifact(ArtifactHandle handle) throws ArtifactNotFoundException {
		// The context is anchored on the handle only; no other value is added before the operation
		// runs.
		perform(DeleteArtifactOperation.class, operationContext().anchorEntity(handle));
	}

	@Override
	public List<SearchType> listSearchTypes() {
		// Runs the listing operation on each call; validateSearchType and the standard-type lookup
		// both call this again.
		return perform(ListArtifactSearchTypesOperation.class);
	}

	@Override
	public SearchDefinition getSearchDefinition(SearchType searchType) {
		Preconditions.checkNotNull(searchType, "Must provide a search type");
		// The search type must be listed by this repository or be the built-in query-language
		// type, checked before any binding lookup.
		validateSearchType(searchType);

		OperationExecutionContext context = operationContext().put(searchType);

		// Resolution uses bindings from the search binder, not the static set; a null result
		// becomes UnsupportedCapabilityException naming the SPI and the search type.
		Class<? extends DefineSearchDefinitionOperation> searchDefinitionOperation = resolveSearchDefinition(context);
		if (searchDefinitionOperation == null) {
			throw new UnsupportedCapabilityException(MessageFormat.format(
				"No {0} bound for the search definition \"{1}\"",
				DefineSearchDefinitionOperation.class.getSimpleName(),
				searchType.logIdentity()));
		}

		Schema schema = perform(searchDefinitionOperation, DefineSearchDefinitionOperation.class, context);
		// The schema from the definition operation is paired with the requested search type.
		return new DefaultSearchDefinition(searchType, schema);
	}

	@Nullable
	private Class<? extends DefineSearchDefinitionOperation> resolveSearchDefinition(OperationExecutionContext context) {
		Set<OperationBinding> bindings = collectSearchBindings();
		return resolveBindingOptionally(bindings,
			DefineSearchDefinitionOperation.class,
			context);
	}

	/**
	 * Runs the search binder with a fresh collector in a default context and returns the collected
	 * bindings. It is run anew on each call, by getArtifactServiceCapabilities,
	 * getSearchDefinition, search and query-language capabilities.
	 */
	Set<OperationBinding> collectSearchBindings() {
		BindingCollector collector = new BindingCollector(conditionEvaluator);
		OperationExecutionContext context = operationContext().put(collector);
		perform(SearchArtifactOperationBinderOperation.class, context);
		return collector.getBindings();
	}

	@Override
	@Blocking
	public SearchDefinition getSearchDefinition(StandardSearchType standardSearchType) {
		Preconditions.checkNotNull(standardSearchType, "Must provide a standard search type");

		// Lists search types, finds the first one whose standard type matches, and delegates to
		// getSearchDefinition(SearchType), which validates the type and lists again.
		List<SearchType> searchTypes = listSearchTypes();
		SearchType searchType = findSearchType(standardSearchType, searchTypes);

		if (searchType == null) {
			throw new UnsupportedCapabilityException(MessageFormat.format(
				"No search type supported with a standard search of {0}",
				standardSearchType));
		}

		return getSearchDefinition(searchType);
	}

	@Override
	public QueryLanguageSearchDefinitionBuilder newQueryLanguageBuilder(ArtifactSchemaScope scope) {
		// getQueryLanguageSearchCapabilities throws UnsupportedCapabilityException when the
		// scope's capabilities do not allow query-language search, so no factory is created in
		// that case.
		checkSchemaScope(scope);
		QueryLanguageCapabilities capabilities = getQueryLanguageSearchCapabilities(scope);
		return new DefaultQueryLanguageSearchDefinitionFactory(scope, capabilities);
	}

	/**
	 * The capabilities used here include merged search bindings, because
	 * getArtifactServiceCapabilities merges them when a search binder resolves.
	 */
	private void ensureQueryLanguageSearchIsSupported(ArtifactSchemaScope scope) {
		ArtifactServiceCapabilities capabilities = getArtifactServiceCapabilities(scope);
		if (!capabilities.supportsQueryLanguageSearch()) {
			throw new UnsupportedCapabilityException(scope);
		}
	}

	QueryLanguageCapabilities getQueryLanguageSearchCapabilities(ArtifactSchemaScope artifactSchemaScope) {
		ensureQueryLanguageSearchIsSupported(artifactSchemaScope);
		// The context carries the built-in query-language search type, which is what a definition
		// operation bound for that type will match on.
		OperationExecutionContext context = operationContext().anchorEntity(artifactSchemaScope).put(
			DefaultQueryLanguageSearchDefinitionFactory.QUERY_LANGUAGE_SEARCH_TYPE);

		@SuppressWarnings("unchecked")
		Class<? extends DefineQueryLanguageSearchDefinitionOperation> operation = (Class<? extends DefineQueryLanguageSearchDefinitionOperation>) resolveQueryLanguageSearchDefinition(context);

		// If no definition operation resolves, checkNotNull throws NullPointerException before any
		// operation runs.
		return perform(Preconditions.checkNotNull(operation), DefineQueryLanguageSearchDefinitionOperation.class,
			context);
	}

	@Nullable
	private Class<? extends DefineQueryLanguageSearchDefinitionOperation> resolveQueryLanguageSearchDefinition(
			OperationExecutionContext context) {
		Set<OperationBinding> bindings = collectSearchBindings();
		return resolveBindingOptionally(
			bindings, DefineQueryLanguageSearchDefinitionOperation.class, context);
	}

	/**
	 * Returns the first match in list order, or null when none matches. equals is called on the
	 * standard type argument, so a search type with no standard type simply does not match.
	 */
	@Nullable
	private SearchType findSearchType(StandardSearchType standardSearchType, List<SearchType> searchTypes) {
		for (SearchType searchType : searchTypes) {
			if (standardSearchType.equals(searchType.getStandardSearchType())) {
				return searchType;
			}
		}

		return null;
	}

	@Override
	public void search(SearchDefinition searchDefinition, PartialArtifactVisitor visitor) {

		// After the null checks, the definition's own search type must be valid for this
		// repository.
		Preconditions.checkNotNull(searchDefinition, "Must provide a search definition");
		Preconditions.checkNotNull(visitor, "Must provide a search result visitor");

		SearchType searchType = searchDefinition.getSearchType();
		validateSearchType(searchType);

		// Resolve operation
		Set<OperationBinding> searchBindings = collectSearchBindings();

		OperationExecutionContext context = operationContext().put(searchDefinition).put(visitor).put(searchType)
				.anchorEntity(searchDefinition);

		// first attempt to bind to a basic search operation
		Class<? extends SearchArtifactOperation> searchSpiClass = SearchArtifactOperation.class;
		// A query-language definition swaps the basic SPI to QueryLanguageArtifactSearchOperation,
		// so only bindings for that SPI can serve as the basic search.
		if (searchDefinition instanceof QueryLanguageSearchDefinition) {
			searchSpiClass = QueryLanguageArtifactSearchOperation.class;
		}
		Class<? extends SearchArtifactOperation> searchArtifactOperation = resolveBindingOptionally(searchBindings,
				searchSpiClass, context);

		Class<? extends SearchFullArtifactOperation> searchFullArtifactOperation = resolveBindingOptionally(
				searchBindings, SearchFullArtifactOperation.class, context);

		// A full-artifact search takes precedence: if both kinds resolve, only
		// SearchFullArtifactOperation runs. If neither resolves, IllegalStateException names both
		// SPIs and the search type.
		if (searchFullArtifactOperation != null) {
			perform(Preconditions.checkNotNull(searchFullArtifactOperation), SearchFullArtifactOperation.class, context);
		} else if (searchArtifactOperation != null) {
			perform(Preconditions.checkNotNull(searchArtifactOperation), SearchArtifactOperation.class, context);
		} else {
			throw new IllegalStateException(MessageFormat.format(
				"Connector must provide a {0} or a {1} operation for search type {2}",
				searchSpiClass.getName(),
				SearchFullArtifactOperation.class.getName(),
				searchType.logIdentity()));

		}
	}

	/**
	 * A type passes if listed or if it equals the built-in query-language type. For example, with
	 * listed types A and B, type C fails with a message ending in "Valid search types: A,B".
	 */
	private void validateSearchType(SearchType searchType) {

		List<SearchType> searchTypes = listSearchTypes();
		if (!searchTypes.contains(searchType)
				&& !searchType.equals(DefaultQueryLanguageSearchDefinitionFactory.QUERY_LANGUAGE_SEARCH_TYPE)) {
			String searchTypeIdentities = searchTypes.stream().map(t -> t.logIdentity()).collect(
				Collectors.joining(","));
			throw new IllegalArgumentException(MessageFormat.format(
				"Search type is not valid for this repository.  Search type: {0}, Repository: {1}, Valid search types: {2}",
				searchType.logIdentity(),
				repository.logIdentity(),
				searchTypeIdentities));
		}
	}

	public AuthenticationState authenticate() {
		// Resolved from the static bindings; with none resolving, UnsupportedCapabilityException
		// is thrown.
		return perform(AuthenticationOperation.class);
	}

	/**
	 * Only checks that some binding for the authentication SPI exists; its conditions are not
	 * evaluated, so true does not guarantee that authenticate resolves.
	 */
	public boolean canAuthenticate() {
		return hasBinding(AuthenticationOperation.class);
	}

	/**
	 * Without a bound operation, each call returns a new DefaultRepositoryState over a newly built
	 * store, so nothing carries over between such calls.
	 */
	public RepositoryState retrieveRepositoryState() {
		if (hasBinding(RetrieveRepositoryStateOperation.class)) {
			return perform(RetrieveRepositoryStateOperation.class);
		} else {
			return new DefaultRepositoryState(new StateStoreBuilder().create());
		}
	}

	public ArtifactSchemaScopeState retrieveArtifactSchemaScopeState(ArtifactSchemaScope scope) {
		// The scope is null-checked and validated by newScopeOperationContext before the state
		// operation runs.
		return perform(RetrieveArtifactSchemaScopeStateOperation.class, newScopeOperationContext(scope));
	}

	@Override
	@Blocking
	public Schema getAttachmentSchema(ArtifactSchemaScope scope) throws ValidationException {
		// Runs the bound attachment schema operation with the validated scope context; no
		// capability check is made first.
		return perform(DefineArtifactAttachmentSchemaOperation.class, newScopeOperationContext(scope));
	}

	@Override
	@Blocking
	public Schema getAttachmentCreationSchema(ArtifactSchemaScope artifactSchemaScope) {
		return perform(DefineArtifactAttachmentCreationSchemaOperation.class,
			newScopeOperationContext(artifactSchemaScope));
	}

	@Override
	@Blocking
	public AttachmentBuilder newAttachmentBuilder(ArtifactWorkingCopy artifactWorkingCopy) {
		// The working copy must have a field mapped to StandardFields.ATTACHMENTS, or
		// IllegalArgumentException is thrown before any schema operation runs.
		checkWorkingCopy(artifactWorkingCopy);
		Preconditions.checkArgument(artifactWorkingCopy.getSchema().hasField(StandardFields.ATTACHMENTS),
				"Must provide an artifactWorkingCopy with one field mapped to StandardFields.ATTACHMENTS");

		// The creation schema comes from a scope derived from the working copy, while the
		// attachments field's constraints are passed to the builder alongside it.
		Schema creationSchema = getAttachmentCreationSchema(createArtifactSchemaScope(artifactWorkingCopy));
		Field<?> attachmentsField = artifactWorkingCopy.getSchema().getFieldChecked(StandardFields.ATTACHMENTS);
		return new DefaultNewAttachmentBuilder(creationSchema, attachmentsField.getConstraints());
	}

	/**
	 * Shared by most scope-level schema calls: null check, EntityPreconditions.validateScope, then
	 * the scope is both anchored and put into a fresh default context.
	 */
	private OperationExecutionContext newScopeOperationContext(ArtifactSchemaScope artifactSchemaScope) {
		checkSchemaScope(artifactSchemaScope);
		EntityPreconditions.validateScope(artifactSchemaScope);
		return operationContext().anchorEntity(artifactSchemaScope)
				.put(artifactSchemaScope);
	}

	@Override
	@Blocking
	public void createAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSource contentSource) {
		checkHandle(artifactHandle);
		Preconditions.checkNotNull(attachment, "Must provide an attachment");
		Preconditions.checkNotNull(contentSource, "Must provide a contentSource");

		// The context is anchored on the artifact handle and carries the attachment metadata and
		// the content source for the operation to read.
		OperationExecutionContext context = operationContext().anchorEntity(artifactHandle).put(attachment)
				.put(contentSource);
		perform(CreateArtifactAttachmentOperation.class, context);
	}

	@Override
	public void retrieveAttachment(AttachmentHandle attachmentHandle, ContentSink contentSink)
			throws ArtifactNotFoundException, AttachmentNotFoundException {
		// checkAttachmentHandle casts to DefaultAttachmentHandle, which exposes the owning
		// artifact handle and attachment used for anchoring and lookup.
		DefaultAttachmentHandle handle = checkAttachmentHandle(attachmentHandle);
		Preconditions.checkNotNull(contentSink, "Must provide a contentSink");

		// Unlike deleteAttachment, the artifact handle is put into the context as well as
		// anchored.
		OperationExecutionContext context = operationContext().anchorEntity(handle.getArtifactHandle())
				.put(handle.getArtifactHandle()).put(handle.getAttachment()).put(contentSink);

		perform(RetrieveArtifactAttachmentOperation.class, context);
	}

	@Override
	@Blocking
	public void deleteAttachment(AttachmentHandle attachmentHandle) {
		DefaultAttachmentHandle handle = checkAttachmentHandle(attachmentHandle);

		// The context is anchored on the owning artifact and carries the attachment only.
		OperationExecutionContext context = operationContext().anchorEntity(handle.getArtifactHandle()).put(
			handle.getAttachment());
		perform(DeleteArtifactAttachmentOperation.class, context);
	}

	@Override
	@Blocking
	public Schema getWorklogSchema(ArtifactSchemaScope scope) throws ValidationException {
		// The worklog schema capability is checked before the scope context is built.
		scopeValidator.checkScopeCapabilities(scope, ArtifactServiceCapabilities::supportsWorklogSchema,
			DefineArtifactWorklogSchemaOperation.class);
		return perform(DefineArtifactWorklogSchemaOperation.class, newScopeOperationContext(scope));
	}

	@Override
	public Schema getWorklogCreationSchema(ArtifactSchemaScope scope) throws ValidationException {
		// Runs the worklog creation schema operation with the validated scope context; no
		// capability check is made first.
		return perform(DefineArtifactWorklogCreationSchemaOperation.class, newScopeOperationContext(scope));
	}

	@Override
	@Blocking
	public WorklogBuilder newWorklogBuilder(ArtifactWorkingCopy artifactWorkingCopy) {

		// createWorklogOperationContext checks the working copy and its worklogs field and builds
		// a scope context, which is then re-anchored on the working copy itself.
		OperationExecutionContext context = createWorklogOperationContext(artifactWorkingCopy).anchorEntity(
			artifactWorkingCopy);
		Schema schema = perform(DefineArtifactWorklogCreationSchemaOperation.class, context);

		return new DefaultWorklogBuilder(schema, false);
	}

	@Override
	public Schema getTestStepSchema(ArtifactSchemaScope scope) throws ValidationException {
		// The scope is null-checked and validated by newScopeOperationContext before the test step
		// schema operation runs.
		OperationExecutionContext context = newScopeOperationContext(scope);
		return perform(DefineTestStepSchemaOperation.class, context);
	}

	@Override
	public TestParameterBuilder newTestParameterBuilder(ArtifactSchemaScope scope) {
		// The builder starts from the test parameter creation schema, then takes the scope's
		// values for equivalent fields, skipping fields it lacks.
		DefaultTestParameterBuilder builder = new DefaultTestParameterBuilder(getTestParameterCreationSchema(scope),
				false);
		EntityAttributeCopier.from(scope).to(builder).equivalentFieldsOnly().skipMissingTargetFields().copy();
		return builder;
	}

	/**
	 * Only the anchor is set here; the scope is not put into the context and validateScope is not
	 * run, unlike newScopeOperationContext.
	 */
	private Schema getTestParameterCreationSchema(ArtifactSchemaScope schemaScope) {
		checkSchemaScope(schemaScope);
		OperationExecutionContext context = operationContext().anchorEntity(schemaScope);
		return perform(DefineTestParameterCreationSchemaOperation.class, context);
	}

	@Override
	public Schema getTestParameterSchema(ArtifactSchemaScope scope) throws ValidationException {
		// The scope is null-checked and validated by newScopeOperationContext before the test
		// parameter schema operation runs.
		OperationExecutionContext context = newScopeOperationContext(scope);
		return perform(DefineTestParameterSchemaOperation.class, context);
	}

	@Override
	@Blocking
	public List<Transition> listTransitions(Artifact artifact) {
		Preconditions.checkNotNull(artifact, "Must provide an artifact");

		// The artifact is both put into the context and anchored.
		OperationExecutionContext context = operationContext().put(artifact).anchorEntity(artifact);

		// When the scope's capabilities report both workflow retrieval and transitions,
		// DefaultListArtifactTransitionsOperation runs directly as the SPI implementation without
		// binding lookup. Otherwise the transitions capability is checked and the bound operation
		// runs; for example, workflow retrieval true and transitions false takes the second
		// branch.
		if (supportsListTransitionsViaWorkflowRetrieval(artifact)) {
			return perform(DefaultListArtifactTransitionsOperation.class, ListArtifactTransitionsOperation.class,
					context);
		} else {
			scopeValidator.checkScopeCapabilities(artifact, ArtifactServiceCapabilities::supportsTransitions,
				ListArtifactTransitionsOperation.class);
			return perform(ListArtifactTransitionsOperation.class, context);
		}
	}

	/**
	 * Builds a scope from the artifact and computes full capabilities, which runs the
	 * scope-definition and capabilities operations and, when bound, the search binder, on every
	 * listTransitions call.
	 */
	private boolean supportsListTransitionsViaWorkflowRetrieval(Artifact artifact) {
		ArtifactServiceCapabilities artifactServiceCapabilities = getArtifactServiceCapabilities(createArtifactSchemaScope(artifact));
		return artifactServiceCapabilities.supportsArtifactWorkflowRetrieval()
				&& artifactServiceCapabilities.supportsTransitions();
	}

	@Override
	public ArtifactWorkflow retrieveArtifactWorkflow(ArtifactSchemaScope scope) {
		// The null check comes before the capability check for workflow retrieval; the scope is
		// then validated when the context is built.
		Preconditions.checkNotNull(scope, "Must provide a scope");
		scopeValidator.checkScopeCapabilities(scope,
			ArtifactServiceCapabilities::supportsArtifactWorkflowRetrieval,
			RetrieveArtifactWorkflowOperation.class);
		OperationExecutionContext context = newScopeOperationContext(scope);
		return perform(RetrieveArtifactWorkflowOperation.class, context);
	}

	@Override
	@Blocking
	public void performTransition(ArtifactHandle artifactHandle, TransitionDelta transitionDelta) {
		Preconditions.checkNotNull(artifactHandle, "Must provide an artifactHandle");
		Preconditions.checkNotNull(transitionDelta, "Must provide a transitionDelta");

		// The handle must belong to this repository; the context carries the delta and is anchored
		// on the handle.
		checkRepository(artifactHandle);

		OperationExecutionContext context = operationContext().put(transitionDelta).anchorEntity(artifactHandle);
		perform(PerformArtifactTransitionOperation.class, context);
	}

	@Override
	public TestStepBuilder newTestStepBuilder(ArtifactSchemaScope scope) {
		// The builder starts from the test step creation schema, then takes the scope's values for
		// equivalent fields, skipping fields it lacks.
		DefaultTestStepBuilder builder = new DefaultTestStepBuilder(getTestStepCreationSchema(scope), false);
		EntityAttributeCopier.from(scope).to(builder).equivalentFieldsOnly().skipMissingTargetFields().copy();
		return builder;
	}

	private Schema getTestStepCreationSchema(ArtifactSchemaScope schemaScope) {
		checkSchemaScope(schemaScope);
		// Unlike the test parameter path, the create-test-steps capability is checked before the
		// creation schema operation runs.
		scopeValidator.checkScopeCapabilities(schemaScope,
			ArtifactServiceCapabilities::supportsCreateTestSteps,
			DefineTestStepCreationSchemaOperation.class);
		OperationExecutionContext context = operationContext().anchorEntity(schemaScope);
		return perform(DefineTestStepCreationSchemaOperation.class, context);
	}

	@Override
	public List<ContainerLink> listContainers(Entity entity, Field<?> field) {
		Preconditions.checkNotNull(entity, "Must provide an entity");
		Preconditions.checkNotNull(field, "Must provide a field");
		// Top-level listing: bindings are collected for the entity and a null parent is passed, so
		// no parent enters the context.
		ensureContainerField(field);

		Set<OperationBinding> bindings = collectListContainerOperationBinding(entity);
		return listContainers(entity, field, bindings, null);
	}

	@Override
	public List<ContainerLink> listContainers(Entity entity, Field<?> field, ContainerLink parent) {
		Preconditions.checkNotNull(entity, "Must provide an entity");
		Preconditions.checkNotNull(field, "Must provide a field");
		Preconditions.checkNotNull(parent, "Must provide a parent");
		ensureContainerField(field);

		// Checked before bindings are collected, so for a flat hierarchy no binder or listing
		// operation runs at all.
		if (field.getConstraints().hasConstraint(ContainerLinkFieldConstraints.FLAT_HIERARCHY)) {
			// always return an empty list for flat hierarchies
			return ImmutableList.of();
		}

		Set<OperationBinding> bindings = collectListContainerOperationBinding(entity);
		return listContainers(entity, field, bindings, parent);
	}

	/**
	 * Accepts a single ContainerLink field or a multi-value field whose component type is
	 * ContainerLink; anything else raises IllegalArgumentException.
	 */
	private void ensureContainerField(Field<?> field) {
		boolean isContianerLinkField = field.getType() == ContainerLink.class
				|| field.getComponentType() == ContainerLink.class;
		Preconditions.checkArgument(isContianerLinkField, "field must be a ContainerLink field");
	}

	/**
	 * Runs the container binder anchored on the caller's entity with a fresh collector and returns
	 * the collected bindings.
	 */
	private Set<OperationBinding> collectListContainerOperationBinding(Entity entity) {
		BindingCollector collector = new BindingCollector(conditionEvaluator);
		OperationExecutionContext context = operationContext().anchorEntity(entity).put(collector);
		perform(ListContainerOperationBinderOperation.class, context);
		return collector.getBindings();
	}

	private List<ContainerLink> listContainers(Entity entity, Field<?> field, Set<OperationBinding> bindings,
			@Nullable ContainerLink parent) {

		// The listing runs against a containment derived from the entity, with the field mapped
		// onto the containment schema, unlike the binder, which was anchored on the entity itself.
		Containment containment = getContainment(entity);
		Field<?> containerField = getContainerField(containment, field);
		OperationExecutionContext context = operationContext().anchorEntity(containment).put(containerField);

		if (parent != null) {
			context.put(parent);
		}

		Class<? extends ListContainerOperation> binding = resolveBindingOptionally(bindings,
				ListContainerOperation.class, context);
		// With no listing operation resolving, an empty list is returned rather than an exception.
		if (binding == null) {
			return ImmutableList.of();
		}

		return perform(binding, ListContainerOperation.class, context);
	}

	/**
	 * A field built from a template is replaced by the containment schema's field for the same
	 * template, looked up with getFieldChecked. A field without a template is used as given.
	 */
	private Field<?> getContainerField(Containment containment, Field<?> field) {
		if (field.getFieldTemplate() != null) {
			return containment.getSchema()
					.getFieldChecked(Preconditions.checkNotNull(field.getFieldTemplate()));
		}

		return field;
	}

	/**
	 * A Containment is used as is; any other entity is converted into a new one.
	 */
	private Containment getContainment(Entity entity) {
		if (entity instanceof Containment) {
			return (Containment) entity;
		}

		return createNewContainmentFrom(entity);
	}

	/**
	 * Values are copied twice: first into a fresh scope, so newContainment can determine the
	 * schema from the entity's values, then into the containment itself, covering fields the scope
	 * does not have.
	 */
	private Containment createNewContainmentFrom(Entity entity) {
		ArtifactSchemaScope artifactSchemaScope = getArtifactSchemaScope();

		EntityAttributeCopier.from(entity)
				.to(artifactSchemaScope)
				.equivalentFieldsOnly()
				.skipMissingTargetFields()
				.copy();

		Containment containment = newContainment(artifactSchemaScope);
		EntityAttributeCopier.from(entity)
				.to(containment)
				.equivalentFieldsOnly()
				.skipMissingTargetFields()
				.copy();
		return containment;
	}

	@Override
	public Containment newContainment(ArtifactSchemaScope scope) {
		Preconditions.checkNotNull(scope, "Must provide a scope");

		// The schema is chosen before the containment is built, and then the scope's values are
		// copied into equivalent fields.
		Schema schema = determineContainmentSchema(scope);
		Containment hierarchy = new DefaultContainment(schema);

		EntityAttributeCopier.from(scope).to(hierarchy).equivalentFieldsOnly().skipMissingTargetFields().copy();

		return hierarchy;
	}

	/**
	 * Three-tier fallback: a bound containment schema operation; else a schema adapted from the
	 * artifact schema when the scope supports one; else an empty schema. The middle test computes
	 * full service capabilities, which runs several operations.
	 */
	private Schema determineContainmentSchema(ArtifactSchemaScope scope) {
		if (hasBinding(DefineContainmentSchemaOperation.class)) {
			return perform(DefineContainmentSchemaOperation.class, newScopeOperationContext(scope));
		} else if (supportsDefineArtifactSchema(scope)) {
			return new ContainmentSchemaAdapter().fromArtifactSchema(getArtifactSchema(scope));
		} else {
			return Schemas.schemaWithFields();
		}
	}

	/**
	 * Runs the capabilities operation for the scope, including the merged search bindings when a
	 * search binder resolves.
	 */
	private boolean supportsDefineArtifactSchema(ArtifactSchemaScope scope) {
		ArtifactServiceCapabilities artifactServiceCapabilities = getArtifactServiceCapabilities(scope);

		return artifactServiceCapabilities.supportsArtifactSchema();
	}

	/**
	 * The working copy must have a field mapped to StandardFields.WORKLOGS; the returned context
	 * is built from a scope derived from it.
	 */
	private OperationExecutionContext createWorklogOperationContext(ArtifactWorkingCopy artifactWorkingCopy) {
		checkWorkingCopy(artifactWorkingCopy);
		Preconditions.checkArgument(artifactWorkingCopy.getSchema().hasField(StandardFields.WORKLOGS),
				"Must provide an artifactWorkingCopy with one field mapped to StandardFields.WORKLOGS");

		return newScopeOperationContext(createArtifactSchemaScope(artifactWorkingCopy));
	}

	/**
	 * Only the static binding set is searched and conditions are ignored, so bindings contributed
	 * by binder operations are never found here.
	 */
	boolean hasBinding(Class<? extends Operation<?>> spiClass) {
		return bindings.stream().anyMatch(b -> b.getSpiClass().equals(spiClass));
	}

	OperationHandler getOperationHandler() {
		// Throws NullPointerException if the handler is null instead of returning it.
		return Preconditions.checkNotNull(operationHandler);
	}

	void setOperationHandler(OperationHandler handler) {
		// A null handler is rejected, so perform never runs against a null field after this call.
		this.operationHandler = Preconditions.checkNotNull(handler);
	}

	/**
	 * Run the operation given by resolving to the single operation class bound to the given spi. Use the default
	 * operation context unconditionally.
	 */
	private <T, O extends Operation<T>> T perform(Class<O> spiClass) {
		// The operation is recorded in a fresh default context before resolution against the
		// static bindings.
		return perform(spiClass, operationContext().putOperation(spiClass));
	}

	/**
	 * The given class runs as is; no binding is resolved and no operation is recorded in the
	 * context.
	 */
	private <T, O extends Operation<T>> T perform(Class<? extends O> operationClass, Class<O> spiClass) {
		return perform(operationClass, spiClass, operationContext());
	}

	/**
	 * All perform overloads end here, passing the injector along so the handler can create the
	 * operation instance.
	 */
	private <T, O extends Operation<T>> T perform(Class<? extends O> operationClass, Class<O> spiClass,
			OperationExecutionContext context) {
		return operationHandler.perform(operationClass, spiClass, injector, context);
	}

	private <T, O extends Operation<T>> T perform(Class<O> spiClass, OperationExecutionContext context) {
		// Resolution uses the static bindings and throws when nothing resolves.
		Class<? extends O> operationBinding = resolveBinding(spiClass, context);
		return perform(operationBinding, spiClass, context);
	}

	/**
	 * Wraps resolveBindingOptionally over the static set and turns a null result into
	 * UnsupportedCapabilityException naming the SPI.
	 */
	private <O extends Operation<?>> Class<? extends O> resolveBinding(Class<O> spiKlass,
			OperationExecutionContext context) {
		context.putOperation(spiKlass);
		Class<? extends O> binding = resolveBindingOptionally(bindings, spiKlass, context);
		if (binding == null) {
			throw new UnsupportedCapabilityException(spiKlass);
		}
		return binding;
	}

	@Nullable
	private <O extends Operation<?>> Class<? extends O> resolveBindingOptionally(Set<OperationBinding> bindings,
			Class<O> apiKlass, OperationExecutionContext context) {
		// Records the requested SPI in the context before resolving, so binding conditions can see
		// which operation is being resolved; the context is changed even when nothing resolves.
		context.putOperation(apiKlass);
		// A new resolver is built per lookup from the given set, the shared evaluator and the
		// context; null means no binding matched.
		OperationBindingResolver resolver = new OperationBindingResolver(bindings, conditionEvaluator, context);
		return resolver.resolveBinding(apiKlass);
	}

	/**
	 * A field whose type is the requested type passes at once. Otherwise it must be multi-value
	 * and have that component type. For example, an ArtifactLink field passes, a
	 * List<ArtifactLink> field passes the component check, and a single String field fails the
	 * multi-value check.
	 */
	private void checkFieldTypeOrComponentType(Field<?> field, Class<?> type) {
		checkField(field);
		Preconditions.checkNotNull(type, "Must provide a type");

		if (field.getType() == type) {
			return;
		}

		Preconditions.checkArgument(field.isMultiValue(),
				"Provided field type must be either %s or List<%s> but was %s (field %s)",
				type.getName(),
				type.getName(),
				field.getType().getName(),
				field.logIdentity());

		checkFieldComponentType(field, type);

	}

	private void checkFieldComponentType(Field<?> field, Class<?> componentType) {
		checkField(field);
		Preconditions.checkNotNull(componentType, "Must provide a componentType");
		// Compares component types by identity, so a subtype of the requested component type is
		// rejected.
		Preconditions.checkArgument(field.getComponentType() == componentType,
				"Provided field type must be List<%s> but was %s (field %s)",
				componentType.getName(),
				field.getType().getName(),
				field.logIdentity());
	}

	/**
	 * Dispatches on the entity's type and checks the repository handle of the first matching kind;
	 * entities of none of these kinds pass without any check.
	 */
	private void checkRepository(Entity entity) {
		if (entity instanceof PartialArtifact) {
			checkRepository(((PartialArtifact) entity).getRepositoryHandle());
		} else if (entity instanceof PartialArtifactBuilder) {
			checkRepository(((PartialArtifactBuilder) entity).getRepositoryHandle());
		} else if (entity instanceof ArtifactWorkingCopy) {
			checkRepository(((ArtifactWorkingCopy) entity).getRepositoryHandle());
		} else if (entity instanceof ArtifactHandle) {
			checkRepository(((ArtifactHandle) entity).getRepositoryHandle());
		} else if (entity instanceof ArtifactHandleBuilder) {
			checkRepository(((ArtifactHandleBuilder) entity).getRepositoryHandle());
		} else if (entity instanceof Transition) {
			checkRepository(((Transition) entity).getRepositoryHandle());
		} else if (entity instanceof TransitionBuilder) {
			checkRepository(((TransitionBuilder) entity).getRepositoryHandle());
		} else if (entity instanceof PersonSearchScope) {
			checkRepository(((PersonSearchScope) entity).getRepositoryHandle());
		} else if (entity instanceof PersonSearchScopeBuilder) {
			checkRepository(((PersonSearchScopeBuilder) entity).getRepositoryHandle());
		} else if (entity instanceof Person) {
			checkRepository(((Person) entity).getRepositoryHandle());
		} else if (entity instanceof PersonBuilder) {
			checkRepository(((PersonBuilder) entity).getRepositoryHandle());
		} else if (entity instanceof PersonHandle) {
			checkRepository(((PersonHandle) entity).getRepositoryHandle());
		} else if (entity instanceof PersonHandleBuilder) {
			checkRepository(((PersonHandleBuilder) entity).getRepositoryHandle());
		}
	}

	private void checkRepository(ArtifactRepositoryHandle repositoryHandle) {
		// Relies on the handle's isFor to match this service's repository; a mismatch raises
		// IllegalArgumentException.
		Preconditions.checkArgument(repositoryHandle.isFor(repository),
				"The provided entity does not belong to the repository bound to this service");
	}

	private void checkField(Field<?> field) {
		Preconditions.checkNotNull(field, "Must provide a field");
	}

	private void checkSchemaScope(ArtifactSchemaScope scope) {
		Preconditions.checkNotNull(scope, "Must provide an artifactSchemaScope");
	}

	private void checkWorkingCopy(ArtifactWorkingCopy artifactWorkingCopy) {
		Preconditions.checkNotNull(artifactWorkingCopy, "Must provide an artifactWorkingCopy");
	}

	private void checkHandle(ArtifactHandle artifactHandle) {
		Preconditions.checkNotNull(artifactHandle, "Must provide an artifactHandle");
	}

	/**
	 * After the null check, the handle is cast to DefaultAttachmentHandle, which callers use to
	 * reach the owning artifact handle and attachment.
	 */
	private DefaultAttachmentHandle checkAttachmentHandle(AttachmentHandle attachmentHandle) {
		Preconditions.checkNotNull(attachmentHandle, "Must provide an attachmentHandle");
		return (DefaultAttachmentHandle) attachmentHandle;
	}

	/**
	 * Each call returns a new context holding the connector, the repository and this service;
	 * callers then add their own inputs and anchor.
	 */
	private OperationExecutionContext operationContext() {
		OperationExecutionContext context = new OperationExecutionContext();
		context.put(connector);
		context.put(repository);
		context.put(this);
		return context;
	}

	/**
	 * Exposes the same injector that perform passes to the operation handler.
	 */
	public Injector getInjector() {
		return injector;
	}
}
