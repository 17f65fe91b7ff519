package com.selvovo.harness;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Function;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import aQute.bnd.header.Attrs;
import aQute.bnd.header.Parameters;
import aQute.bnd.osgi.Analyzer;
import aQute.bnd.osgi.Jar;
import aQute.bnd.osgi.Processor;
import aQute.bnd.version.Version;
import aQute.bnd.version.VersionRange;

/**
 * Gathers the bundles of a class path (the parts, the platform, the libraries) into one Equinox configuration: one
 * version of each bundle (the highest), plain jars wrapped as bundles (imports optional, packages exported with the
 * jar's version), library requirements the gathered versions don't meet relaxed, and config.ini written. Shared by the
 * launcher and the test harness.
 */
public class Bundles {

	/** Plain jars the workbench requires under these names: artifactId -> name[;version]. */
	private static final Map<String, String> WRAP_NAMES = Map.of("xml-apis-ext", "org.w3c.css.sac;1.3.0",
			"xmlgraphics-commons", "org.apache.xmlgraphics", "commons-jxpath", "org.apache.commons.jxpath");

	/** Start levels of the bundles that must be started (the platform's). */
	private static final Map<String, String> START = Map.of("org.apache.felix.scr", "@1:start",
			"org.eclipse.equinox.common", "@2:start", "org.eclipse.equinox.event", "@2:start",
			"org.eclipse.core.runtime", "@start",
			// Jersey finds its providers (013's web service) through its started core bundle
			"com.sun.jersey.core", "@start",
			// 072's activator validates the sync project at each start of the program
			"com.selvovo.sync.validation.ui", "@start");

	/** The framework jar found on the class path (org.eclipse.osgi). */
	public File framework;

	/** symbolic name -> location and start entry, for config.ini's osgi.bundles. */
	public final Map<String, String[]> bundles = new LinkedHashMap<>();

	private final Map<String, Version> versions = new LinkedHashMap<>();

	private final Map<String, Manifest> manifests = new LinkedHashMap<>();

	private final Set<String> parts = new HashSet<>();

	/** Parts that share one symbolic name (only one of them is installed): each must set its own. */
	public final List<String> clashes = new ArrayList<>();

	/** The bundle whose test classes are on the class path (they join it as a fragment), if any. */
	public String testHost;

	/** The packages of JUnit and Hamcrest, which the tests share with the class path. */
	public final Set<String> testPackages = new HashSet<>();

	/** Gathers the entries of the class path into bundles; plain jars are wrapped into {@code wrapDir}. */
	public static Bundles gather(String classPath, File wrapDir) throws IOException {
		Bundles b = new Bundles();
		String own = new File(java.net.URI.create(Bundles.class.getProtectionDomain().getCodeSource().getLocation().toString())).getPath();
		for (String entry : classPath.split(File.pathSeparator)) {
			File f = new File(entry);
			String p = f.getAbsolutePath().replace('\\', '/');
			if (p.endsWith("/test-classes") && f.isDirectory()) {
				b.testFragment(f, new File(wrapDir.getParentFile(), "tests"));
				continue;
			}
			if (p.contains("/junit/") || p.contains("/hamcrest")) {
				b.testPackages.addAll(packages(f)); // shared with the tests through the system bundle
				continue;
			}
			if (entry.isEmpty() || !f.exists() || f.getPath().equals(own) || p.contains("/surefire")
					|| p.contains("/aQute/")) {
				continue;
			}
			b.add(f, wrapDir);
		}
		b.dropFrameworkApis();
		b.relax(wrapDir);
		return b;
	}

