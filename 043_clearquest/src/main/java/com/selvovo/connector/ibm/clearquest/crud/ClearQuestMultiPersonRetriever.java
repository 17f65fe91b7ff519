/*
 * Fills the multi-person fields of a working copy from ClearQuest elements by supplying the two
 * hooks of ClearQuestComplexFieldRetriever. getFields picks every schema field whose list element
 * type is PersonHandle. createType turns one element's value into a person handle bound to the
 * working copy's database.
 */
package com.selvovo.connector.ibm.clearquest.crud;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;
import com.selvovo.connector.ibm.clearquest.converter.ClearQuestPersonConverter;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestElement;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestMultiPersonRetriever extends ClearQuestComplexFieldRetriever<PersonHandle> {

	private final ArtifactService service;

	ClearQuestMultiPersonRetriever(RestClient client, ArtifactRepository repository, ArtifactService service) {
		super(client, repository);
		this.service = service;
	}

	@Override
	List<Field<List<PersonHandle>>> getFields(ArtifactWorkingCopy workingCopy) {
		return FieldIterable.from(workingCopy.getSchema().getFields()).componentType(PersonHandle.class).fields();
	}

	@Override
	@Nullable
	PersonHandle createType(Field<List<PersonHandle>> field, ClearQuestElement element, ArtifactWorkingCopy workingCopy) {
		// The element value is treated as the user name; with no value, no handle is built and
		// null is returned.
		String label = element.getValue();
		if (label != null) {
			// The database is read from the working copy. ClearQuestRetrieveArtifactOperation
			// creates that working copy from a scope that already holds DB, so the attribute is
			// present when this runs there.
			return ClearQuestPersonConverter.newPersonHandle(service.newPersonHandleBuilder(),
					workingCopy.<ValueWithLabel> getAttribute(ClearQuestFieldTemplates.DB), label);
		} else {
			return null;
		}
	}
}
