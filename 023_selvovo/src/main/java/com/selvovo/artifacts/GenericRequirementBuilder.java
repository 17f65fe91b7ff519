package com.selvovo.artifacts;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.internal.artifacts.GenericRequirement;

public class GenericRequirementBuilder {
    private final String message;

    GenericRequirementBuilder(String message) {
        // The message is required and checked here, not at create().
        this.message = checkNotNull(message, "Must provide a message");
    }

    /**
     * create a generic requirement with the previously set message.
     *
     * @return the requirement
     */
    public ConnectorRequirement<Void> create() {
        return new GenericRequirement(message);
    }

}