	private void add(File f, File wrapDir) throws IOException {
		Manifest m = manifest(f);
		String bsn = m == null ? null : m.getMainAttributes().getValue("Bundle-SymbolicName");
		String artifactId = f.isFile() ? f.getParentFile().getParentFile().getName() : "";
		if (bsn == null || WRAP_NAMES.containsKey(artifactId) || artifactId.startsWith("batik-")) {
			if (f.isDirectory()) {
				return; // classes without a manifest: not a bundle
			}
			f = wrap(f, wrapDir);
			m = manifest(f);
			bsn = m.getMainAttributes().getValue("Bundle-SymbolicName");
		}
		bsn = bsn.split(";")[0].trim();
		if (bsn.startsWith("osgi.") || bsn.equals("org.osgi.annotation")) {
			return; // OSGi API jars: the framework serves these packages
		}
		Version v = Version.parseVersion(m.getMainAttributes().getValue("Bundle-Version"));
		String p = f.getAbsolutePath().replace('\\', '/');
		boolean part = f.isDirectory() || p.contains("/com/selvovo/") || p.matches(".*/target/[^/]*\\.jar");
		if (part && parts.contains(bsn)) {
			clashes.add(bsn + ": " + bundles.get(bsn)[0] + " and " + f);
		}
		if (versions.containsKey(bsn) && versions.get(bsn).compareTo(v) >= 0) {
			return; // one version of each bundle: the highest
		}
		versions.put(bsn, v);
		if (bsn.equals("org.eclipse.osgi")) {
			framework = f;
			return;
		}
		String start = "";
		if (m.getMainAttributes().getValue("Fragment-Host") == null) {
			// a lazy part is left to its activation policy (Equinox starts lazy bundles so): its activator runs on the
			// first load of its classes, so one that needs the workbench (014, 035) runs once the workbench is there
			String policy = m.getMainAttributes().getValue("Bundle-ActivationPolicy");
			boolean lazy = policy != null && policy.trim().startsWith("lazy");
			start = START.getOrDefault(bsn, part && !lazy ? "@start" : "");
		}
		if (part) {
			parts.add(bsn);
		} else {
			parts.remove(bsn);
		}
		bundles.put(bsn, new String[] { "reference:" + f.toURI(), start });
		manifests.put(bsn, m);
	}

	/**
	 * A module's test classes join its bundle as a fragment (so they see its package-private members and what it
	 * sees), with every exported package dynamically imported.
	 */
	private void testFragment(File testClasses, File dir) throws IOException {
		Manifest host = manifest(new File(testClasses.getParentFile(), "classes"));
		if (host == null || host.getMainAttributes().getValue("Bundle-SymbolicName") == null) {
			return;
		}
		testHost = host.getMainAttributes().getValue("Bundle-SymbolicName").split(";")[0].trim();
		Manifest m = new Manifest();
		Attributes a = m.getMainAttributes();
		a.putValue("Manifest-Version", "1.0");
		a.putValue("Bundle-ManifestVersion", "2");
		a.putValue("Bundle-SymbolicName", testHost + ".tests");
		a.putValue("Bundle-Version", "1.0.0");
		a.putValue("Fragment-Host", testHost);
		a.putValue("Bundle-ClassPath", "external:" + testClasses.getAbsolutePath());
		a.putValue("DynamicImport-Package", "*");
		new File(dir, "META-INF").mkdirs();
		try (OutputStream out = new FileOutputStream(new File(dir, "META-INF/MANIFEST.MF"))) {
			m.write(out);
		}
		bundles.put(testHost + ".tests", new String[] { "reference:" + dir.toURI(), "" });
	}

	private static Set<String> packages(File jar) throws IOException {
		Set<String> names = new HashSet<>();
		try (JarFile jf = new JarFile(jar)) {
			jf.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class") && n.contains("/"))
					.forEach(n -> names.add(n.substring(0, n.lastIndexOf('/')).replace('/', '.')));
		}
		return names;
	}

	/** Drops the OSGi API bundles whose packages the framework itself exports (they would split its classes). */
	private void dropFrameworkApis() throws IOException {
		Set<String> served = new Parameters(manifest(framework).getMainAttributes().getValue("Export-Package")).keySet();
		manifests.forEach((bsn, m) -> {
			String exported = m.getMainAttributes().getValue("Export-Package");
			if (exported != null && bsn.startsWith("org.osgi.") && served.containsAll(new Parameters(exported).keySet())) {
				bundles.remove(bsn);
			}
		});
		manifests.keySet().retainAll(bundles.keySet());
	}

