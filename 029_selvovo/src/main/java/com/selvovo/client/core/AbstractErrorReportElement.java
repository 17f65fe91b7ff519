package com.selvovo.client.core;

import java.io.File;
import java.util.List;
import java.util.Map;

public abstract class AbstractErrorReportElement {

    public abstract String getName();

    /**
     * Returning null or an empty list adds no files; only a non-empty list is exported.
     */
    public List<File> getFiles() {
        return null;
    }

    public Map<String, String> getStrings() {
        return null;
    }

    /**
     * Returns null if element should be included at the root of the report.
     */
    public abstract String getDirectoryName();

    /**
     * Called only when every element exported without error.
     */
    public void reportCreated() {

    }
}
