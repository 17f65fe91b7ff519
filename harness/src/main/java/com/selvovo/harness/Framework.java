package com.selvovo.harness;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.osgi.container.Module;
import org.eclipse.osgi.report.resolution.ResolutionReport;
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
		List<String> args = new ArrayList<>(List.of("-consoleLog"));
		args.addAll(secureStorageArgs(new File(URI.create(props.get("osgi.install.area")))));
		context = EclipseStarter.startup(args.toArray(new String[0]), null);
		context.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(null);
		registerApplicationContext();
	}

	/**
	 * The arguments that keep the platform's secure storage in {@code dir}, with a password made once beside it (there
	 * is no platform keyring here); the launcher and the tests' platform both start with them.
	 */
	public static List<String> secureStorageArgs(File dir) throws IOException {
		File password = new File(dir, "secure-storage.password");
		if (!password.exists()) {
			Files.writeString(password.toPath(), UUID.randomUUID().toString());
		}
		return List.of("-eclipse.keyring", new File(dir, "secure_storage").getPath(), "-eclipse.password",
				password.getPath());
	}

	/**
	 * The tests run as the program's application would: the context of a running application (no arguments) is
	 * registered, as the workbench looks it up when it starts.
	 */
	private static void registerApplicationContext() throws Exception {
		for (Bundle b : context.getBundles()) {
			if ("org.eclipse.equinox.app".equals(b.getSymbolicName())) {
				Class<?> type = b.loadClass("org.eclipse.equinox.app.IApplicationContext");
				Object appContext = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
						(proxy, method, args) -> switch (method.getName()) {
						case "getArguments" -> Map.of("application.args", new String[0]);
						case "toString" -> "test application context";
						case "hashCode" -> System.identityHashCode(proxy);
						case "equals" -> proxy == args[0];
						default -> null;
						});
				context.registerService(type.getName(), appContext,
						new Hashtable<>(Map.of("eclipse.application.type", "main.thread")));
			}
		}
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
				Module module = b.adapt(Module.class);
				ResolutionReport report = module.getContainer().resolve(List.of(module), false);
				names.add(b.getSymbolicName() + " " + b.getVersion() + ": "
						+ report.getResolutionReportMessage(module.getCurrentRevision()).trim());
			}
		}
		return names;
	}

	/** Loads a class through the bundle of that symbolic name. */
	public static Class<?> loadClass(String bsn, String name) throws ClassNotFoundException {
		for (Bundle b : context.getBundles()) {
			if (bsn.equals(b.getSymbolicName())) {
				return b.loadClass(name);
			}
		}
		throw new ClassNotFoundException(name + ": no bundle " + bsn);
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
