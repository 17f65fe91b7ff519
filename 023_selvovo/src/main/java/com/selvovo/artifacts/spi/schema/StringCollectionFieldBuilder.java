package com.selvovo.artifacts.spi.schema;

import com.google.common.reflect.TypeToken;
import com.selvovo.internal.artifacts.validation.CollectionElementConstraint;
import com.selvovo.internal.artifacts.validation.StringContainsConstraint;
import com.selvovo.internal.artifacts.validation.StringIllegalCharactersConstraint;
import com.selvovo.internal.artifacts.validation.StringMaxLengthConstraint;
import com.selvovo.internal.artifacts.validation.StringMaxLengthInBytesConstraint;
import com.selvovo.internal.artifacts.validation.StringNoLineBreaksConstraint;
import com.selvovo.internal.artifacts.validation.StringStartsWithConstraint;
import com.selvovo.internal.artifacts.validation.UniqueValuesConstraint;

import java.nio.charset.Charset;
import java.util.List;

/**
 * Builder for string collection fields.
 */
public class StringCollectionFieldBuilder extends FieldBuilder<List<String>, StringCollectionFieldBuilder> {

    /**
     * Every field built through this constructor starts with a UniqueValuesConstraint, before any
     * element constraints are added.
     */
    StringCollectionFieldBuilder() {
        // The anonymous subclass keeps the generic List<String> type that erasure would otherwise
        // lose. It declares serialVersionUID because TypeToken is serializable.
        super(new TypeToken<List<String>>() {
            private static final long serialVersionUID = 1L;
        });
        constraint(new UniqueValuesConstraint<String>());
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
     * @see StringMaxLengthConstraint#StringMaxLengthConstraint(int)
     */
    public StringCollectionFieldBuilder maxLength(int maxLength) {
        // Wrapping in CollectionElementConstraint applies the string rule to each element rather
        // than to the list.
        return constraint(new CollectionElementConstraint<String>(new StringMaxLengthConstraint(maxLength)));
    }

    /**
     * Adds a maxLengthInBytes constraint to the elements in this collection field.
     * 
     * @return this builder
     * @see StringMaxLengthInBytesConstraint#StringMaxLengthInBytesConstraint(int, Charset)
     */
    public StringCollectionFieldBuilder maxLengthInBytes(int maxLengthInBytes, Charset charset) {
        // The byte count depends on the charset. For example, "é" is 2 bytes in UTF-8 but 1 byte
        // in ISO-8859-1, so the same element can pass under one charset and fail under another.
        return constraint(new CollectionElementConstraint<String>(new StringMaxLengthInBytesConstraint(
                maxLengthInBytes, charset)));
    }

    /**
     * Adds a startsWith constraint to the elements in this collection field.
     * 
     * @return this builder
     * @see StringStartsWithConstraint#StringStartsWithConstraint(String)
     */
    public StringCollectionFieldBuilder startsWith(String prefix) {
        return constraint(new CollectionElementConstraint<String>(new StringStartsWithConstraint(prefix)));
    }

    /**
     * Adds a contains constraint to the elements in this collection field.
     * 
     * @return this builder
     * @see StringContainsConstraint#StringContainsConstraint(String)
     */
    public StringCollectionFieldBuilder contains(String content) {
        return constraint(new CollectionElementConstraint<String>(new StringContainsConstraint(content)));
    }

    /**
     * Adds a illegalCharacters constraint to the elements in this collection field.
     * 
     * @param characters
     * @return this builder
     * @see StringIllegalCharactersConstraint#StringIllegalCharactersConstraint(String)
     */
    public StringCollectionFieldBuilder illegalCharacters(String characters) {
        return constraint(new CollectionElementConstraint<String>(new StringIllegalCharactersConstraint(characters)));
    }

    /**
     * Sets a noLineBreaks constraint on the elements in this collection field.
     * 
     * @return this builder
     * @see StringNoLineBreaksConstraint#StringNoLineBreaksConstraint()
     */
    public StringCollectionFieldBuilder noLineBreaks() {
        constraint(new CollectionElementConstraint<String>(new StringNoLineBreaksConstraint()));
        return this;
    }

    @Override
    public StringCollectionFieldBuilder copy() {
        // This goes through the copy constructor, so the copy does not get an extra unique-values
        // constraint.
        return new StringCollectionFieldBuilder(this);
    }
}
