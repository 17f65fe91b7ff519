/*
 * Concrete person that passes its repository handle, two schemas and attribute holder to Person
 * and adds no behavior.
 */
package com.selvovo.internal.artifacts.types;

import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.Person;
import com.selvovo.internal.artifacts.schema.AttributeHolder;

public class DefaultPerson extends Person {

	public DefaultPerson(ArtifactRepositoryHandle repositoryHandle, Schema personHandleSchema, Schema personSchema,
			AttributeHolder attributeHolder) {
		super(repositoryHandle, personHandleSchema, personSchema, attributeHolder);
	}

}
