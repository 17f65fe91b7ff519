/*
 * Lists the work item types of the context's project as selectable options ordered by label.
 * listOptions returns an empty list when the project field or the artifact handle project field
 * holds NOT_APPLICABLE. Otherwise it reads the project through TfsReadProjectHandler and turns
 * each type into an option. The option uses the type's numeric id as its id and its name as its
 * label, and types without a name are dropped.
 */
package com.selvovo.connector.microsoft.tfs.options;

import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.project.Project;
import com.microsoft.tfs.core.clients.workitem.wittype.WorkItemType;
import com.microsoft.tfs.core.clients.workitem.wittype.WorkItemTypeCollection;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsConstants;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.crud.TfsReadProjectHandler;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TfsLegacyListTypesOptionsOperation extends ListFieldOptionsOperation {

	private static final Logger LOG = LoggerFactory.getLogger(TfsLegacyListTypesOptionsOperation.class);

	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// A mutable ArrayList is returned, including on the early empty exit, because the Not
		// Applicable subclass appends to it.
		List<ValueWithLabel> options = new ArrayList<>();
		if (projectIsNotApplicable()) {
			return options;
		}
		WorkItemClient workItemClient = tfs.get().getWorkItemClient();
		Project project = new TfsReadProjectHandler(workItemClient).getProjectChecked(getContext());
		WorkItemTypeCollection workItemTypes = project.getWorkItemTypes();
		options.addAll(Arrays.asList(workItemTypes.getTypes()).stream() //
				.map(type -> toValueWithLabel(type)).filter(Objects::nonNull) //
				.collect(Collectors.toList()));
		return options;
	}

	/**
	 * True if either field holds NOT_APPLICABLE. A schema that has neither field is treated as
	 * having an applicable project.
	 */
	private boolean projectIsNotApplicable() {
		return projectIsNotApplicableForFieldTemplate(ArtifactFields.PROJECT)
				|| projectIsNotApplicableForFieldTemplate(TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT);
	}

	private boolean projectIsNotApplicableForFieldTemplate(FieldTemplate<ValueWithLabel> template) {
		// hasField is tested first, so getAttributeChecked is only called for fields the schema
		// defines.
		return getContext().getSchema().hasField(template)
				&& getContext().getAttributeChecked(template).equals(TfsConstants.NOT_APPLICABLE);
	}

	@Nullable
	ValueWithLabel toValueWithLabel(WorkItemType type) {
		String typeName = type.getName();
		if (typeName == null) {
			LOG.debug("Ignoring artifact type {} as it has no name.", type.getID());
			return null;
		}

		// The numeric id becomes the option id as text. For example, a type with id 12 named "Bug"
		// gives id "12" and label "Bug".
		return ValueWithLabel.create(String.valueOf(type.getID()), typeName);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}
}
