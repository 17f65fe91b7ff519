/*
 * Lists the subtypes of the entity type chosen in the context. When that type value carries the
 * "connector.hassubtypes" property, it fetches the type's subtypes from the customization endpoint
 * and turns each into an option of id and name. Otherwise it returns a one-element list holding
 * AlmConstants.SUBTYPE_NONE, so the field never offers an empty choice.
 */
package com.selvovo.connector.hp.alm.options;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmConstants;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;
import com.selvovo.connector.hp.alm.model.Type;
import com.selvovo.connector.hp.alm.model.Types;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class AlmListEntitySubTypesOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Blocking
	@Nullable
	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		String domain = ((ValueWithLabel) getContext().getAttributeChecked(AlmFieldTemplates.DOMAIN)).getId();
		String project = ((ValueWithLabel) getContext().getAttributeChecked(ArtifactFields.PROJECT)).getId();
		ValueWithLabel type = getContext().getAttributeChecked(ArtifactFields.TYPE);

		List<ValueWithLabel> types = Lists.newArrayList();
		// Only the presence of the property is tested, not its value.
		if (type.hasProperty("connector.hassubtypes")) {
			// The type's id is used as the entity-type segment of the request path.
			List<Type> subtypes = fetchEntitySubtypes(domain, project, type.getId());
			for (Type subtype : subtypes) {
				types.add(ValueWithLabel.create(subtype.getId(), subtype.getName()));
			}
			return types;
		}

		types.add(AlmConstants.SUBTYPE_NONE);
		return types;
	}

	/**
	 * Gets the subtype definitions for one entity type within the given domain and project.
	 */
	private List<Type> fetchEntitySubtypes(String domain, String project, String entityType) {
		RestRequest request = client.createGet("/rest/domains/{domain}/projects/{project}/customization/entities/{entityType}/types",
				domain, project, entityType);
		return request.execute(Types.class).getPayload().getTypes();
	}

}
