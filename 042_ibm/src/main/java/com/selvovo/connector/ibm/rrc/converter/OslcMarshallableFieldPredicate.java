/*
 * Drops nulls and link fields, as judged by RrcLinkTypeSchemaProducer.isLinkField, from a field
 * list; the marshaller and unmarshaller both pass their field lists through filterOslcMarshallable
 * before giving them to their base classes.
 */
package com.selvovo.connector.ibm.rrc.converter;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcLinkTypeSchemaProducer;

import java.util.Collection;

import org.eclipse.jdt.annotation.Nullable;

public final class OslcMarshallableFieldPredicate implements Predicate<Field<?>> {

	public static Collection<Field<?>> filterOslcMarshallable(Collection<Field<?>> fields) {
		return FluentIterable.from(fields).filter(new OslcMarshallableFieldPredicate()).toList();
	}

	@Override
	public boolean apply(@Nullable Field<?> field) {
		return field == null ? false : !RrcLinkTypeSchemaProducer.isLinkField(field);
	}
}
