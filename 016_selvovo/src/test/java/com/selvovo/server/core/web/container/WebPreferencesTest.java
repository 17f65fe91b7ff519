/*
 * Checks that a preferences manager round-trips web settings and that LegacyFileMigrator moves
 * settings from web.properties and oslc.properties in a directory into that manager. The manager
 * keeps the keystore password in its secure store and the other keys in the instance scope. When
 * the instance scope lacks a key, load falls back to the secure store. Migration deletes
 * web.properties, keeps oslc.properties with its migrated lines commented out, and leaves
 * unrelated lines alone.
 */
package com.selvovo.server.core.web.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.selvovo.server.core.LegacyFileMigrator;

public class WebPreferencesTest {

	/**
	 * TemporaryFolder gives each test a new empty directory and deletes it afterwards, so legacy
	 * files from one test never reach another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsAndStoresWebSettings() throws Exception {
		TestWebPreferencesManager manager = new TestWebPreferencesManager();
		// a value an older version kept in secure storage is read until the instance scope has one
		manager.secure.put("web.port", "9090", false);
		// The instance scope is still empty here, so load falls back to the secure value 9090.
		assertEquals("9090", manager.load().getPort());

		// Every field is set, so the equality check after the round trip compares a fully
		// populated object.
		WebPreferences preferences = new WebPreferences.WebPreferencesBuilder().setBindIp("").setDebug("false").setRestrictReferer("false").setPort("8443").setProtocol("https")
				.setKeystore("/keys/web.keystore").setKeystorePassword("secret").setExcludeCiphers("A, B").build();
		manager.save(preferences);

		WebPreferences loaded = manager.load();
		assertEquals(preferences, loaded);
		// The port goes to the instance scope, while the keystore password is kept only in the
		// secure store.
		assertEquals("8443", manager.getInstancePreferences().get("web.port", null));
		assertEquals("secret", manager.secure.get("web.keystorePassword", null));
		assertEquals(null, manager.getInstancePreferences().get("web.keystorePassword", null));
	}

	@Test
	public void migratesLegacyWebAndOslcProperties() throws Exception {
		TestWebPreferencesManager manager = new TestWebPreferencesManager();
		File dir = folder.getRoot();
		File web = new File(dir, "web.properties");
		File oslc = new File(dir, "oslc.properties");
		// These bytes are ASCII, so the charset choice does not change them; the keys carry the
		// web. prefix.
		Files.write(web.toPath(), "web.port=8081\nweb.protocol=https\nweb.keystorePassword=pw\n".getBytes(StandardCharsets.ISO_8859_1));
		Files.write(oslc.toPath(), "oslcAdapter.port=9999\noslcAdapter.hostname=tracker.test\nother=1\n"
				.getBytes(StandardCharsets.ISO_8859_1));

		new LegacyFileMigrator(manager).migrate(dir.getAbsolutePath());

		WebPreferences migrated = manager.load();
		// Both files set a port (8081 and 9999), and the value from web.properties must be the one
		// kept.
		assertEquals("web.properties wins over oslc.properties", "8081", migrated.getPort());
		assertEquals("https", migrated.getProtocol());
		assertEquals("pw", migrated.getKeystorePassword());
		// The hostname appears only in oslc.properties, so the oslcAdapter.hostname key must map
		// to it.
		assertEquals("tracker.test", migrated.getHostname());
		// web.properties is deleted, while oslc.properties is rewritten with each migrated line
		// prefixed by #[Deprecated] and the unrelated other=1 kept.
		assertFalse(web.exists());
		String rewritten = new String(Files.readAllBytes(oslc.toPath()), StandardCharsets.ISO_8859_1);
		assertEquals("#[Deprecated]oslcAdapter.port=9999\n#[Deprecated]oslcAdapter.hostname=tracker.test\nother=1\n",
				rewritten);

		// a second run finds nothing left to migrate and keeps the stored settings
		manager.save(new WebPreferences.WebPreferencesBuilder(migrated).setHostname("changed").build());
		// With web.properties gone and the oslc lines commented out, this run has nothing to copy,
		// so the saved hostname changed survives.
		new LegacyFileMigrator(manager).migrate(dir.getAbsolutePath());
		assertEquals("changed", manager.load().getHostname());
		assertTrue(oslc.exists());
	}

	@Test
	public void migratesNonAsciiValuesAsTheFilesHoldThem() throws Exception {
		// the legacy files are read in the platform charset
		Charset charset = Charset.defaultCharset();
		// The test is skipped rather than failed when the platform charset cannot encode the
		// umlauts, as with US-ASCII.
		assumeTrue(charset.newEncoder().canEncode("pässwörd"));
		TestWebPreferencesManager manager = new TestWebPreferencesManager();
		File dir = folder.getRoot();
		// The files are written in the same default charset the migrator reads them in, so the
		// non-ASCII characters must come through unchanged.
		Files.write(new File(dir, "web.properties").toPath(), "web.keystorePassword=pässwörd\n".getBytes(charset));
		Files.write(new File(dir, "oslc.properties").toPath(), "oslcAdapter.truststorePassword=grüße\n".getBytes(charset));

		new LegacyFileMigrator(manager).migrate(dir.getAbsolutePath());

		assertEquals("pässwörd", manager.load().getKeystorePassword());
		assertEquals("grüße", manager.load().getTruststorePassword());
	}
}
