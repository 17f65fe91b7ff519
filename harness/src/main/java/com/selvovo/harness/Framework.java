package com.selvovo.harness;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.namespace.PackageNamespace;
import org.osgi.framework.wiring.BundleCapability;
import org.osgi.framework.wiring.BundleWiring;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * The side of the harness that runs next to Equinox, in a class loader of its own with only the framework jar (older
 * framework jars or OSGi API jars on a part's class path would otherwise mix into it). {@link OsgiPlatform} calls it.
 */
public class Framework {

	private static BundleContext context;

	public static void start(Map<String, String> props) throws Exception {
		EclipseStarter.setInitialProperties(props);
		context = EclipseStarter.startup(new String[] { "-consoleLog" }, null);
		context.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(null);
	}

	public static void shutdown() throws Exception {
		EclipseStarter.shutdown();
	}

	/** The bundles left unresolved after a resolve of all. */
	public static List<String> unresolved() {
		context.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(null);
		List<String> names = new ArrayList<>();
		for (Bundle b : context.getBundles()) {
			if (b.getState() == Bundle.INSTALLED) {
				names.add(b.getSymbolicName() + " " + b.getVersion());
			}
		}
		return names;
	}

	/** Loads a class from the bundles that export its package (a split package: each in turn); null if none has it. */
	public static Class<?> loadClass(String name) {
		String pkg = name.substring(0, name.lastIndexOf('.'));
		for (Bundle b : context.getBundles()) {
			BundleWiring w = b.adapt(BundleWiring.class);
			if (w == null || w.getClassLoader() == null) {
				continue;
			}
			for (BundleCapability cap : w.getCapabilities(PackageNamespace.PACKAGE_NAMESPACE)) {
				if (pkg.equals(cap.getAttributes().get(PackageNamespace.PACKAGE_NAMESPACE))) {
					try {
						return w.getClassLoader().loadClass(name);
					} catch (ClassNotFoundException e) {
						// try the next exporter
					}
				}
			}
		}
		return null;
	}
}
