/*
 * Collects the entities bound in the current operation scope. Each of seven Entity types is
 * fetched from the injector when SdkScopes.OPERATION holds a value for it. An ArtifactDelta and a
 * TransitionDelta are turned into their artifact and transition forms. A LinkedHashSet keeps
 * insertion order and drops duplicates, and absent types are removed at the end.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.inject.Injector;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.TransitionDelta;
import com.selvovo.internal.artifacts.modules.SdkScopes;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Looks up possible entities that might be present in this operation's context, including the {@link Entity} being
 * operated against and other special objects if they exist in the context.
 */
public class ContextEntities {

	/**
	 * Field injection supplies the Guice injector after construction, and every lookup goes
	 * through it.
	 */
	@Inject
	private Injector injector;

	public Set<Entity> getAvailableEntities() {
		Set<Entity> entities = new LinkedHashSet<>();

		entities.add(maybe(Entity.class));
		entities.add(maybe(ArtifactRepository.class));
		entities.add(maybe(ArtifactSchemaScope.class));
		entities.add(maybe(ArtifactHandle.class));
		entities.add(maybe(Attachment.class));
		entities.add(maybe(PersonHandle.class));
		entities.add(maybe(SearchDefinition.class));

		// Deltas are added last, converted to entity form, so they follow the directly bound
		// entities in iteration order.
		entities.add(maybeOther(ArtifactDelta.class).map(ArtifactDelta::toArtifact).orElse(null));
		entities.add(maybeOther(TransitionDelta.class).map(TransitionDelta::toTransition).orElse(null));

		// Each absent lookup adds null, which the set keeps as a single entry; removing it here
		// means callers never see null.
		entities.removeIf(Objects::isNull);
		return entities;
	}

	@Nullable
	private Entity maybe(Class<? extends Entity> key) {
		return maybeOther(key).orElse(null);
	}

	private <T> Optional<T> maybeOther(Class<? extends T> key) {
		// The scope is checked first, so the injector is asked only for types that the operation
		// scope currently holds.
		if (SdkScopes.OPERATION.hasValue(key)) {
			return Optional.of(injector.getInstance(key));
		}
		return Optional.empty();
	}
}
