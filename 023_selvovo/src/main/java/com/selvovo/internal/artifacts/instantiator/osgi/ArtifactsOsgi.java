package com.selvovo.internal.artifacts.instantiator.osgi;

import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkUtil;

/**
 * Utility methods for accessing OSGi bundle information in the case that OSGi is available.
 */
public class ArtifactsOsgi {

    /**
     * Bundles whose manifest has this header are fragments, and getInstalledBundles drops them.
     */
    private static final String OSGI_FRAGMENT_HOST_HEADER = "Fragment-Host";
    // The bundle containing this class, unless replaced via setArtifactBundle; null outside of OSGi.
    @Nullable
    private static Bundle artifactBundle = FrameworkUtil.getBundle(ArtifactsOsgi.class);

    /**
     * Indicate whether or not OsgiArtifacts is applicable.
     *
     * @return true iff OSGi is accessible.
     */
    public static boolean isApplicable() {
        return artifactBundle != null;
    }

    /**
     * Set the bundle used to retrieve {@link ArtifactsOsgi} info. By default, the bundle containing this class is
     * used if available.
     *
     * @param newBundle
     *            the bundle to use
     */
    static void setArtifactBundle(Bundle newBundle) {
        // This is static, so it changes the bundle for every ArtifactsOsgi instance, and it makes
        // isApplicable() return true.
        artifactBundle = newBundle;
    }

    /**
     * Get the installed bundles, excluding the system bundle.
     */
    List<Bundle> getCommonBundles() {
        return getInstalledBundles().stream().filter(b -> !isSystemBundle(b)).collect(Collectors.toList());
    }

    /**
     * 
     * @return all of the installed bundles, subject to the following filters:
     *         <br/>
     *         excluding bundles in an uninstalled state
     *         <br/>
     *         excluding fragment bundles.
     */
    public List<Bundle> getInstalledBundles() {
        // Each call queries the framework afresh, starting the bundle first if needed; uninstalled
        // bundles and fragments are dropped.
        return Arrays.asList(getContext().getBundles()).stream()
                .filter(b -> b.getState() != Bundle.UNINSTALLED)
                .filter(b -> b.getHeaders().get(OSGI_FRAGMENT_HOST_HEADER) == null)
                .collect(Collectors.toList());
    }

    /**
     * Get the bundle on which operations will be performed.
     */
    @Nullable
    Bundle getBundle() {
        return artifactBundle;
    }

    /**
     * Get the OSGi framework {@link BundleContext} to use.
     *
     * @return the {@link BundleContext}. If necessary this call will activate the {@link Bundle} associated (as
     *         returned by {@link #getBundle()}).
     * @throws IllegalStateException
     *             If the bundle returned by {@link #getBundle()} could not be started.
     */
    BundleContext getContext() {
        ensureHasContext();
        // Order matters: a bundle that is not starting, active or stopping has no BundleContext,
        // so start() has to run first.
        return Preconditions.checkNotNull(getBundle()).getBundleContext();
    }

    private void ensureHasContext() {
        // Outside OSGi this throws NullPointerException, not the IllegalStateException documented
        // on getContext.
        Bundle bundle = Preconditions.checkNotNull(getBundle());
        try {
            // start() returns at once when the bundle is already active, so calling it on every
            // context lookup does no extra work.
            bundle.start();
        } catch (BundleException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean isSystemBundle(Bundle b) {
        // Id 0 is always the system bundle in OSGi.
        return b.getBundleId() == 0L;
    }

}