	/**
	 * One version of each library serves the whole program, so a library bundle that asks for a package or bundle in
	 * another version range than the one gathered here, or for one that is not here, gets a copy whose manifest drops
	 * that range or makes that requirement optional.
	 */
	private void relax(File wrapDir) throws IOException {
		Map<String, List<Version>> packages = new HashMap<>();
		ModuleLayer.boot().modules().forEach(mod -> mod.getPackages().forEach(
				pkg -> packages.computeIfAbsent(pkg, k -> new ArrayList<>()).add(Version.emptyVersion)));
		List<Manifest> all = new ArrayList<>(manifests.values());
		all.add(manifest(framework));
		for (Manifest m : all) {
			new Parameters(m.getMainAttributes().getValue("Export-Package")).forEach((pkg, attrs) -> packages
					.computeIfAbsent(pkg.replace("~", ""), k -> new ArrayList<>()).add(Version.parseVersion(attrs.getVersion())));
		}
		Set<String> capabilities = new HashSet<>();
		for (Manifest m : all) {
			new Parameters(m.getMainAttributes().getValue("Provide-Capability")).forEach((ns, attrs) -> attrs
					.forEach((k, v) -> capabilities.add(Processor.removeDuplicateMarker(ns) + "=" + k + "=" + v)));
		}
		for (Map.Entry<String, Manifest> e : manifests.entrySet()) {
			if (parts.contains(e.getKey())) {
				continue;
			}
			Attributes main = e.getValue().getMainAttributes();
			String imports = relaxed(main.getValue("Import-Package"), packages::get, "version");
			String requires = relaxed(main.getValue("Require-Bundle"),
					bsn -> versions.containsKey(bsn) && bundles.containsKey(bsn) ? List.of(versions.get(bsn)) : null,
					"bundle-version");
			String capabilityReqs = relaxedCapabilities(main.getValue("Require-Capability"), capabilities);
			if (imports != null || requires != null || capabilityReqs != null) {
				File jar = new File(java.net.URI.create(bundles.get(e.getKey())[0].substring("reference:".length())));
				File out = new File(wrapDir, "relaxed-" + jar.getName());
				if (!out.isFile() || out.lastModified() < jar.lastModified()) {
					wrapDir.mkdirs();
					try (Jar j = new Jar(jar)) {
						Manifest m = j.getManifest();
						if (imports != null) {
							m.getMainAttributes().putValue("Import-Package", imports);
						}
						if (requires != null) {
							m.getMainAttributes().putValue("Require-Bundle", requires);
						}
						if (capabilityReqs != null) {
							m.getMainAttributes().putValue("Require-Capability", capabilityReqs);
						}
						m.getEntries().clear();
						j.getResources().keySet().removeIf(r -> r.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)"));
						j.setManifest(m);
						j.write(out);
					} catch (Exception ex) {
						throw new IOException("cannot relax " + jar, ex);
					}
				}
				bundles.get(e.getKey())[0] = "reference:" + out.toURI();
			}
		}
	}

	/** Require-Capability with its extender requirements that no bundle here provides made optional, or null. */
	private static String relaxedCapabilities(String header, Set<String> capabilities) {
		if (header == null) {
			return null;
		}
		Parameters params = new Parameters(header);
		boolean changed = false;
		for (Map.Entry<String, Attrs> c : params.entrySet()) {
			String ns = Processor.removeDuplicateMarker(c.getKey());
			java.util.regex.Matcher f = java.util.regex.Pattern.compile("\\((" + java.util.regex.Pattern.quote(ns) + ")=([^)]*)\\)")
					.matcher(String.valueOf(c.getValue().get("filter:")));
			if (ns.equals("osgi.extender") && f.find() && !capabilities.contains(ns + "=" + ns + "=" + f.group(2))
					&& !"optional".equals(c.getValue().get("resolution:"))) {
				c.getValue().put("resolution:", "optional");
				changed = true;
			}
		}
		return changed ? params.toString() : null;
	}

