package com.selvovo.artifacts;

/**
 * Factory for new connector requirements. Each factory will create a builder
 * for the requirement, which will allow configuring the requirement.
 */
public class ConnectorRequirements {

    /**
     * Create a new zip-file requirement
     */
    public static ZipFileRequirementBuilder newZipFileRequirement(String message) {
        // Each call returns a new builder. The message describes the functionality that needs the
        // input.
        return new ZipFileRequirementBuilder(message);
    }

    /**
     * Create a new requirement for a human-readable string used to specify a
     * file name or file pattern.
     * 
     * @param message
     *            a human-readable message that describes the unit of
     *            functionality requiring this input.
     * @param fileName
     *            the file name or file pattern.
     */
    public static FileRequirementBuilder newFileRequirement(String message, String fileName) {
        return new FileRequirementBuilder(message, fileName);
    }

    /**
     * Create a requirement for a generic string value.
     */
    public static GenericRequirementBuilder newGenericRequirement(String message) {
        return new GenericRequirementBuilder(message);
    }

    /**
     * Create a system requirement builder, which can build a requirement for
     * one or more types.
     */
    public static SystemRequirementsBuilder newSystemRequirements() {
        return new SystemRequirementsBuilder();
    }

    /**
     * Holds only static factories, so it is never instantiated.
     */
    private ConnectorRequirements() {
        // no construction
    }
}
