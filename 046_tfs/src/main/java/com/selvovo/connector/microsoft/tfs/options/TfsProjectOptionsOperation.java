/*
 * Lists every team project of the collection as an option, each built by the shared valueWithLabel
 * conversion.
 */
package com.selvovo.connector.microsoft.tfs.options;

import com.google.common.base.Preconditions;
import com.microsoft.tfs.core.clients.workitem.project.Project;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TfsProjectOptionsOperation extends ListFieldOptionsOperation {

    @Inject
    private TfsTeamProjectCollectionProvider tfs;

    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        List<ValueWithLabel> options = new ArrayList<ValueWithLabel>();

        for (Project project : tfs.get().getWorkItemClient().getProjects()) {
            options.add(valueWithLabel(project));
        }

        return options;
    }

    /**
     * The option's value is the project ID as text and its label is the name, so ID 7 named "Web"
     * gives value "7" and label "Web". A project with no name fails checkNotNull with a message
     * naming its ID.
     */
    public static ValueWithLabel valueWithLabel(Project project) {
        String projectName = Preconditions.checkNotNull(project.getName(),
                MessageFormat.format("Project ''{0}'' has no name.", project.getID()));
        return ValueWithLabel.create(String.valueOf(project.getID()), projectName);
    }

}
