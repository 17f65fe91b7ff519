/*
 * Fetches the test configurations of the current project over REST and offers each as an option,
 * using its numeric id as text for the value and its name attribute as the label, sorted by label.
 * getTestConfigurationsUrl builds the request path from the context's collection and project
 * before listOptions issues the GET.
 */
package com.selvovo.connector.microsoft.tfs.options.rest;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItemCollection;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Lists the possible options for Test Configurations
 */
public class TfsListTestConfigurationOptionsOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactService service;

    @Override
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        TfsTestItemCollection retVal = client.doGet(getTestConfigurationsUrl(), TfsTestItemCollection.class);
        // The name attribute is cast to String, so a non-string value would fail with
        // ClassCastException.
        return retVal.getTestItems().stream()
                .map(t -> toValueWithLabel(t.getId(), (String) t.getAttribute("name"))).collect(Collectors.toList());
    }

    private ValueWithLabel toValueWithLabel(Long id, String name) {
        // String.valueOf turns a Long of 42 into "42"; a null id becomes the text "null".
        return ValueWithLabel.create(String.valueOf(id), name);
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> context) {
        return OptionsOrdering.byLabel();
    }

    /**
     * Requires project and collection in the context; the test management base URL is suffixed
     * with /configurations.
     */
    private String getTestConfigurationsUrl() {
        ValueWithLabel project = getContext().getAttributeChecked(ArtifactFields.PROJECT);
        ValueWithLabel collection = getContext().getAttributeChecked(TfsFieldTemplates.COLLECTION);
        String baseUrl = TfsRestUrlUtils.getTestManagementBaseUrl(service.getRepository(), collection, project);
        return UriUtil.replaceUriVariables("{0:unencoded}/configurations", baseUrl);
    }

}
