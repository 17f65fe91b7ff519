/*
 * Lists the projects into which an artifact of the current type can be submitted, as options
 * sorted by label. listOptions reads the type from the context. SCM association types get one
 * fixed placeholder option without a remote call, while other types send their id in a
 * submit-projects request. Each returned project becomes a ValueWithLabel that carries its
 * internal name as an extra property, and projects without a display name are left out.
 */
package com.selvovo.connector.serena.businessmanager.options;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.SbmConstants;
import com.selvovo.connector.serena.businessmanager.model.ProjectData;
import com.selvovo.connector.serena.businessmanager.model.ProjectIdentifier;
import com.selvovo.connector.serena.businessmanager.model.soap.GetSubmitProjectsResponse;
import com.selvovo.connector.serena.businessmanager.model.soap.SbmGetSubmitProjectsRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class SbmListProjectsOperation extends ListFieldOptionsOperation {
    /**
     * Builds id, label and a project-internal-name property from the project identifier. It
     * returns null when the display name is missing, so the notNull filter in listOptions drops
     * that project; a null input fails checkNotNull.
     */
    private static final Function<ProjectData, ValueWithLabel> TO_VALUE_WITH_LABEL = new Function<ProjectData, ValueWithLabel>() {
        @Override
        @Nullable
        public ValueWithLabel apply(@Nullable ProjectData input) {
            ProjectIdentifier id = Preconditions.checkNotNull(input).getId();
            String displayName = id.getDisplayName();

            if (displayName == null) {
                return null;
            } else {
                return ValueWithLabel.builder().id(id.getId()).label(displayName)
                        .property("project-internal-name", id.getInternalName()).create();
            }
        }
    };

    @Inject
    private SoapClient client;

    @Override
    @Blocking
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // The type attribute must be present in the context; its id serves both as the SCM check
        // key and as the request argument.
        ValueWithLabel typeId = getContext().getAttributeChecked(ArtifactFields.TYPE);

        if (SbmListArtifactTypesOperation.isScmAssociationType(typeId.getId())) {
            // Copied into a new ArrayList so the single placeholder comes back as a mutable list
            // instead of the fixed-size one from Arrays.asList.
            return new ArrayList<ValueWithLabel>(Arrays.asList(SbmConstants.NO_PROJECTS_VALUE_WITH_LABEL));
        }

        SbmGetSubmitProjectsRequest request = new SbmGetSubmitProjectsRequest(typeId.getId());
        GetSubmitProjectsResponse response = client.doCall("sbmappservices72", GetSubmitProjectsResponse.class, request);

        // Converts and filters each project, then returns an immutable Guava list; sorting is left
        // to the byLabel ordering below.
        return FluentIterable.from(response.getProjects())
                .transform(TO_VALUE_WITH_LABEL).filter(Predicates.notNull()).toList();
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.byLabel();
    }
}
