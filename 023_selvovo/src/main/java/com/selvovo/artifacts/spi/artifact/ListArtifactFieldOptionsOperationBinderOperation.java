/*
 * Builds the binder that lists allowed options for one injected field of one injected entity.
 * call() wraps the injected collector in a FilteredListFieldOptionsOperationBinder for that field.
 * It then picks an overload by the entity's runtime type, lets the subclass bind operations into
 * the binder, and returns it. Builders are first turned into their built form with create(), and a
 * working copy into an Artifact with toArtifact(), so subclasses only ever see finished values.
 * Subclasses must handle schema scopes, artifacts and search definitions, and every other overload
 * binds nothing unless overridden.
 */
package com.selvovo.artifacts.spi.artifact;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.Containment;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.PersonSearchScopeBuilder;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinition;
import com.selvovo.artifacts.spi.ListFieldOptionsOperationBinder;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionBuilder;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.artifacts.types.testmanagement.TestStep;
import com.selvovo.artifacts.types.testmanagement.TestStepBuilder;
import com.selvovo.internal.artifacts.binding.BindingCollector;
import com.selvovo.internal.artifacts.cache.CachePreconditions;
import com.selvovo.internal.artifacts.exceptions.UnsupportedListOptionsTypeException;
import com.selvovo.internal.artifacts.spi.FilteredListFieldOptionsOperationBinder;

import javax.inject.Inject;

/**
 * Abstract class for an operation that provides a {@link ListFieldOptionsOperationBinder}.
 */
