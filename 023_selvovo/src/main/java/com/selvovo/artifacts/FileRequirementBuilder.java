/*
 * Checks at construction that a message and file name are given, then turns them into a
 * requirement whose value is an InputStream.
 */
package com.selvovo.artifacts;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.internal.artifacts.FileRequirement;

import java.io.InputStream;

public class FileRequirementBuilder {

    private final String message;
    private final String fileName;

    FileRequirementBuilder(String message, String fileName) {
        this.message = checkNotNull(message, "Must provide a message");
        this.fileName = checkNotNull(fileName, "Must provide a file name");
    }

    /**
     * Each call builds a new FileRequirement from the same two stored values.
     */
    public ConnectorRequirement<InputStream> create() {
        return new FileRequirement(message, fileName);
    }
}
