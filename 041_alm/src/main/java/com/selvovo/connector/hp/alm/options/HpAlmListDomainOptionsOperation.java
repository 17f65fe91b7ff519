/*
 * Offers the domains returned by one blocking GET to /rest/domains as field options, converting
 * the Domains response with ValueWithLabels.fromObjects. The field argument plays no part in the
 * request, and options are requested in label order.
 */
package com.selvovo.connector.hp.alm.options;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.hp.alm.model.Domains;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmListDomainOptionsOperation extends ListFieldOptionsOperation {
    @Inject
    private RestClient client;

    @Blocking
    @Nullable
    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        return ValueWithLabels.fromObjects(client
                .doGet("/rest/domains", Domains.class)
                .getDomains());
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.byLabel();
    }
}
