package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rrc.options.RrcListConfigurationOptions;

import java.net.URI;

/**
 * Helper class that takes a Resource URI and adds the resource URI of the currently configured Configuration Template
 * in the form of a query parameter, unless no configuration applies.
 * 
 */
public class RrcResourceLocation {

    private final ValueWithLabel configurationTemplate;

    public RrcResourceLocation(ValueWithLabel configurationTemplate) {
        this.configurationTemplate = configurationTemplate;
    }

    public URI convert(OslcResource resource) {
        // With NOT_APPLICABLE the resource URI is returned unchanged.
        if (RrcListConfigurationOptions.NOT_APPLICABLE.equals(configurationTemplate)) {
            return URI.create(resource.getURI());
        } else {
            StringBuilder location = appendConfiguration(resource.getURI());
            return URI.create(location.toString());
        }
    }

    private StringBuilder appendConfiguration(String resourceUri) {
        StringBuilder location = new StringBuilder(resourceUri);
        // "r?a=1" becomes "r?a=1&oslc_config.context=<template uri>"; "r" becomes
        // "r?oslc_config.context=<template uri>".
        location.append(resourceUri.contains("?") ? '&' : '?');
        location.append("oslc_config.context");
        location.append('=');
        location.append(configurationTemplate.getProperty("com.selvovo.connector.ibm.oslc.resourceUri"));
        return location;
    }

}
