/*
 * Turns the subtypes of the current entity type into options. It makes one GET to the
 * customization types endpoint, passing the {#domain}, {#project} and {#type} placeholders to
 * RestClient unfilled. Each returned Type becomes an option with its id as value and its name as
 * label.
 */
package com.selvovo.connector.hp.alm.options;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.types.StandardOptionTags;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabelBuilder;
import com.selvovo.connector.hp.alm.model.Type;
import com.selvovo.connector.hp.alm.model.Types;

import java.util.List;
import java.util.stream.Collectors;

class HpAlmEntitySubtypeHandler {
    private final RestClient client;

    HpAlmEntitySubtypeHandler(RestClient client) {
        this.client = client;
    }

    List<ValueWithLabel> getSubtypes() {
        Types types = client
                .doGet(
                        "/rest/domains/{#domain}/projects/{#project}/customization/entities/{#type}/types",
                        Types.class);
        return types.getTypes().stream().map(this::toValueWithLabel).collect(Collectors.toList());
    }

    private ValueWithLabel toValueWithLabel(Type subType) {
        ValueWithLabelBuilder builder = ValueWithLabel.builder().id(subType.getId()).label(subType.getName());
        if (isContainerType(subType)) {
            builder.tag(StandardOptionTags.CONTAINER_TYPE);
        }
        return builder.create();
    }

    private boolean isContainerType(Type type) {
        // A subtype is a container when it is named Folder or when its id is 1; e.g. a subtype
        // with id 1 named Requirement is still tagged CONTAINER_TYPE.
        return "Folder".equals(type.getName()) || type.getId()
                .equals("1");
    }
}
