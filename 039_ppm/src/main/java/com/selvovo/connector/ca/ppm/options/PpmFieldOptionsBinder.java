/*
 * Records which options operation supplies the choices for which field, separately for each
 * binding scope: schema scope, full artifact, partial artifact, artifact handle and search
 * definition. The artifact-side scopes all bind the type field to the type options operation. Only
 * the full-artifact overload also binds project and incident category and walks the artifact's
 * schema fields to bind lookup lists. The search definition binds its own search-field constants
 * instead of artifact fields.
 */
package com.selvovo.connector.ca.ppm.options;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperationBinder;
import com.selvovo.artifacts.spi.artifact.ListArtifactFieldOptionsOperationBinderOperation;
import com.selvovo.connector.ca.ppm.PpmLookupProperties;
import com.selvovo.connector.ca.ppm.schema.PpmIncident;
import com.selvovo.connector.ca.ppm.search.PpmListSearchSinceOptionsOperation;
import com.selvovo.connector.ca.ppm.search.PpmSearchFields;

import java.util.List;

public class PpmFieldOptionsBinder extends ListArtifactFieldOptionsOperationBinderOperation {

    @Override
    protected void bindListFieldOptionsOperations(ArtifactSchemaScope scope, ListFieldOptionsOperationBinder binder) {
        binder.bind(PpmTypeOptionsOperation.class, ArtifactFields.TYPE);
    }

    @Override
    protected void bindListFieldOptionsOperations(Artifact element, ListFieldOptionsOperationBinder binder) {
        binder.bind(PpmTypeOptionsOperation.class, ArtifactFields.TYPE);
        binder.bind(PpmProjectsOptionsOperation.class, ArtifactFields.PROJECT);
        binder.bind(PpmIncidentCategoryOptionsOperation.class, PpmIncident.CATEGORY);
        // Lookup-list fields are found by walking this artifact's schema, so they are bound per
        // schema rather than through fixed constants like the lines above.
        bindLookupListFields(binder, element.getSchema().getFields());
    }

    @Override
    protected void bindListFieldOptionsOperations(PartialArtifact partialArtifact, ListFieldOptionsOperationBinder listFieldOptionsOperationBinder) {
    	listFieldOptionsOperationBinder.bind(PpmTypeOptionsOperation.class, ArtifactFields.TYPE);
    }
    
    @Override
    protected void bindListFieldOptionsOperations(ArtifactHandle artifactHandle,
                                                  ListFieldOptionsOperationBinder listFieldOptionsOperationBinder) {
        listFieldOptionsOperationBinder.bind(PpmTypeOptionsOperation.class, ArtifactFields.TYPE);
    }

    /*
     * Binds each lookup list field to the dynamic NSQL or the static lookup options operation.
     */
    private void bindLookupListFields(ListFieldOptionsOperationBinder binder, List<Field<?>> fields) {
        for (Field<?> f : fields) {
            if (PpmLookupProperties.hasLookupList(f)) {
                // The dynamic check has to decide first, because the static operation throws its
                // state check when the definition it fetches turns out to be dynamic.
                if (PpmLookupProperties.isDynamicNsqlLookupList(f)) { 
                    binder.bind(PpmDynamicNsqlLookupListOptionsOperation.class, f);
                } else {
                    binder.bind(PpmLookupListOptionsOperation.class, f);
                }
            }
        }
    }

    /**
     * Search fields are separate constants, so the type operation is bound twice: once for the
     * plain type filter and once for the incident sub-object filter, which that operation
     * recognises in order to leave out the task and incident entries.
     */
    @Override
    protected void bindListFieldOptionsOperations(SearchDefinition searchDefinition,
            ListFieldOptionsOperationBinder binder) {
        binder.bind(PpmTypeOptionsOperation.class, PpmSearchFields.SEARCH_TYPE);
        binder.bind(PpmTypeOptionsOperation.class, PpmSearchFields.SEARCH_INCIDENT_SUB_OBJECT_TYPES);
        binder.bind(PpmProjectsOptionsOperation.class, PpmSearchFields.SEARCH_PROJECTS);
        binder.bind(PpmListSearchSinceOptionsOperation.class, PpmSearchFields.SEARCH_SINCE);
        binder.bind(PpmIncidentCategoryOptionsOperation.class, PpmSearchFields.SEARCH_INCIDENT_CATEGORIES);
    }
}
