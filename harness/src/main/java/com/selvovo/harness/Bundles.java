package com.selvovo.harness;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import aQute.bnd.header.Parameters;
import aQute.bnd.osgi.Analyzer;
import aQute.bnd.osgi.Jar;
import aQute.bnd.version.Version;

/**
 * Gathers the bundles of a class path (the parts, the platform, the libraries) into one Equinox configuration: plain
 * jars are wrapped as bundles (imports optional, packages exported with the jar's version), and config.ini is written.
 * Shared by the launcher and the test harness.
 */
public class Bundles {

	/** Plain jars the workbench requires under these names (DESIGN "found here"): artifactId -> name[;version]. */
	private static final Map<String, String> WRAP_NAMES = Map.of("xml-apis-ext", "org.w3c.css.sac;1.3.0",
			"xmlgraphics-commons", "org.apache.xmlgraphics", "commons-jxpath", "org.apache.commons.jxpath");

	/** Start levels of the platform bundles that must be started (DESIGN "found here"). */
	private static final Map<String, String> START = Map.of("org.apache.felix.scr", "@1:start",
			"org.eclipse.equinox.common", "@2:start", "org.eclipse.equinox.event", "@2:start",
			"org.eclipse.core.runtime", "@start");

	/** The framework jar found on the class path (org.eclipse.osgi). */
	public File framework;

	/** symbolic name -> location and start entry, for config.ini's osgi.bundles. */
	public final Map<String, String[]> bundles = new LinkedHashMap<>();

	private final Map<String, Version> versions = new LinkedHashMap<>();

	private final Map<String, String> exports = new LinkedHashMap<>();

	/** Gathers the entries of the class path into bundles; plain jars are wrapped into {@code wrapDir}. */
	public static Bundles gather(String classPath, File wrapDir) throws IOException {
		Bundles b = new Bundles();
		String own = new File(Bundles.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getPath();
		for (String entry : classPath.split(File.pathSeparator)) {
			File f = new File(entry);
			String p = f.getAbsolutePath().replace('\\', '/');
			if (entry.isEmpty() || !f.exists() || f.getPath().equals(own) || p.contains("/junit/")
					|| p.contains("/hamcrest") || p.contains("/surefire") || p.contains("/aQute/")
					|| p.endsWith("/test-classes")) {
				continue;
			}
			b.add(f, wrapDir);
		}
		b.dropFrameworkApis();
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
			String p = f.getAbsolutePath().replace('\\', '/');
			boolean part = f.isDirectory() || p.contains("/com/selvovo/") || p.matches(".*/target/[^/]*\\.jar");
			start = START.getOrDefault(bsn, part ? "@start" : "");
		}
		bundles.put(bsn, new String[] { "reference:" + f.toURI(), start });
		exports.put(bsn, m.getMainAttributes().getValue("Export-Package"));
	}

	/** Drops the OSGi API bundles whose packages the framework itself exports (they would split its classes). */
	private void dropFrameworkApis() throws IOException {
		Set<String> served = new Parameters(manifest(framework).getMainAttributes().getValue("Export-Package")).keySet();
		exports.forEach((bsn, exported) -> {
			if (exported != null && bsn.startsWith("org.osgi.") && served.containsAll(new Parameters(exported).keySet())) {
				bundles.remove(bsn);
			}
		});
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

	/** Writes config.ini into {@code configDir}. */
	public void writeConfig(File configDir) throws IOException {
		configDir.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(configDir, "config.ini"))) {
			config().store(out, "written by the launcher: the reactor's bundles and the platform");
		}
	}
}
