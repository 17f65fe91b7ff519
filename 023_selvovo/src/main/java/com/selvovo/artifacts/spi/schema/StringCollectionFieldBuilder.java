package com.selvovo.artifacts.spi.schema;

import com.google.common.reflect.TypeToken;
import com.selvovo.internal.artifacts.schema.constraint.MaxLengthConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.MaxLengthInBytesConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.StringContainsConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.StringIllegalCharactersConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.StringNoLineBreaksConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.StringStartsWithConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.UniqueValuesConfiguration;

import java.nio.charset.Charset;
import java.util.List;

/**
 * Builder for string collection fields.
 */
public class StringCollectionFieldBuilder extends FieldBuilder<List<String>, StringCollectionFieldBuilder> {

    /**
     * Every field built through this constructor starts with a UniqueValuesConfiguration, before any
     * element constraints are added.
     */
    StringCollectionFieldBuilder() {
        // The anonymous subclass keeps the generic List<String> type that erasure would otherwise
        // lose. It declares serialVersionUID because TypeToken is serializable.
        super(new TypeToken<List<String>>() {
            private static final long serialVersionUID = 1L;
        });
        constraint(new UniqueValuesConfiguration());
    }

    /**
     * Constraints come from copyOf through super, so the unique-values constraint is not added a
     * second time.
     */
    StringCollectionFieldBuilder(StringCollectionFieldBuilder copyOf) {
        super(copyOf);
    }

    /**
     * Adds a maxLength constraint to the elements in this collection field.
     * 
     * @return this builder
     * @see MaxLengthConfiguration#MaxLengthConfiguration(int)
     */
    public StringCollectionFieldBuilder maxLength(int maxLength) {
        return constraint(new MaxLengthConfiguration(maxLength));
    }

    /**
     * Adds a maxLengthInBytes constraint to the elements in this collection field.
     * 
     * @return this builder
     * @see MaxLengthInBytesConfiguration#MaxLengthInBytesConfiguration(int, Charset)
     */
    public StringCollectionFieldBuilder maxLengthInBytes(int maxLengthInBytes, Charset charset) {
        // The byte count depends on the charset. For example, "é" is 2 bytes in UTF-8 but 1 byte
        // in ISO-8859-1, so the same element can pass under one charset and fail under another.
        return constraint(new MaxLengthInBytesConfiguration(maxLengthInBytes, charset));
    }

    /**
     * Adds a startsWith constraint to the elements in this collection field.
     * 
     * @return this builder
     * @see StringStartsWithConfiguration#StringStartsWithConfiguration(String)
     */
    public StringCollectionFieldBuilder startsWith(String prefix) {
        return constraint(new StringStartsWithConfiguration(prefix));
    }

    /**
     * Adds a contains constraint to the elements in this collection field.
     * 
     * @return this builder
     * @see StringContainsConfiguration#StringContainsConfiguration(String)
     */
    public StringCollectionFieldBuilder contains(String content) {
        return constraint(new StringContainsConfiguration(content));
    }

    /**
     * Adds a illegalCharacters constraint to the elements in this collection field.
     * 
     * @param characters
     * @return this builder
     * @see StringIllegalCharactersConfiguration#StringIllegalCharactersConfiguration(String)
     */
    public StringCollectionFieldBuilder illegalCharacters(String characters) {
        return constraint(new StringIllegalCharactersConfiguration(characters));
    }

    /**
     * Sets a noLineBreaks constraint on the elements in this collection field.
     * 
     * @return this builder
     * @see StringNoLineBreaksConfiguration#StringNoLineBreaksConfiguration()
     */
    public StringCollectionFieldBuilder noLineBreaks() {
        constraint(new StringNoLineBreaksConfiguration());
        return this;
    }

    @Override
    public StringCollectionFieldBuilder copy() {
        // This goes through the copy constructor, so the copy does not get an extra unique-values
        // constraint.
        return new StringCollectionFieldBuilder(this);
    }
}
