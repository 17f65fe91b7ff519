package com.selvovo.artifacts.partial;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.internal.artifacts.partial.EntireArtifactProfile;

/**
 * Builder for {@link EntireArtifactProfile}. The builder is configuration-free: the builder returns all fields.
 * 
 * @see AllowListArtifactProfileBuilder
 * @see BlockListArtifactProfileBuilder
 * @see ArtifactProfile
 */
@NoExtend
public class EntireArtifactProfileBuilder {

    /**
     * Constructs a new builder.
     */
    EntireArtifactProfileBuilder() {

    }

    /**
     * Create a new {@link EntireArtifactProfile}.
     * 
     * @return a new {@link EntireArtifactProfile}
     */
    public ArtifactProfile create() {
        // Takes no schemas or settings, so every call returns an equivalent new profile.
        return new EntireArtifactProfile();
    }
}
