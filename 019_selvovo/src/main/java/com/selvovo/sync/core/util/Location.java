/*
 * Copies line, column, offset and identifiers out of a StAX location or a JAXB validation event
 * locator into final fields. The position stays readable after the source object changes or is
 * discarded, and it is exposed again through the StAX Location interface.
 */
package com.selvovo.sync.core.util;

import javax.xml.bind.ValidationEventLocator;

/**
 * A position in a configuration file, kept after the parser that reported it is gone.
 */
public class Location implements javax.xml.stream.Location {

    private final int lineNumber;

    private final int columnNumber;

    private final int characterOffset;

    private final String publicId;

    private final String systemId;

    public Location(javax.xml.stream.Location location) {
        this.lineNumber = location.getLineNumber();
        this.columnNumber = location.getColumnNumber();
        this.characterOffset = location.getCharacterOffset();
        this.publicId = location.getPublicId();
        this.systemId = location.getSystemId();
    }

    public Location(ValidationEventLocator locator) {
        this.lineNumber = locator.getLineNumber();
        this.columnNumber = locator.getColumnNumber();
        this.characterOffset = locator.getOffset();
        // A JAXB locator has no public id, so it is always null here; the locator's URL, when
        // present, becomes the system id in string form.
        this.publicId = null;
        this.systemId = locator.getURL() == null ? null : locator.getURL().toString();
    }

    @Override
    public int getLineNumber() {
        return lineNumber;
    }

    @Override
    public int getColumnNumber() {
        return columnNumber;
    }

    @Override
    public int getCharacterOffset() {
        return characterOffset;
    }

    @Override
    public String getPublicId() {
        return publicId;
    }

    @Override
    public String getSystemId() {
        return systemId;
    }

    @Override
    public String toString() {
        return "line " + lineNumber + ", column " + columnNumber;
    }
}
