package com.selvovo.internal.artifacts.loader.osgi;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkUtil;

/**
 * Provides access to {@link Bundle bundles} regarded as "common" to all Connectors.
 * <p>
 * System bundles (and their {@link Bundle#getSymbolicName() symbolic name}-unique provider bundles) are excluded from
 * the set bundles provided by this type. The <strong>system bundle</strong> is the OSGi framework runtime (e.g.
 * Felix's or Equinox). The symbolic name-unique provider bundles are fragments hosted by the OSGi framework runtime.
 */
public class ArtifactsOsgi {

	private static final String OSGI_FRAGMENT_HOST_HEADER = "Fragment-Host";

	/**
	 * This class' {@link Bundle}.
	 */
	@Nullable
	private static Bundle artifactBundle = FrameworkUtil.getBundle(ArtifactsOsgi.class);

	/**
	 * Tests whether this {@link Bundle} is a member of an OSGi runtime or not.
	 */
	public static boolean isApplicable() {
		// Note: avoid Preconditions.checkNotNull(...)
		return (artifactBundle != null);
	}

	/**
	 * Replaces the bundle for all instances at once, because the field is static.
	 */
	static void setArtifactBundle(Bundle newBundle) {
		artifactBundle = newBundle;
	}

	// ******************************
	// COMMON "BUNDLES" TO ALL
	// ******************************

	List<Bundle> getCommonBundles() {
		// Only the bundle with ID 0 is dropped. Other framework-provided bundles stay in the list.
		List<Bundle> allInstalledBundles = getInstalledBundles();
		return FluentIterable.from(allInstalledBundles).filter(new Predicate<Bundle>() {
			@Override
			public boolean apply(@Nullable Bundle input) {
				return !isSystemBundle(Preconditions.checkNotNull(input));
			}
		}).toList();
	}

	/**
	 * Obtains {@link Bundle}s that are beyond the merely installed state and are not fragments.
	 */
	List<Bundle> getInstalledBundles() {
		// getContext starts this bundle first. Bundles still in the INSTALLED (unresolved) state
		// are dropped. Fragments, recognised by a Fragment-Host header, are dropped too.
		List<Bundle> allBundles = Arrays.asList(getContext().getBundles());
		return FluentIterable.from(allBundles).filter(new Predicate<Bundle>() {

			@Override
			public boolean apply(@Nullable Bundle input) {
				return Preconditions.checkNotNull(input).getState() != Bundle.INSTALLED;
			}

		}).filter(new Predicate<Bundle>() {

			@Override
			public boolean apply(@Nullable Bundle input) {
				return !isFragment(Preconditions.checkNotNull(input));
			}

			boolean isFragment(Bundle bundle) {
				return (bundle.getHeaders().get(OSGI_FRAGMENT_HOST_HEADER) != null);
			}
		}).toList();
	}

	// ******************************
	// UTILITIES
	// ******************************

	/**
	 * @return the OSGi {@link Bundle} for this Bundle; or <code>null</code> if this Bundle is not associated with OSGi.
	 */
	@Nullable
	Bundle getBundle() {
		// Note: must not Preconditions.checkNotNull(bundle)
		return artifactBundle;
	}

	/**
	 * Throws NullPointerException outside OSGi; call only when isApplicable() is true.
	 */
	BundleContext getContext() {
		ensureHasContext();
		return Preconditions.checkNotNull(getBundle()).getBundleContext();
	}

	private void ensureHasContext() {
		Bundle bundle = Preconditions.checkNotNull(getBundle());
		try {
			// A bundle's context exists only while it is starting, active or stopping, so the
			// bundle is started first. Starting an already active bundle has no effect.
			bundle.start();
		} catch (BundleException e) {
			// Turns the checked exception into an unchecked one, so callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Tests whether the specified {@link Bundle} is a system bundle.
	 * <p>
	 * The <i>system</i> bundle is the OSGi framework runtime (e.g. Felix's or Equinox). Technically, the system bundle
	 * is defined as the bundle with an ID of 0; so the check is implemented as such.
	 * 
	 */
	private boolean isSystemBundle(Bundle bundle) {
		// Note: we cannot compare with bundle.getSymbolicName() since symbolic
		// names can be used by more than one bundle (e.g. fragment and its host).
		return (bundle.getBundleId() == 0);
	}
}
