/*
 * Builds a class loader that resolves classes by package against a chosen set of OSGi bundles. At
 * construction the bundles are narrowed to artifact SDK, WikiText and connector bundles plus their
 * direct Require-Bundle and Import-Package dependencies, keeping the highest version for each
 * symbolic name. The Export-Package entries of the kept bundles then fill an immutable
 * package-to-bundle map. As ClassLoader.loadClass tries the parent first, findClass only consults
 * the map when the parent misses.
 */
package com.selvovo.internal.artifacts.instantiator.osgi;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.osgi.util.ManifestElement;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.FrameworkUtil;

/**
 * OSGi-aware class loader. Finds the bundle(s) that export a package, and then loads classes contained in that package
 * on demand.
 */
public class OsgiBundleMappingClassLoader extends ClassLoader {

    private static final String SDK_BUNDLE_SYMBOLIC_NAME_PREFIX = "com.selvovo.artifacts";
    private static final String BRIDGE_BUNDLE_SYMBOLIC_NAME_PREFIX = "com.selvovo.artifacts.bridge";
    private static final String CONNECTOR_BUNDLE_SYMBOLIC_NAME_PREFIX = "com.selvovo.connector";
    private static final String WIKITEXT_BUNDLE_SYMBOLIC_NAME = "org.eclipse.mylyn.wikitext";
    /**
     * Whole-name exclusions that apply despite the SDK prefix, so com.selvovo.artifacts.toolkit.x
     * is still accepted.
     */
    private static final Set<String> FILTERED_ARTIFACTS_BUNDLE_SYMBOLIC_NAMES = ImmutableSet.of(
            "com.selvovo.artifacts.persistence",
            "com.selvovo.artifacts.serialization", "com.selvovo.artifacts.toolkit");

    /**
     * Resolved once at class initialisation; null outside OSGi or when this class was not loaded
     * from a bundle. Imports of system packages resolve to this bundle.
     */
    @Nullable
    static Bundle systemBundle = getSystemBundle();
    /**
     * The framework's own packages, read from the org.osgi.framework.system.packages property and
     * computed once; empty outside OSGi.
     */
    static List<String> systemPackages = loadSystemPackages();

    private final Map<String, Bundle> packageNameToBundle;

    /**
     * Construct an instance.
     *
     * @param parent
     *            the parent class loader.
     * @param bundles
     *            the bundles to consider.
     */
    public OsgiBundleMappingClassLoader(ClassLoader parent, List<Bundle> bundles) {
        super(parent);
        // The mapping is built eagerly, so construction reads the bundle manifests and throws
        // NullPointerException if a required bundle or an imported package has no provider in the
        // list.
        packageNameToBundle = mapBundlesByPackageName(Preconditions.checkNotNull(bundles));
    }

    private static List<String> loadSystemPackages() {
        Bundle systemBundle = getSystemBundle();
        if (systemBundle != null) {
            String packages = systemBundle.getBundleContext().getProperty(Constants.FRAMEWORK_SYSTEMPACKAGES);
            // For example javax.net,org.xml.sax becomes javax.net and org.xml.sax; entries are not
            // trimmed, so they are compared with imported package names exactly as written.
            return Splitter.on(",").splitToList(packages);
        }
        return Collections.emptyList();
    }

    @Nullable
    private static Bundle getSystemBundle() {
        if (isOsgi()) {
            /*
             * getBundleContext().getBundle(0L) returns the system bundle.
             */
            Bundle bundle = FrameworkUtil.getBundle(OsgiBundleMappingClassLoader.class);
            // FrameworkUtil.getBundle returns null when this class was not loaded by a bundle
            // class loader, and then no system bundle is reported.
            if (bundle != null) {
                return bundle.getBundleContext().getBundle(0);
            }
        }
        return null;
    }

    private static boolean isOsgi() {
        // Touching ArtifactsOsgi loads OSGi framework classes; if these are missing from the
        // classpath, the NoClassDefFoundError counts as running outside OSGi.
        try {
            return ArtifactsOsgi.isApplicable();
        } catch (NoClassDefFoundError e) {
            return false;
        }
    }

    @SuppressWarnings("null")
    private Map<String, Bundle> mapBundlesByPackageName(List<Bundle> bundles) {
        /*
         * Map bundles by symbolic name
         */
        Map<String, Bundle> bundleBySymbolicName = new HashMap<String, Bundle>();
        for (Bundle bundle : connectorApplicableBundles(bundles)) {
            String symbolicName = bundle.getSymbolicName();
            bundleBySymbolicName.put(symbolicName, bundle);
        }

        /*
         * For each distinct bundle, find the packages it exports, and map them to the bundles themselves
         */
        Map<String, Bundle> bundleByPackageName = new HashMap<String, Bundle>();
        for (Bundle bundle : bundleBySymbolicName.values()) {
            for (String packageName : exportedPackages(bundle)) {
                // If two selected bundles export the same package, the one visited later replaces
                // the earlier mapping.
                bundleByPackageName.put(packageName, bundle);
            }
        }

        return ImmutableMap.copyOf(bundleByPackageName);
    }

