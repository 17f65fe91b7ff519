/*
 * Resolves the artifact connector's brandings for the task framework. It picks a branding by id or
 * by a repository's brand-id property, lists the branding ids and serves icon streams. Every
 * lookup queries the artifact connector's listBrandings and getDefaultBranding again, so nothing
 * is cached here. A null or unknown id, or a missing repository or property, resolves to the
 * default branding. ConnectorException from image loading is rethrown as IOException to fit the
 * framework's stream signatures.
 */
package com.selvovo.internal.artifacts.bridge;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactConnectorBranding;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.internal.tasks.core.ITasksCoreConstants;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.spi.RepositoryConnectorBranding;

public class BridgeRepositoryConnectorBranding extends RepositoryConnectorBranding {
    /**
     * The bridge connector whose artifact connector is queried again on every call.
     */
    private final BridgeRepositoryConnector connector;

    public BridgeRepositoryConnectorBranding(BridgeRepositoryConnector connector) {
        this.connector = connector;
    }

    @Override
    public InputStream getBrandingImageData() throws IOException {
        // The framework's no-argument image hooks always serve the default branding, using its
        // ICON_16 and OVERLAY images.
        return getInputStreamChecked(getDefaultBranding(), ArtifactConnectorBranding.BrandingIcon.ICON_16);
    }

    @Override
    public InputStream getOverlayImageData() throws IOException {
        return getInputStreamChecked(getDefaultBranding(), ArtifactConnectorBranding.BrandingIcon.OVERLAY);
    }

    /**
     * Ids keep the artifact connector's order, with the default branding's id removed, so only
     * alternative brands are listed. Example: brandings with ids "d", "a" and "b", where "d" is
     * the default, give ["a", "b"].
     */
    public List<String> getBrands() {
        return FluentIterable.from(getArtifactConnector().listBrandings())
                .transform(brandingToId())
                .filter(filterDefault())
                .toList();
    }

    public @Nullable
    String getConnectorLabel(String brandingId) {
        // A null or unknown id falls back to the default branding's label through brandingFor.
        ArtifactConnectorBranding branding = brandingFor(brandingId);
        return branding.getConnectorLabel();
    }

    public @Nullable InputStream getBrandingImageData(@NonNull String brandingId) throws IOException {
        ArtifactConnectorBranding branding = brandingFor(brandingId);
        return getInputStreamChecked(branding, ArtifactConnectorBranding.BrandingIcon.ICON_16);
    }

    public @Nullable InputStream getOverlayImageData(@NonNull String brandingId) throws IOException {
        ArtifactConnectorBranding branding = brandingFor(brandingId);
        return getInputStreamChecked(branding, ArtifactConnectorBranding.BrandingIcon.OVERLAY);
    }

    public ArtifactConnectorBranding brandingFor(@Nullable TaskRepository repository) {
        if (repository != null) {
            // A repository without a brand-id property yields a null id, which also resolves to
            // the default branding.
            String brandingId = repository.getProperty(ITasksCoreConstants.PROPERTY_BRAND_ID);
            return brandingFor(brandingId);
        } else {
            return getDefaultBranding();
        }
    }

    public ArtifactConnectorBranding brandingFor(@Nullable String brandingId) {
        if (brandingId != null) {
            // Returns the first branding whose id equals brandingId, so any later duplicate is
            // never reached.
            Optional<ArtifactConnectorBranding> branding = FluentIterable.from(getArtifactConnector()
                    .listBrandings())
                    .firstMatch(matchId(brandingId));
            if (branding.isPresent()) {
                return branding.get();
            }
        }
        return getDefaultBranding();
    }

    /**
     * Wraps ConnectorException in an IOException with the original kept as its cause, so stream
     * callers deal with a single exception type.
     */
    public InputStream getInputStreamChecked(ArtifactConnectorBranding branding, ArtifactConnectorBranding.BrandingIcon icon) throws IOException {
        try {
            return branding.getImageData(icon);
        } catch (ConnectorException e) {
            throw new IOException(e);
        }
    }

    private ArtifactConnector getArtifactConnector() {
        return connector.getArtifactConnector();
    }

    private ArtifactConnectorBranding getDefaultBranding() {
        return getArtifactConnector().getDefaultBranding();
    }

    private Predicate<ArtifactConnectorBranding> matchId(String brandingId) {
        return new Predicate<ArtifactConnectorBranding>() {
            @Override
            public boolean apply(@Nullable ArtifactConnectorBranding input) {
                // A null entry never matches.
                if (input != null && brandingId.equals(input.getId())) {
                    return true;
                }
                return false;
            }
        };
    }

    private Function<ArtifactConnectorBranding, String> brandingToId() {
        return new Function<ArtifactConnectorBranding, String>() {
            @Override
            public String apply(@Nullable ArtifactConnectorBranding input) {
                // A null branding throws NullPointerException instead of producing a null id.
                return Preconditions.checkNotNull(input).getId();
            }

        };
    }

    private Predicate<String> filterDefault() {
        return new Predicate<String>() {
            @Override
            public boolean apply(@Nullable String input) {
                // The default branding is fetched again for every id that is tested.
                return !getDefaultBranding().getId().equals(input);
            }
        };
    }

}
