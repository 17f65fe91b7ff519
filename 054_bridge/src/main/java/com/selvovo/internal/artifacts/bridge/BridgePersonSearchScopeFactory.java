/*
 * Turns a TaskSchemaScope into a PersonSearchScope. The task scope is first resolved to an
 * ArtifactSchemaScope. Then every field in the person-search-scope builder's schema is copied from
 * that scope's attributes, matched by field template.
 */
package com.selvovo.internal.artifacts.bridge;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.PersonSearchScopeBuilder;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.artifacts.bridge.mapping.ArtifactSchemaScopeProvider;

public class BridgePersonSearchScopeFactory {
	private final ArtifactService service;

	public BridgePersonSearchScopeFactory(ArtifactService service) {
		this.service = checkNotNull(service);
	}

	public PersonSearchScope from(TaskSchemaScope scope) {
		return from(ArtifactSchemaScopeProvider.getScope(service, scope));
	}

	private PersonSearchScope from(ArtifactSchemaScope scope) {
		PersonSearchScopeBuilder builder = service.newPersonSearchScopeBuilder();

		for (Field<?> field : builder.getSchema().getFields()) {

			// Every field must have a template, and the scope must hold a non-null value for it.
			// Otherwise checkNotNull throws NullPointerException and no scope is built.
			FieldTemplate<?> fieldTemplate = checkNotNull(field.getFieldTemplate());
			copyFieldByTemplate(scope, builder, fieldTemplate);

		}

		return builder.create();
	}

	/**
	 * The type parameter ties the value's type to its template, so setAttribute accepts the value
	 * without a cast.
	 */
	private <T> void copyFieldByTemplate(Entity source, MutableEntity target, FieldTemplate<T> template) {
		target.setAttribute(template, checkNotNull(source.getAttribute(template)));
	}
}
