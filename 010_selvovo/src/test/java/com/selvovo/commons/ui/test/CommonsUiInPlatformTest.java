/*
 * Two in-platform tests for the commons UI. The first serves a generated 16x16 PNG as /favicon.ico
 * from a loopback HTTP server and counts the requests. It shows that FavIconCache fetches from a
 * host and then answers a second URL on that host with the same descriptor and no new request. The
 * second builds the internal-access preference page in a shell and types into its first two text
 * fields. After performOk, it reads both values back from the plugin's preference store.
 */
package com.selvovo.commons.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.commons.ui.FavIconCache;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.commons.ui.TasktopCommonsPlugin;
import com.selvovo.internal.commons.ui.preferences.TasktopIAPreferencePage;
import com.sun.net.httpserver.HttpServer;

@RunWith(PlatformRunner.class)
public class CommonsUiInPlatformTest {

	/** Job: favicon cache per repository host: fetched once from the host, then answered from the cache. */
	@Test
	public void cachesFaviconPerHost() throws Exception {
		// The palette is direct 24-bit with red, green and blue masks. The 16-pixel width is what
		// the decoded descriptor is compared with later.
		ImageData icon = new ImageData(16, 16, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { icon };
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		loader.save(png, SWT.IMAGE_PNG);
		final byte[] bytes = png.toByteArray();
		final AtomicInteger fetches = new AtomicInteger();
		// Port 0 lets the system pick a free port and the server listens only on loopback; backlog
		// 0 means the system default.
		HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		site.createContext("/favicon.ico", exchange -> {
			fetches.incrementAndGet();
			// The content length is sent as the exact byte count before the body is written.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		site.start();
		try {
			String base = "http://127.0.0.1:" + site.getAddress().getPort();
			FavIconCache cache = FavIconCache.getInstance();
			// The two URLs differ only in path, so any sharing between them must come from the
			// host.
			ImageDescriptor first = cache.getFaviconForUrl(base + "/tasks/1", true);
			assertNotSame(cache.getDefaultImage(), first);
			// Decoding the descriptor at 100% zoom checks that it yields an image of the served
			// width.
			assertEquals(16, first.getImageData(100).width);
			// More than one request is tolerated for the first lookup. The count taken here is the
			// baseline that the second lookup must not raise.
			int fetched = fetches.get();
			assertTrue(fetched > 0);
			assertSame(first, cache.getFaviconForUrl(base + "/tasks/2", true));
			assertEquals(fetched, fetches.get());
		} finally {
			// stop(0) shuts the server down without waiting for open exchanges.
			site.stop(0);
		}
	}

	/** Job: the internal-access preference page stores what is typed in it. */
	@Test
	public void savesInternalAccessPreferences() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			TasktopIAPreferencePage page = new TasktopIAPreferencePage();
			page.createControl(shell);
			List<Text> texts = new ArrayList<Text>();
			// The texts are gathered depth-first in child order, so indexes 0 and 1 are the first
			// two Text widgets in the page's control tree.
			collect(shell, texts);
			texts.get(0).setText("alice,bob");
			texts.get(1).setText("priority");
			// performOk must return true. The assertions that follow read what it stored.
			assertTrue(page.performOk());
			assertEquals("alice,bob", TasktopCommonsPlugin.getDefault().getPreferenceStore()
					.getString(TasktopIAPreferencePage.PREF_USER_NAMES));
			assertEquals("priority", TasktopCommonsPlugin.getDefault().getPreferenceStore()
					.getString(TasktopIAPreferencePage.PREF_IGNORED_INCOMINGS));
			// The page is disposed before the shell; the finally block disposes the shell even
			// when an assertion fails.
			page.dispose();
		} finally {
			shell.dispose();
		}
	}

	/**
	 * The method recurses into every Composite that is not a Text and adds each Text it meets.
	 * Other controls are ignored.
	 */
	private static void collect(Composite parent, List<Text> texts) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Text) {
				texts.add((Text) child);
			} else if (child instanceof Composite) {
				collect((Composite) child, texts);
			}
		}
	}
}
