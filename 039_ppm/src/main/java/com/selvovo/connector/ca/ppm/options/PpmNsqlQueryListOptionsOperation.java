/*
 * Runs a paged NSQL query through the SOAP client and turns each record of each page into an
 * option. The option's value is the record's internal ID, and its label and extra properties come
 * from the subclass. listOptions creates a visitor per call and passes it the subclass's response
 * type and request, plus a pagination strategy built on the injected authentication state; it then
 * returns the visitor's gathered list. A record lacking an internal ID or a label aborts the
 * listing with a NullPointerException that names the query code.
 */
package com.selvovo.connector.ca.ppm.options;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.nsql.PpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.PpmObject;
import com.selvovo.connector.ca.ppm.model.nsql.PpmQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.PpmSearchResponse;
import com.selvovo.connector.ca.ppm.search.PpmPaginationStrategy;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Base class for {@link ListFieldOptionsOperation} delegating to an NSQL query.
 * 
 * Implementations of this class must override {@link #getResponseType()}, {@link #getLabel(PpmObject)},
 * {@link #getQueryFilter()} and may override {@link #getAdditionalProperties(PpmObject)}.
 * 
 * 
 * @param <R>
 *            the entity in the response records
 * @param <T>
 *            the response
 */
abstract class PpmNsqlQueryListOptionsOperation<R extends PpmObject, T extends PpmSearchResponse<R>> extends ListFieldOptionsOperation {

    @Inject
    private SoapClient soapClient;

    @Inject
    private AuthenticationStateProvider authState;

    @Nullable
    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        CreateOptionVisitor createOptionVisitor = new CreateOptionVisitor();
        // getQueryFilter is called here and again for each page inside the visitor, so
        // implementations must return requests with the same query code every time.
        soapClient.doPagedCall("", getResponseType(), getQueryFilter(),
                new PpmPaginationStrategy<T>(authState), createOptionVisitor);
        return createOptionVisitor.options;
    }

    protected abstract PpmNsqlRequest<PpmQueryFilter> getQueryFilter();

    @Nullable
    protected abstract String getLabel(R record);

    protected abstract Class<T> getResponseType();

    /**
     * The default adds no properties; subclasses override it to attach key-value pairs per record.
     */
    protected Map<String, String> getAdditionalProperties(R record) {
        return ImmutableMap.of();
    }

    /**
     * An inner class, not static, so it can call the subclass's getLabel, getQueryFilter and
     * getAdditionalProperties.
     */
    private final class CreateOptionVisitor extends SoapPageVisitor<T> {

        final List<ValueWithLabel> options = Lists.newArrayList();

        @Override
        public void acceptResponse(T response) {
            String queryCode = getQueryFilter().getQueryCode();
            for (R record : response.getRecords()) {
                // The internal ID becomes its decimal text, so 5001 gives "5001".
                String id = String.valueOf(getInternalIdChecked(record, queryCode));
                String label = getLabelChecked(record, queryCode);
                Map<String, String> properties = getAdditionalProperties(record);
                options.add(ValueWithLabel.create(id, label, properties));
            }
        }

        private String getLabelChecked(R record, String queryCode) {
            return Preconditions
                    .checkNotNull(
                            getLabel(record),
                            MessageFormat
                                    .format("Response record does not contain a label. Check the ''{0}'' NSQL script.",
                                            queryCode));
        }

        /**
         * Takes PpmObject because getInternalId is declared there, so subclasses need no hook for
         * the ID.
         */
        private Long getInternalIdChecked(PpmObject record, String queryCode) {
            return Preconditions.checkNotNull(
                    record.getInternalId(),
                    MessageFormat.format("Response record does not contain an internal ID. Check the ''{0}'' NSQL script.",
                            queryCode));
        }
    }
}
