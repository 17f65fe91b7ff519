package com.selvovo.internal.artifacts.loader.osgi;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.osgi.util.ManifestElement;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * {@link ClassLoader} implementation that selects {@link Bundle}s by symbolic name and package name to be eligible for
 * {@link #findClass(String) class resolving}. This class loader is needed for OSGi settings to enforce a set of
 * compatible versions for the Artifacts bundles provided by OSGi framework.
 * 
 */
class OsgiBundleMappingClassLoader extends ClassLoader {
	
	private static final String OSGI_HEADER_IMPORT_PACKAGE = "Import-Package";
	private static final String OSGI_HEADER_EXPORT_PACKAGE = "Export-Package";
	private static final String OSGI_HEADER_REQUIRE_BUNDLE = "Require-Bundle";

	private static final String SDK_BUNDLE_SYMBOLIC_NAME_PREFIX = "com.selvovo.artifacts";
	private static final String BRIDGE_BUNDLE_SYMBOLIC_NAME_PREFIX = "com.selvovo.artifacts.bridge";
	private static final String WIKITEXT_BUNDLE_SYMBOLIC_NAME = "org.eclipse.mylyn.wikitext";

	private static final Set<String> FILTERED_ARTIFACTS_BUNDLE_SYMBOLIC_NAMES = ImmutableSet.of(
			"com.selvovo.artifacts.persistence", //
			"com.selvovo.artifacts.serialization", //
			"com.selvovo.artifacts.toolkit");

	/**
	 * Maps each exported package name to one bundle. The map is immutable after construction, so
	 * findClass reads it without locking.
	 */
	private final Map<String, Bundle> packageNameToBundle;

	/**
	 * Instantiates an OSGi class loader backed on a list of {@link Bundle bundles} to be used to search for classes.
	 * <p>
	 * The looked-up {@link Bundle}s must be the ones that apply for the current running OSGi framework. So, for example
	 * if {@link OsgiBundleMappingClassLoader} used in a Felix-based runtime, it must provide the list of
	 * {@link Bundle}s found in Felix runtime. The list is determined by the user of this class; see
	 * {@link #connectorApplicableBundles(List)} for the bundles that are actually used.
	 * 
	 * 
	 * @param parent
	 *            the parent {@link ClassLoader}
	 * 
	 * @param bundles
	 *            the {@link Bundle}s to use to resolve packages.
	 */
	public OsgiBundleMappingClassLoader(ClassLoader parent, List<Bundle> bundles) {
		super(parent);
		// The mapping is built once, so bundles installed or updated later are never seen by this
		// loader.
		this.packageNameToBundle = mapBundlesByPackageName(Preconditions.checkNotNull(bundles));
	}

	/**
	 * Creates a mapping of package name to backing {@link Bundle}.
	 * <p>
	 * The package name and bundle values are wrapped by an {@link ImmutableMap} object to obtain an immutable snapshot
	 * of the mapping between package names and backing {@link Bundle}s.
	 */
	private Map<String, Bundle> mapBundlesByPackageName(List<Bundle> bundles) {

		// index the applicable bundles by symbolic name
		Map<String, Bundle> bundleBySymbolicName = new HashMap<String, Bundle>();
		// connectorApplicableBundles already keeps one bundle per symbolic name, so this put never
		// replaces an entry.
		for (Bundle bundle : connectorApplicableBundles(bundles)) {
			String symbolicName = bundle.getSymbolicName();
			bundleBySymbolicName.put(symbolicName, bundle);
		}

		// now we create the immutable map
		Map<String, Bundle> bundleByPackageName = new HashMap<String, Bundle>();
		for (Bundle bundle : bundleBySymbolicName.values()) {
			for (String packageName : exportedPackages(bundle)) {
				// When two applicable bundles export the same package, the one visited last wins.
				// HashMap iteration order decides which one that is.
				bundleByPackageName.put(packageName, bundle);
			}
		}
		return ImmutableMap.copyOf(bundleByPackageName);
	}

	/**
	 * Find bundles that must be considered for connector loading. These bundles include SDK bundles, WikiText bundles
	 * and the bundles they depend on (required bundles and bundles exporting imported packages); only the bundle with
	 * the <em>highest</em> version is kept for each symbolic name.
	 * 
	 * @param allBundles
	 *            a {@link List} of all {@link Bundle}s provided by the OSGi framework runtime.
	 * 
	 * @return the list of {@link Bundle}s to be placed in the connector class loader default search path.
	 */
	static Set<Bundle> connectorApplicableBundles(List<Bundle> allBundles) {
		Map<String, Bundle> applicableBundles = new HashMap<String, Bundle>();
		for (Bundle bundle : allBundles) {
			if (isConnectorApplicableBundle(bundle)) {
				// Ties keep the bundle passed in, so on equal versions the later one in allBundles
				// wins.
				addBundleWithHighestVersion(applicableBundles, bundle); // the
																		// "base"
																		// applicable
																		// bundle

				// we always add the dependency bundles, but only if they are the most recent version
				for (Bundle dependency : dependencies(bundle, allBundles)) {
					// Dependencies are followed one level only; dependencies of a dependency are
					// not added. They are looked up in allBundles, so they need not be applicable
					// bundles themselves. A missing provider ends the whole scan with
					// NullPointerException.
					addBundleWithHighestVersion(applicableBundles, dependency);
				}
			}
		}
		return ImmutableSet.copyOf(applicableBundles.values());
	}

	static boolean isConnectorApplicableBundle(Bundle candidate) {
		String symbolicName = candidate.getSymbolicName();
		// For example, "com.selvovo.artifacts.core" and "org.eclipse.mylyn.wikitext.core" are
		// applicable, but "com.selvovo.artifacts.toolkit" is not.
		if (isApplicableArtifactsBundle(symbolicName) || isApplicableWikiTextBundle(symbolicName)) {
			return true;
		} else {
			return false;
		}
	}

	static boolean isApplicableArtifactsBundle(String symbolicName) {
		// This must run before the SDK prefix check, because the bridge prefix itself starts with
		// the SDK prefix.
		if (symbolicName.startsWith(BRIDGE_BUNDLE_SYMBOLIC_NAME_PREFIX)) {
			return false;
		}
		if (FILTERED_ARTIFACTS_BUNDLE_SYMBOLIC_NAMES.contains(symbolicName)) {
			return false;
		}
		// This is a plain prefix test, so "com.selvovo.artifactsx" passes as well.
		return (symbolicName.startsWith(SDK_BUNDLE_SYMBOLIC_NAME_PREFIX));
	}

	static boolean isApplicableWikiTextBundle(String symbolicName) {
		boolean wikiTextBundle = symbolicName.startsWith(WIKITEXT_BUNDLE_SYMBOLIC_NAME);
		if (wikiTextBundle) {
			// "org.eclipse.mylyn.wikitext.core" and "org.eclipse.mylyn.wikitext.core.util" pass.
			// "org.eclipse.mylyn.wikitext.core.osgi" and "org.eclipse.mylyn.wikitext.ui" fail.
			if (symbolicName.endsWith(".core") || symbolicName.contains(".core.")) { // core
																						// bundles
				if (!symbolicName.endsWith(".osgi") && !symbolicName.endsWith(".ant")) { // no
																							// OSGi
																							// bundles
					return true;
				}
			}
		}
		return false;
	}

	// ******************************
	// STATIC MEMBERS
	// ******************************

	/**
	 * Puts the specified {@link Bundle} on the specified map, unless the map already holds a bundle with the same
	 * symbolic name and a higher version
	 * 
	 * @param bundlesBySymbolicName
	 * @param bundle
	 */
	static void addBundleWithHighestVersion(Map<String, Bundle> bundlesBySymbolicName, Bundle bundle) {
		// On equal versions the incoming bundle replaces the stored one, since
		// bundleWithHighestVersion returns its first argument on a tie.
		bundlesBySymbolicName.put(bundle.getSymbolicName(),
				bundleWithHighestVersion(bundle, bundlesBySymbolicName.get(bundle.getSymbolicName())));
	}

	static List<Bundle> dependencies(Bundle bundle, List<Bundle> allBundles) {
		List<Bundle> dependencies = new ArrayList<Bundle>();
		dependencies.addAll(requiredBundles(bundle, allBundles));
		dependencies.addAll(importedBundles(bundle, allBundles));
		return dependencies;
	}

	private static List<Bundle> importedBundles(Bundle bundle, List<Bundle> allBundles) {
		List<Bundle> dependencies = new ArrayList<Bundle>();
		// A missing header gives null, which symbolicNames turns into an empty list.
		String importPackageHeader = (String) bundle.getHeaders().get(OSGI_HEADER_IMPORT_PACKAGE);
		for (String importedPackage : symbolicNames(importPackageHeader)) {

			// in this case, we need to find the bundle that exports the current package
			// Only most-recent version required to load connectors
			dependencies.add(bundleWithExportedPackage(allBundles, importedPackage));
		}
		return dependencies;
	}

	private static List<Bundle> requiredBundles(Bundle bundle, List<Bundle> allBundles) {
		List<Bundle> dependencies = new ArrayList<Bundle>();
		String requireBundleHeader = (String) bundle.getHeaders().get(OSGI_HEADER_REQUIRE_BUNDLE);
		for (String requiredBundleSymbolicName : symbolicNames(requireBundleHeader)) {

			// in this case, we need to find the bundle with the given symbolic name
			// Only most-recent version required to load connectors
			dependencies.add(bundleWithSymbolicName(allBundles, requiredBundleSymbolicName));
		}
		return dependencies;
	}

	/**
	 * Obtains a list of symbolic names to {@link Bundle}s.
	 * <p>
	 * OSGi headers such as <tt>Require-Bundle</tt> and <tt>Export-Package</tt>; contain a list of symbolic names
	 * separated by commas (as well as extra metadata for each name see the {@link ManifestElement} class). This method
	 * converts this list raw string value (i.e. the header value) into a list of Strings
	 */
	static List<String> symbolicNames(@Nullable String headerValue) {
		try {
			// the header name is passed only for error messaging purposes
			ManifestElement[] elements = ManifestElement.parseHeader("HeaderName", headerValue);
			if (elements == null) {
				return Collections.<String> emptyList();
			}
			return FluentIterable.from(Arrays.asList(elements)).transform(new Function<ManifestElement, String>() {

				@Override
				public String apply(@Nullable ManifestElement input) {
					// Only the element's value is kept. For example, "org.foo;version=1.0" yields
					// "org.foo".
					return Preconditions.checkNotNull(input).getValue();
				}

			}).toList();
		} catch (BundleException e) {
			throw Throwables.propagate(e);
		}
	}

	/**
	 * Returns the bundle with the highest version that exports the given package.
	 */
	private static Bundle bundleWithExportedPackage(List<Bundle> allBundles, String packageName) {
		Bundle matchedBundle = null;
		for (Bundle bundle : allBundles) {
			if (exportedPackages(bundle).contains(packageName)) {
				matchedBundle = bundleWithHighestVersion(bundle, matchedBundle);
			}
		}
		// Throws NullPointerException with this message when no bundle in allBundles exports the
		// package.
		return Preconditions.checkNotNull(matchedBundle, "Expected bundle exporting package %s", packageName);
	}

	/**
	 * Returns the bundle with the highest version that has the given symbolic name.
	 */
	private static Bundle bundleWithSymbolicName(List<Bundle> allBundles, String requiredBundleSymbolicName) {
		Bundle matchedBundle = null;
		for (Bundle bundle : allBundles) {
			if (bundle.getSymbolicName().equals(requiredBundleSymbolicName)) {
				matchedBundle = bundleWithHighestVersion(bundle, matchedBundle);
			}
		}
		return Preconditions.checkNotNull(matchedBundle, "Expected bundle with symbolic name %s",
				requiredBundleSymbolicName);
	}

	/**
	 * Returns the {@link Bundle} with the <em>highest</em> version between the specified bundles. If the second
	 * bundle is <code>null</code> then the first is returned.
	 */
	static Bundle bundleWithHighestVersion(Bundle bundle, @Nullable Bundle otherBundle) {
		if (otherBundle == null) {
			return bundle;
		}
		// When the versions are equal, the first argument is returned.
		if (bundle.getVersion().compareTo(otherBundle.getVersion()) < 0) {
			return otherBundle;
		}
		return bundle;
	}

	/**
	 * Returns the packages listed in the bundle's export header.
	 */
	private static Set<String> exportedPackages(Bundle bundle) {
		ImmutableSet.Builder<String> builder = ImmutableSet.builder();
		String exportPackagesHeader = (String) bundle.getHeaders().get(OSGI_HEADER_EXPORT_PACKAGE);
		builder.addAll(symbolicNames(exportPackagesHeader));
		return builder.build();
	}

	// ******************************
	// OVERRIDEN METHODS
	// ******************************

	@Override
	protected Class<?> findClass(@Nullable String name) throws ClassNotFoundException {
		// resolve the class by delegating to the bundle exporting its package
		String className = Preconditions.checkNotNull(name);
		String packageName = toPackageName(className);
		Bundle bundle = packageNameToBundle.get(packageName);
		if (bundle != null) {
			// There is no fallback: if this bundle cannot load the class, no other bundle is
			// tried. findClass is reached only after the parent loader has failed.
			return bundle.loadClass(className);
		}
		throw new ClassNotFoundException(className);
	}

	String toPackageName(String classOrPackageName) {
		int indexOfLastDot = classOrPackageName.lastIndexOf('.');
		// For example, "Foo" maps to "" and "a.b.Outer$Inner" maps to "a.b".
		if (indexOfLastDot == -1) {
			// the default package
			return "";
		} else {
			return classOrPackageName.substring(0, indexOfLastDot);
		}
	}

	Map<String, Bundle> getPackageNameToBundle() {
		return this.packageNameToBundle;
	}
}