	/** The header with its unmet clauses relaxed, or null when every mandatory clause is met. */
	private static String relaxed(String header, Function<String, List<Version>> available, String versionAttr) {
		if (header == null) {
			return null;
		}
		Parameters params = new Parameters(header);
		boolean changed = false;
		for (Map.Entry<String, Attrs> c : params.entrySet()) {
			Attrs attrs = c.getValue();
			if ("optional".equals(attrs.get("resolution:"))) {
				continue;
			}
			List<Version> have = available.apply(Processor.removeDuplicateMarker(c.getKey()));
			String range = attrs.get(versionAttr);
			if (have == null) {
				attrs.put("resolution:", "optional");
				changed = true;
			} else if (range != null && have.stream().noneMatch(new VersionRange(range)::includes)) {
				attrs.remove(versionAttr);
				changed = true;
			}
		}
		return changed ? params.toString() : null;
	}

	/** Wraps a plain jar as a bundle named after its Maven coordinates; imports optional, exports versioned. */
	static File wrap(File jar, File wrapDir) throws IOException {
		File out = new File(wrapDir, jar.getName());
		if (out.isFile() && out.lastModified() >= jar.lastModified()) {
			return out;
		}
		// ~/.m2/repository/<group path>/<artifactId>/<version>/<artifactId>-<version>.jar
		File versionDir = jar.getParentFile();
		String version = versionDir.getName();
		String artifactId = versionDir.getParentFile().getName();
		String group = versionDir.getParentFile().getParentFile().getName();
		if (version.equals("target")) { // a reactor module's own jar: <module>/target/<module>-<version>[-classifier].jar
			artifactId = versionDir.getParentFile().getName();
			version = jar.getName().replaceFirst("\\.jar$", "").substring(artifactId.length() + 1);
			group = "selvovo";
		}
		String bsn = artifactId.startsWith("batik-") ? "org.apache.batik." + artifactId.substring(6).replace('-', '.')
				: group + "." + artifactId;
		String named = WRAP_NAMES.get(artifactId);
		if (named != null) {
			String[] nv = named.split(";");
			bsn = nv[0];
			version = nv.length > 1 ? nv[1] : version;
		}
		version = Analyzer.cleanupVersion(version);
		wrapDir.mkdirs();
		try (Jar j = new Jar(jar); Analyzer a = new Analyzer(j)) {
			a.setProperty("Bundle-SymbolicName", bsn);
			a.setProperty("Bundle-Version", version);
			a.setProperty("Export-Package", "*;version=" + version + ";-noimport:=true");
			a.setProperty("Import-Package", "*;resolution:=optional");
			a.setProperty("-nouses", "true");
			a.setProperty("-noextraheaders", "true");
			j.setManifest(a.calcManifest());
			j.write(out);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("cannot wrap " + jar, e);
		}
		return out;
	}

	private static Manifest manifest(File f) throws IOException {
		if (f.isDirectory()) {
			File mf = new File(f, "META-INF/MANIFEST.MF");
			if (!mf.isFile()) {
				return null;
			}
			try (java.io.InputStream in = new java.io.FileInputStream(mf)) {
				return new Manifest(in);
			}
		}
		try (JarFile jf = new JarFile(f)) {
			return jf.getManifest();
		}
	}

	/** The properties of config.ini for these bundles. */
	public Properties config() {
		List<String> list = new ArrayList<>();
		for (String[] b : bundles.values()) {
			list.add(b[0] + b[1]);
		}
		Properties p = new Properties();
		p.setProperty("osgi.bundles", String.join(",", list));
		p.setProperty("osgi.bundles.defaultStartLevel", "4");
		p.setProperty("osgi.clean", "true");
		p.setProperty("eclipse.consoleLog", "true");
		return p;
	}

	/** Writes config.ini into {@code configDir}, emptied first (a registry cache of another bundle set misleads). */
	public void writeConfig(File configDir) throws IOException {
		if (configDir.isDirectory()) {
			try (java.util.stream.Stream<java.nio.file.Path> walk = java.nio.file.Files.walk(configDir.toPath())) {
				walk.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
		configDir.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(configDir, "config.ini"))) {
			config().store(out, "written by the launcher: the reactor's bundles and the platform");
		}
	}
}
