/*
 * Lists project choices for a field from the OSLC service provider catalog. It reads the catalog
 * path from repository state, fetches the catalog with the injected REST client, and passes the
 * providers through the filter hook. Each remaining provider is then mapped to a ValueWithLabel.
 * Both injected fields must be set before listOptions runs. Subclasses narrow the set by
 * overriding filter or getOslcServiceProviders.
 */
package com.selvovo.connector.ibm.jazz.oslc.operation;

import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.jts.JazzRetrieveRepositoryStateOperation;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcServiceProvider;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcServiceProviderCatalog;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class OslcListProjectOptionsOperation extends ListFieldOptionsOperation {

    @Inject
    protected RestClient client;

    @Inject
    RepositoryStateProvider stateProvider;

    @Override
    protected @Nullable
    List<ValueWithLabel> listOptions(Field<?> field) {
        // Filtering happens before mapping, so overrides of filter still see full provider objects
        // rather than labels.
        return filter(FluentIterable.from(getOslcServiceProviders())).transform(new OslcServiceProviderToValueWithLabel())
                .toList();
    }

    /**
     * The catalog path comes from repository state stored under SERVICE_PROVIDER_BASE_PATH. That
     * entry must be a String.
     */
    protected List<OslcServiceProvider> getOslcServiceProviders() {
        String serviceProviderPath = stateProvider.get().get(
                JazzRetrieveRepositoryStateOperation.SERVICE_PROVIDER_BASE_PATH);
        OslcServiceProviderCatalog catalog = client.doGet(serviceProviderPath, OslcServiceProviderCatalog.class);
        return catalog.getServiceProviders();
    }

    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        // Options are ordered by their label, which OslcServiceProviderToValueWithLabel fills from
        // the provider title.
        return OptionsOrdering.byLabel();
    }

    protected FluentIterable<OslcServiceProvider> filter(FluentIterable<OslcServiceProvider> providers) {
        // Default keeps every provider; subclasses override this to drop some.
        return providers;
    }
}
