/*
 * Validates the filter's scope, then hands each person in a list whose field value matches the
 * search filter to a visitor, stopping as soon as the visitor declines.
 */
package com.selvovo.internal.artifacts.spi;

import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.exceptions.ExecutionConnectorException;
import com.selvovo.artifacts.types.Person;
import com.selvovo.internal.artifacts.operation.EntityPreconditions;

import java.util.List;

class PersonListSearch {

	public void perform(List<Person> persons, PersonSearchFilter filter, PersonHandleVisitor visitor) {
		EntityPreconditions.validatePersonScope(filter.getScope());
		for (final Person person : persons) {
			if (isValueEqual(filter, person)) {
				boolean accepted = accept(visitor, person);
				if (!accepted) {
					break;
				}
			}
		}
	}

	private boolean accept(PersonHandleVisitor visitor, Person person) {
		try {
			return visitor.accept(person.toHandle());
		} catch (RuntimeException e) {
			throw new ExecutionConnectorException(e);
		}
	}

	private boolean isValueEqual(PersonSearchFilter filter, Person person) {
		Object value = person.getAttribute(filter.getFieldToMatch());
		Object valueToMatch = filter.getValueToMatch();

		// String fields match regardless of case, so "Smith" matches "SMITH". The filter value
		// must then be a String, or the cast fails.
		if (filter.getFieldToMatch().getType() == String.class) {
			// Case-insensitive search.
			return ((String) valueToMatch).equalsIgnoreCase((String) value);
		}

		return valueToMatch.equals(value);
	}
}
