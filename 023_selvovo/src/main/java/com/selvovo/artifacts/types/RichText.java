package com.selvovo.artifacts.types;

import com.google.common.base.CharMatcher;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.annotations.NoExtend;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents a chunk of (possibly) rich content with a specified media type.
 */
@NoExtend
public class RichText {
    private final String content;
    private final MediaType mediaType;

    /**
     * Creates a new RichText instance
     * 
     * @param content
     *            the rich content (may be {@code null})
     * @param mediaType
     *            the type of content provided (must not be {@code null})
     */
    RichText(@Nullable String content, MediaType mediaType) {
        // Null content becomes the empty string, so getContent never returns null.
        this.content = Strings.nullToEmpty(content);
        this.mediaType = Preconditions.checkNotNull(mediaType, "Must provide a mediaType");
        // Wildcard media types are rejected, so every instance names a concrete content type.
        Preconditions.checkArgument(!mediaType.hasWildcard(), "Cannot instantiate RichText with wildcard MediaType");
    }

    /**
     * Creates a new RichText instance
     * 
     * @param content
     *            the rich content (may be {@code null})
     * @param mediaType
     *            the type of content provided (must not be {@code null})
     */
    public static RichText create(@Nullable String content, MediaType mediaType) {
        return new RichText(content, mediaType);
    }

    /**
     * Creates a new RichText instance that uses the {@link MediaType#TEXT_PLAIN} media type
     * 
     * @param content
     *            the text content (may be {@code null})
     * @return the new RichText
     */
    public static RichText createTextPlain(@Nullable String content) {
        return create(content, MediaType.TEXT_PLAIN);
    }

    /**
     * Returns the actual content. If {@link #isEmpty()} then this may return an empty or whitespace-only string.
     * 
     * @return the actual content, never {@code null}.
     */
    public String getContent() {
        return content;
    }

    /**
     * Returns true if the content is empty or only whitespace, false otherwise
     * 
     * @return whether the content is empty or not
     */
    public boolean isEmpty() {
        // Whitespace-only content such as " \n" counts as empty, although getContent still returns
        // it unchanged.
        return content.isEmpty() || CharMatcher.whitespace().matchesAllOf(content);
    }

    /**
     * Returns the type of this content
     * 
     * @return the MediaType describing this content (never {@code null})
     */
    public MediaType getMediaType() {
        return mediaType;
    }

    @Override
    public int hashCode() {
        // Hashes the content only; equal instances always share their content, so this agrees with
        // equals.
        return content.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj instanceof RichText) {
            RichText other = (RichText) obj;
            // Equality is exact. Content that differs only in whitespace, or the same content with
            // another media type, is unequal.
            return other.content.equals(content) && other.mediaType.equals(mediaType);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(RichText.class).add("mediaType", mediaType).add("content", content)
                .toString();
    }
}
