/*
 * Keeps a map from URL to title, capped at 1000 entries by least recent access and held through a
 * soft reference so the garbage collector may drop all of it. load() swaps in the map read from
 * the plugin bundle's data file, and store() writes the current map back with Java serialization.
 * getTitle falls back to the URL itself, and all reads and writes synchronize on the instance.
 */
package com.selvovo.internal.client.associations.util;

import com.selvovo.internal.client.associations.ui.TasktopAssociationsUiPlugin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class WebDocumentCache {

	/**
	 * Access-ordered map: the true flag makes each get or put move the entry to the end. After
	 * each put, the eldest entry, the least recently used, is evicted once the size exceeds 1000.
	 */
	private static final class TitleCache extends LinkedHashMap<String, String> {

		private static final long serialVersionUID = 1L;

		private final int maxSize = 1000;

		public TitleCache() {
			super(32, 0.7f, true);
		}

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
			if (size() > maxSize) {
				return true;
			}
			return false;
		}

	}

	private static final String TITLE_CACHE_FILENAME = "." + WebDocumentCache.class.getSimpleName() + "_url2title";

	/**
	 * If the referent is cleared, getTitle returns URLs unchanged, putTitle starts an empty cache,
	 * and store writes nothing.
	 */
	private Reference<Map<String, String>> cacheData = new SoftReference<Map<String, String>>(new TitleCache());

	private File dataFile;

	public synchronized void load() {
		File dataFile = getDataFile();
		if (dataFile.exists() && dataFile.isFile()) {
			TitleCache titleCache = null;
			try {
				ObjectInputStream stream = new ObjectInputStream(new BufferedInputStream(new FileInputStream(dataFile)));
				try {
					@SuppressWarnings("unchecked")
					Map<String, String> values = (Map<String, String>) stream.readObject();
					// Copies the entries into a new TitleCache so the loaded data gets the size
					// cap and access order; on any read failure the current cache is kept.
					titleCache = new TitleCache();
					for (Map.Entry<String, String> ent : values.entrySet()) {
						titleCache.put(ent.getKey(), ent.getValue());
					}
				} finally {
					stream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (titleCache != null) {
				cacheData = new SoftReference<Map<String, String>>(titleCache);
			}
		}
	}

	private File getDataFile() {
		// Resolved once from the bundle context and reused; callers reach it from synchronized
		// methods.
		if (dataFile == null) {
			dataFile = TasktopAssociationsUiPlugin.getDefault().getBundle().getBundleContext()
					.getDataFile(TITLE_CACHE_FILENAME);
		}
		return dataFile;
	}

	public synchronized void store() {
		final File dataFile = getDataFile();
		if (!dataFile.getParentFile().exists()) {
			dataFile.getParentFile().mkdirs();
		}
		final Map<String, String> map = cacheData.get();
		if (map != null) {
			try {
				ObjectOutputStream stream = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(
						dataFile)));
				try {
					// Writes a plain LinkedHashMap copy, which load() accepts as any Map.
					stream.writeObject(new LinkedHashMap<String, String>(map));
				} finally {
					stream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getTitle(String url) {
		synchronized (this) {
			Map<String, String> map = cacheData.get();
			String ret = map == null ? null : map.get(url);
			// A missing entry or a cleared cache both give back the URL as the title.
			if (ret == null) {
				ret = url;
			}
			return ret;
		}
	}

	public void putTitle(String url, String title) {
		synchronized (this) {
			Map<String, String> map = cacheData.get();
			if (map == null) {
				map = new TitleCache();
				cacheData = new SoftReference<Map<String, String>>(map);
			}
			map.put(url, title);
		}
	}
}
