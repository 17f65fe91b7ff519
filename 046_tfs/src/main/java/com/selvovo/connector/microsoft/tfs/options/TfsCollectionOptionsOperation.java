/*
 * Lists the project collections of the configuration server as options. The catalog service is
 * queried once for resources of the project-collection type, and a null result yields an empty
 * list. Each resource contributes an option whose value is its InstanceId property and whose label
 * is its display name.
 */
package com.selvovo.connector.microsoft.tfs.options;

import com.microsoft.tfs.core.TFSConfigurationServer;
import com.microsoft.tfs.core.clients.framework.catalog.CatalogQueryOptions;
import com.microsoft.tfs.core.clients.framework.catalog.CatalogResource;
import com.microsoft.tfs.core.clients.framework.catalog.CatalogResourceTypes;
import com.microsoft.tfs.util.GUID;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.connection.TfsConfigurationServerProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TfsCollectionOptionsOperation extends ListFieldOptionsOperation {
    private static final Logger LOG = LoggerFactory.getLogger(TfsCollectionOptionsOperation.class);
    /**
     * Single-element type filter that restricts the catalog query to project collections.
     */
    private static final GUID[] COLLECTION_TYPE = new GUID[] { CatalogResourceTypes.PROJECT_COLLECTION };

    @Inject
    private TfsConfigurationServerProvider configurationServer;

    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        TFSConfigurationServer server = configurationServer.get();
        final CatalogResource[] resources = server.getCatalogService().queryResourcesByType(COLLECTION_TYPE,
                CatalogQueryOptions.NONE);
        List<ValueWithLabel> options = new ArrayList<ValueWithLabel>();
        if (resources != null) {
            for (final CatalogResource resource : resources) {
                addCollectionOption(resource, options);
            }
        }

        return options;
    }

    private void addCollectionOption(final CatalogResource resource, List<ValueWithLabel> options) {
        // Resources missing either an InstanceId or a display name are left out and only traced.
        // The doubled quotes in the MessageFormat pattern print as single quotes.
        final String instanceId = (String) resource.getProperties().get("InstanceId");
        final String displayName = resource.getDisplayName();
        if (instanceId != null && displayName != null) {
            options.add(ValueWithLabel.create(instanceId, displayName));
        } else {
            LOG.trace(MessageFormat.format(
                    "Ignoring collection ''{0}'' because its InstanceId ''{1}'' or display name is null.",
                    displayName, instanceId));
        }
    }
}