public abstract class ListArtifactFieldOptionsOperationBinderOperation extends
		Operation<ListFieldOptionsOperationBinder> {

	/**
	 * Entity whose field options are being listed; only its runtime class decides which overload
	 * call() runs.
	 */
	@Inject
	private Entity entity;

	/**
	 * Given to the filtered binder in call(); the overloads don't receive it as an argument, only
	 * the binder built from it.
	 */
	@Inject
	private Field<?> field;

	/**
	 * Receives whatever the binder binds; the binder returned by call() is built over this
	 * collector.
	 */
	@Inject
	private BindingCollector collector;

	/**
	 * getClass() yields the concrete subclass being built, so the cache check looks at that
	 * subclass rather than this base class.
	 */
	public ListArtifactFieldOptionsOperationBinderOperation() {
		// never cache result
		CachePreconditions.checkNotCacheable(getClass());
	}

	/**
	 * Final so the type dispatch can't be bypassed, and subclasses plug in only through the
	 * overloads. Exactly one branch runs per call, and it fills the binder as a side effect.
	 */
	@Override
	public final ListFieldOptionsOperationBinder call() {
		// Special binder that filters for the requested field
		ListFieldOptionsOperationBinder binder = new FilteredListFieldOptionsOperationBinder(collector, field);

		// Tested first, so an entity that is a schema scope goes to the schema-scope overload even
		// if it also matches a later type.
		if (entity instanceof ArtifactSchemaScope) {
			bindListFieldOptionsOperations((ArtifactSchemaScope) entity, binder);
		} else if (entity instanceof Artifact) {
			bindListFieldOptionsOperations((Artifact) entity, binder);
		} else if (entity instanceof PartialArtifact) {
			bindListFieldOptionsOperations((PartialArtifact) entity, binder);
		} else if (entity instanceof PartialArtifactBuilder) {
			// The builder is built first, so subclasses implement only the PartialArtifact
			// overload and never see the builder.
			bindListFieldOptionsOperations(((PartialArtifactBuilder) entity).create(), binder);
		} else if (entity instanceof ArtifactWorkingCopy) {
			// A working copy is converted and sent to the abstract Artifact overload, so every
			// subclass handles it.
			bindListFieldOptionsOperations(((ArtifactWorkingCopy) entity).toArtifact(), binder);
		} else if (entity instanceof ArtifactHandle) {
			bindListFieldOptionsOperations((ArtifactHandle) entity, binder);
		} else if (entity instanceof ArtifactHandleBuilder) {
			bindListFieldOptionsOperations(((ArtifactHandleBuilder) entity).create(), binder);
		} else if (entity instanceof QueryLanguageSearchDefinition) {
			// Tested before SearchDefinition, so a query-language definition that is also a
			// SearchDefinition reaches its own overload. That overload binds nothing by default,
			// so such a definition gets no options unless a subclass overrides it, even though the
			// SearchDefinition overload is implemented.
			bindListFieldOptionsOperations((QueryLanguageSearchDefinition) entity, binder);
		} else if (entity instanceof SearchDefinition) {
			bindListFieldOptionsOperations((SearchDefinition) entity, binder);
		} else if (entity instanceof Transition) {
			bindListFieldOptionsOperations((Transition) entity, binder);
		} else if (entity instanceof TransitionBuilder) {
			bindListFieldOptionsOperations(((TransitionBuilder) entity).create(), binder);
		} else if (entity instanceof PersonSearchScope) {
			bindListFieldOptionsOperations((PersonSearchScope) entity, binder);
		} else if (entity instanceof PersonSearchScopeBuilder) {
			bindListFieldOptionsOperations(((PersonSearchScopeBuilder) entity).create(), binder);
		} else if (entity instanceof Person) {
			bindListFieldOptionsOperations((Person) entity, binder);
		} else if (entity instanceof PersonBuilder) {
			bindListFieldOptionsOperations(((PersonBuilder) entity).create(), binder);
		} else if (entity instanceof PersonHandle) {
			bindListFieldOptionsOperations((PersonHandle) entity, binder);
		} else if (entity instanceof PersonHandleBuilder) {
			bindListFieldOptionsOperations(((PersonHandleBuilder) entity).create(), binder);
		} else if (entity instanceof Worklog) {
			bindListFieldOptionsOperations((Worklog) entity, binder);
		} else if (entity instanceof WorklogBuilder) {
			bindListFieldOptionsOperations(((WorklogBuilder) entity).create(), binder);
		} else if (entity instanceof Containment) {
			bindListFieldOptionsOperations((Containment) entity, binder);
		} else if (entity instanceof TestStep) {
			bindListFieldOptionsOperations((TestStep) entity, binder);
		} else if (entity instanceof TestStepBuilder) {
			bindListFieldOptionsOperations(((TestStepBuilder) entity).create(), binder);
		} else {
			// Any type without a branch ends up here. A null entity fails every instanceof test
			// and makes getClass() throw NullPointerException instead.
			throw new UnsupportedListOptionsTypeException(entity.getClass());
		}

		// Returned even when the chosen overload bound nothing, as the non-abstract defaults do.
		return binder;
	}

	@Override
	public final String getDescription() {
		// Uses the base class name, so every subclass reports the same description.
		return ListArtifactFieldOptionsOperationBinderOperation.class.getSimpleName();
	}

	/**
	 * Bind field for {@link ArtifactSchemaScope}
	 */
	protected abstract void bindListFieldOptionsOperations(ArtifactSchemaScope schemaScope,
			ListFieldOptionsOperationBinder binder);

	/**
	 * Bind field for {@link Artifact}
	 */
	protected abstract void bindListFieldOptionsOperations(Artifact artifact, ListFieldOptionsOperationBinder binder);

	/**
	 * Bind field for {@link PartialArtifact}
	 */
	protected void bindListFieldOptionsOperations(PartialArtifact artifact, ListFieldOptionsOperationBinder binder) {
	}

	/**
	 * Bind field for {@link ArtifactHandle}
	 */
	protected void bindListFieldOptionsOperations(ArtifactHandle handle, ListFieldOptionsOperationBinder binder) {
	}

	/**
	 * Bind field for {@link Transition}
	 */
	protected void bindListFieldOptionsOperations(Transition transition, ListFieldOptionsOperationBinder binder) {
	}

	/**
	 * Bind field for {@link SearchDefinition}
	 */
	protected abstract void bindListFieldOptionsOperations(SearchDefinition searchDefinition,
			ListFieldOptionsOperationBinder binder);

	/**
	 * Bind field for {@link QueryLanguageSearchDefinition}
	 */
	protected void bindListFieldOptionsOperations(QueryLanguageSearchDefinition searchDefinition,
			ListFieldOptionsOperationBinder binder) {
	}

	/**
	 * Bind field for {@link PersonSearchScope}
	 */
	protected void bindListFieldOptionsOperations(PersonSearchScope personSearchScope,
			ListFieldOptionsOperationBinder binder) {
	}

	/**
	 * Bind field for {@link PersonHandle}
	 */
	protected void bindListFieldOptionsOperations(PersonHandle personHandle, ListFieldOptionsOperationBinder binder) {
	}

	/**
	 * Bind field for {@link Person}
	 */
	protected void bindListFieldOptionsOperations(Person person, ListFieldOptionsOperationBinder binder) {
	}

	/**
	 * Bind field for {@link Worklog}
	 */
	protected void bindListFieldOptionsOperations(Worklog worklog, ListFieldOptionsOperationBinder binder) {
	}

	/**
	 * Bind field for {@link Containment}
	 */
	protected void bindListFieldOptionsOperations(Containment containment, ListFieldOptionsOperationBinder binder) {
	}

	/**
	 * Bind field for {@link TestStep}
	 */
	protected void bindListFieldOptionsOperations(TestStep testStep, ListFieldOptionsOperationBinder binder) {
	}
}