    /**
     * Get the subset of {@link Bundle}s from a master list that may be required by the connector classpath.
     *
     * This is determined by a listing of what kind of bundles may be relevant to connectors,
     * together with their direct dependencies.
     *
     * @param allBundles
     *            all of the available bundles
     * @return the Bundles applicable to connector instances
     */
    @VisibleForTesting
    @SuppressWarnings({ "null", "unchecked" })
    static Set<Bundle> connectorApplicableBundles(List<Bundle> allBundles) {
        // Keyed by symbolic name, so each name keeps only one bundle.
        Map<String, Bundle> applicableBundles = new HashMap<>();
        for (Bundle candidate : allBundles) {
            if (isConnectorApplicableBundle(candidate)) {
                addBundleWithHighestVersion(applicableBundles, candidate);
                // Only direct dependencies are added: if connector C requires D and D requires E,
                // E is included only when its own name passes the checks.
                for (Bundle dependency : dependencies(candidate, allBundles)) {
                    addBundleWithHighestVersion(applicableBundles, dependency);
                }
            }
        }
        return ImmutableSet.copyOf(applicableBundles.values());
    }

    /**
     * Determine if the given bundle should be considered for inclusion in the connector classpath.
     */
    @VisibleForTesting
    static boolean isConnectorApplicableBundle(Bundle candidate) {
        String symbolicName = candidate.getSymbolicName();
        return isApplicableArtifactsBundle(symbolicName) || isApplicableWikiTextBundle(symbolicName)
                || isConnectorBundle(symbolicName);
    }

    @VisibleForTesting
    static boolean isApplicableArtifactsBundle(String symbolicName) {
        // Checked before the SDK prefix, which would otherwise accept names such as
        // com.selvovo.artifacts.bridge.x.
        if (symbolicName.startsWith(BRIDGE_BUNDLE_SYMBOLIC_NAME_PREFIX)) {
            return false;
        }
        if (FILTERED_ARTIFACTS_BUNDLE_SYMBOLIC_NAMES.contains(symbolicName)) {
            return false;
        }
        // Example: com.selvovo.artifacts.core is accepted, while com.selvovo.artifacts.bridge.core
        // and com.selvovo.artifacts.persistence are rejected.
        return symbolicName.startsWith(SDK_BUNDLE_SYMBOLIC_NAME_PREFIX);
    }

    @VisibleForTesting
    static boolean isApplicableWikiTextBundle(String symbolicName) {
        boolean wikiTextBundle = symbolicName.startsWith(WIKITEXT_BUNDLE_SYMBOLIC_NAME);
        // Example: org.eclipse.mylyn.wikitext.markdown is accepted, while names ending in .osgi or
        // .ant, or containing .ui anywhere, are rejected.
        return wikiTextBundle && !symbolicName.endsWith(".osgi") && !symbolicName.endsWith(".ant")
                && !symbolicName.contains(".ui");
    }

    @VisibleForTesting
    static boolean isConnectorBundle(String symbolicName) {
        return symbolicName.startsWith(CONNECTOR_BUNDLE_SYMBOLIC_NAME_PREFIX);
    }

    @VisibleForTesting
    static void addBundleWithHighestVersion(Map<String, Bundle> bundlesBySymbolicName, Bundle bundle) {
        // The incoming bundle is compared with the one already stored under its symbolic name; on
        // equal versions the incoming bundle replaces it.
        bundlesBySymbolicName.put(bundle.getSymbolicName(),
                bundleWithHighestVersion(bundle, bundlesBySymbolicName.get(bundle.getSymbolicName())));
    }

    static List<Bundle> dependencies(Bundle bundle, List<Bundle> allBundles) {
        List<Bundle> dependencies = new ArrayList<Bundle>();
        // Required bundles come before imported ones; duplicates are possible and collapse in the
        // caller's symbolic-name map.
        dependencies.addAll(requiredBundles(bundle, allBundles));
        dependencies.addAll(importedBundles(bundle, allBundles));
        return dependencies;
    }

    @SuppressWarnings("null")
    private static List<Bundle> importedBundles(Bundle bundle, List<Bundle> allBundles) {
        List<Bundle> dependencies = new ArrayList<Bundle>();
        Dictionary<String, String> headers = getHeaders(bundle);
        // Import-Package directives such as resolution:=optional are dropped by symbolicNames, so
        // each imported package needs a system package or an exporter in the list.
        String importPackageHeader = headers.get(Constants.IMPORT_PACKAGE);
        for (String importedPackage : symbolicNames(importPackageHeader)) {
            dependencies.add(bundleWithExportedPackage(allBundles, importedPackage));
        }
        return dependencies;
    }

