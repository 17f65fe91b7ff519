/*
 * Lists the child containers of a parent, or the top-level ones when no parent is given, for the
 * asset type named by the field. getOptionsUrl builds a query filtered on Parent.ID. The REST
 * client runs it through doGetPaged with a VersionOnePaginationStrategy, and each returned asset
 * becomes a ContainerLink carrying its id and a summary taken from its Name attribute.
 */
package com.selvovo.connector.versionone.options;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.containment.ListContainerOperation;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.versionone.VersionOneUrlBuilder;
import com.selvovo.connector.versionone.WhereOperator;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.model.VersionOneAssetsResponse;
import com.selvovo.connector.versionone.schema.VersionOneFields;
import com.selvovo.connector.versionone.search.VersionOnePaginationStrategy;

import java.text.MessageFormat;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOneListProjectsOperation extends ListContainerOperation {

    @Inject
    private RestClient client;

    @Override
    protected List<ContainerLink> listContainers(Field<?> field, @Nullable ContainerLink parent) {
        VersionOneUrlBuilder urlBuilder = new VersionOneUrlBuilder().forAssetType(field.getIdentity());
        String optionsUrl = getOptionsUrl(parent, urlBuilder, ImmutableSet.<Field<?>> of(VersionOneFields.SUMMARY));

        List<VersionOneAsset> results = client.doGetPaged(optionsUrl, VersionOneAssetsResponse.class,
                new VersionOnePaginationStrategy<>(), VersionOneAssetsResponse::getAssets);

        return results
                .stream()
                .map(
                        container -> newContainerLinkBuilder().id(container.getId())
                                .summary(getContainerName(container)).create()).collect(Collectors.toList());
    }

    private String getContainerName(VersionOneAsset container) {
        // getSingleValue may return null. In that case a placeholder such as [no summary for X
        // available] is used, where X is the container id.
        String name = container.getAttributeChecked("Name").getSingleValue();
        if (name != null) {
            return Preconditions.checkNotNull(name);
        }
        return MessageFormat.format("[no summary for {0} available]", container.getId());
    }

    private String getOptionsUrl(@Nullable ContainerLink parentField, VersionOneUrlBuilder builder,
            Set<Field<?>> selectFields) {
        builder.selectFields(selectFields);
        // A parent without an id cannot be filtered on, so this fails fast with an
        // IllegalStateException that names the parent's summary and target.
        if (parentField != null && parentField.getId() == null) {
            throw new IllegalStateException(MessageFormat.format(
                    "ContainerLink field does not have an ID. Summary: {0}, Target: {1} ", parentField.getSummary(),
                    parentField.getTarget()));
        }

        // With no parent, the literal text NULL becomes the filter value, so the query asks for
        // assets whose Parent.ID equals NULL.
        String parentScopeID = parentField == null ? "NULL" : parentField.getId();
        String parentScopeIDField = MessageFormat.format("{0}.{1}", "Parent", "ID");
        // checkNotNull cannot fail here, because the check above already rejects a parent without
        // an id.
        builder.where(parentScopeIDField, WhereOperator.EQUALS, Preconditions.checkNotNull(parentScopeID));
        // page(1000, 0) sets the paging values that the query starts from.
        builder.page(1000, 0);
        return builder.buildQueryUrl();
    }
}