    private static Dictionary<String, String> getHeaders(Bundle bundle) {
        return bundle.getHeaders();
    }

    private static List<Bundle> requiredBundles(Bundle bundle, List<Bundle> allBundles) {
        List<Bundle> dependencies = new ArrayList<Bundle>();
        Dictionary<String, String> headers = getHeaders(bundle);
        // Each required symbolic name must match a bundle in the list, or checkNotNull fails.
        String requireBundleHeader = headers.get(Constants.REQUIRE_BUNDLE);
        for (String requiredBundleSymbolicName : symbolicNames(requireBundleHeader)) {
            dependencies.add(bundleWithSymbolicName(allBundles, requiredBundleSymbolicName));
        }
        return dependencies;
    }

    static List<String> symbolicNames(@Nullable String headerValue) {
        try {

            // Used for Require-Bundle, Import-Package and Export-Package alike; only each
            // element's value is kept, so org.foo;version="[1.0,2.0)" yields org.foo, and a
            // missing header (null) makes parseHeader return null, giving an empty list.
            ManifestElement[] elements = ManifestElement.parseHeader("HeaderName", headerValue);
            if (elements == null) {
                return Collections.emptyList();
            }
            return Arrays.asList(elements).stream().map(manifest -> manifest.getValue()).collect(Collectors.toList());
        } catch (BundleException e) {
            throw new IllegalStateException(e);
        }
    }

    @Nullable
    private static Bundle bundleWithExportedPackage(List<Bundle> allBundles, String packageName) {
        if (systemPackages.contains(packageName)) {
            return systemBundle;
        }

        Bundle matchedBundle = null;
        for (Bundle candidate : allBundles) {
            // Every exporter is compared, so if bundles at 1.0 and 2.0 both export the package,
            // the 2.0 bundle is returned.
            if (exportedPackages(candidate).contains(packageName)) {
                matchedBundle = bundleWithHighestVersion(candidate, matchedBundle);
            }
        }
        return Preconditions.checkNotNull(matchedBundle, "Expected bundle exporting package %s", packageName);
    }

    @SuppressWarnings("null")
    private static Bundle bundleWithSymbolicName(List<Bundle> allBundles, String requiredBundleSymbolicName) {
        Bundle matchedBundle = null;
        for (Bundle candidate : allBundles) {
            if (candidate.getSymbolicName().equals(requiredBundleSymbolicName)) {
                matchedBundle = bundleWithHighestVersion(candidate, matchedBundle);
            }
        }
        return Preconditions.checkNotNull(matchedBundle, "Expected bundle with symbolic name %s",
                requiredBundleSymbolicName);
    }

    @VisibleForTesting
    static Bundle bundleWithHighestVersion(Bundle first, @Nullable Bundle second) {
        if (second == null) {
            return first;
        }
        // Example: first at 1.0.0 and second at 2.0.0 returns second; on equal versions first is
        // returned.
        if (first.getVersion().compareTo(second.getVersion()) < 0) {
            return second;
        } else {
            return first;
        }
    }

    private static Set<String> exportedPackages(Bundle bundle) {
        ImmutableSet.Builder<String> builder = ImmutableSet.builder();
        Dictionary<String, String> headers = getHeaders(bundle);
        String exportPackagesHeader = headers.get(Constants.EXPORT_PACKAGE);
        builder.addAll(symbolicNames(exportPackagesHeader));
        return builder.build();
    }

    @Override
    protected Class<?> findClass(@Nullable String name) throws ClassNotFoundException {
        String className = Preconditions.checkNotNull(name);
        // Example: com.selvovo.connector.x.Foo$Bar maps to package com.selvovo.connector.x, and
        // the bundle mapped to that package loads the full name.
        String packageName = toPackageName(className);
        Bundle bundle = packageNameToBundle.get(packageName);
        if (bundle != null) {
            return bundle.loadClass(className);
        } else {
            throw new ClassNotFoundException(className);
        }
    }

    @SuppressWarnings("null")
    String toPackageName(String classOrPackageName) {
        int indexOfLastDot = classOrPackageName.lastIndexOf('.');
        // A name without a dot, such as Foo, belongs to the default package, which maps to the
        // empty string.
        if (indexOfLastDot == -1) {
            // No package, just use the empty string
            return "";
        }
        return classOrPackageName.substring(0, indexOfLastDot);
    }

    /**
     * Exposed for test only.
     */
    Map<String, Bundle> getPackageNameToBundle() {
        return packageNameToBundle;
    }
}
