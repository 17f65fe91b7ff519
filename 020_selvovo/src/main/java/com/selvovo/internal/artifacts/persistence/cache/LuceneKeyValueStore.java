package com.selvovo.internal.artifacts.persistence.cache;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.Throwables;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.KeywordAnalyzer;
import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.Field.Index;
import org.apache.lucene.document.Field.Store;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriter.MaxFieldLength;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.NoLockFactory;
import org.apache.lucene.util.Version;
import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An API-like key value store. Values are stored in Lucene documents and scoped by:
 * <ul>
 * <li>A repository key</li>
 * <li>A cache key</li>
 * </ul>
 * The key value store is also parameterized with a String storageFormatVersion. If this storage format version differs
 * from the same version as used last time the index was created, all existing values are expired.
 */
/* package */class LuceneKeyValueStore {

	/**
	 * A stored value and the System.currentTimeMillis() at which put wrote it.
	 */
	static class Entry {
		private final long timestampInMillis;
		private final String value;

		Entry(long timestampInMillis, String value) {
			this.timestampInMillis = timestampInMillis;
			this.value = value;
		}

		public long getTimestampInMillis() {
			return timestampInMillis;
		}

		public String getValue() {
			return value;
		}
	}

	private static interface IndexWriterOperation {
		void call(IndexWriter writer) throws IOException;
	}

	private static interface SearchOperation<T> {
		@Nullable
		T performSearch(IndexSearcher indexSearcher) throws IOException;
	}

	/**
	 * Only affects fields without their own analyzer in createAnalyzer; every field used here has
	 * one.
	 */
	private static final Version LUCENE_VERSION = Version.LUCENE_29;

	// Lucene index fields
	private static final String STORAGE_FORMAT_KEY_VALUE = "storage-format";
	/**
	 * The storage format marker is a single document whose key field holds
	 * STORAGE_FORMAT_KEY_VALUE and whose version field holds the format version.
	 */
	private static final String FIELD_STORAGE_FORMAT_KEY = "storage-format-key";
	private static final String FIELD_STORAGE_FORMAT_VERSION = "storage-format-version";
	private static final String FIELD_REPOSITORY = "repository";
	private static final String FIELD_CACHE_KEY = "cache-key";
	private static final String FIELD_CREATED = "created";
	private static final String FIELD_VALUE = "value";

	private final String storageFormatVersion;
	private final Analyzer analyzer;
	private final Directory directory;
	private final Lock indexWriterLock = new ReentrantLock();

	/**
	 * Create a new key value store inside the given data folder and with a given storage format version. If the given
	 * storage format version differs from the same version as used last time the index was created, all previous
	 * content of this key value store is cleared.
	 */
	LuceneKeyValueStore(File dataFolder, String storageFormatVersion) {
		checkNotNull(dataFolder, "must provide a data folder");
		checkArgument(dataFolder.isDirectory(), "dataFolder must be a folder, not a file: %s", dataFolder);
		this.storageFormatVersion = checkNotNull(storageFormatVersion, "Must provide a storageFormatVersion");

		this.analyzer = createAnalyzer();
		try {
			// Lucene's file locking is turned off, so writes through this object are serialized
			// only by indexWriterLock.
			this.directory = FSDirectory.open(dataFolder, new NoLockFactory());
		} catch (IOException e) {
			throw Throwables.propagate(e);
		}

		// Runs on every construction: a missing or different marker version deletes all entries
		// and writes the current marker.
		initializeKeyValueStore(storageFormatVersion);
	}

	private void initializeKeyValueStore(final String storageFormatVersion) {
		performWrite(new IndexWriterOperation() {

			@Override
			public void call(IndexWriter writer) throws CorruptIndexException, IOException {
				String version = readIndexVersion(writer);
				if (!storageFormatVersion.equals(version)) {
					invalidateAll(writer);
				}
			}
		});
	}

	private void storeIndexVersion(IndexWriter writer, String storageFormatVersion) throws IOException {
		Document doc = new Document();
		doc.add(new Field(FIELD_STORAGE_FORMAT_KEY, STORAGE_FORMAT_KEY_VALUE, Store.NO, Index.ANALYZED));
		doc.add(new Field(FIELD_STORAGE_FORMAT_VERSION, storageFormatVersion, Store.YES, Index.ANALYZED));
		writer.addDocument(doc);

		// Confirms the marker just added is visible through the writer's reader before the write
		// is committed.
		checkState(storageFormatVersion.equals(readIndexVersion(writer)));
	}

	private String readIndexVersion(IndexWriter writer) throws IOException {
		// The writer's reader includes uncommitted changes made in the same write operation.
		IndexReader reader = writer.getReader();
		try {
			// The nested search is declared nullable, so a null version fails here rather than
			// later.
			return checkNotNull(performSearch(reader, new SearchOperation<String>() {

				@Override
				@Nullable
				public String performSearch(IndexSearcher indexSearcher) throws IOException {
					Query query = new TermQuery(new Term(FIELD_STORAGE_FORMAT_KEY, STORAGE_FORMAT_KEY_VALUE));
					// Up to 10 hits are fetched so that duplicate markers are detected instead of
					// one being picked.
					ScoreDoc[] results = indexSearcher.search(query, null, 10).scoreDocs;
					if (results.length == 0) {
						// A new index has no marker yet; this reads as an empty version.
						return "";
					} else if (results.length == 1) {
						Document document = indexSearcher.doc(results[0].doc);
						return document.get(FIELD_STORAGE_FORMAT_VERSION);
					} else {
						throw new IllegalStateException("Too many storage format documents");
					}
				}
			}));
		} finally {
			reader.close();
		}
	}

	/**
	 * KeywordAnalyzer indexes each value as one unchanged token, so the exact-term queries on keys
	 * and marker match whole strings; tokenizing would split or alter them.
	 */
	private Analyzer createAnalyzer() {
		Map<String, Analyzer> fieldAnalyzers = new HashMap<String, Analyzer>();
		fieldAnalyzers.put(FIELD_STORAGE_FORMAT_VERSION, new KeywordAnalyzer());
		fieldAnalyzers.put(FIELD_STORAGE_FORMAT_KEY, new KeywordAnalyzer());
		fieldAnalyzers.put(FIELD_REPOSITORY, new KeywordAnalyzer());
		fieldAnalyzers.put(FIELD_CACHE_KEY, new KeywordAnalyzer());
		fieldAnalyzers.put(FIELD_CREATED, new KeywordAnalyzer());
		fieldAnalyzers.put(FIELD_VALUE, new KeywordAnalyzer());
		return new PerFieldAnalyzerWrapper(new StandardAnalyzer(LUCENE_VERSION), fieldAnalyzers);
	}

	/**
	 * Retrieves the entry with the given repository and cache key values, or returns <code>null</code> if no such
	 * value is present in the key value store.
	 */
	@Nullable
	public Entry get(final String repositoryKey, final String cacheKey) {
		return performSearch(new SearchOperation<Entry>() {
			@Override
			@Nullable
			public Entry performSearch(IndexSearcher indexSearcher) throws IOException {
				Query query = createQuery(repositoryKey, cacheKey);
				ScoreDoc[] results = indexSearcher.search(query, null, 10).scoreDocs;

				// put deletes before adding, so each repository and cache key pair has at most one
				// document; more is treated as a broken index.
				checkState(results.length < 2, "Index contains %s results for %s and %s", results.length, repositoryKey,
						cacheKey);

				if (results.length == 1) {
					Document document = indexSearcher.doc(results[0].doc);
					// The creation time is stored as a decimal string of milliseconds.
					long timestamp = Long.parseLong(document.get(FIELD_CREATED));
					String value = document.get(FIELD_VALUE);

					return new Entry(timestamp, value);
				} else {
					return null;
				}

			}
		});
	}

	/**
	 * Performs a search.
	 */
	@Nullable
	private <T> T performSearch(SearchOperation<T> search) {
		checkNotNull(search);

		IndexReader indexReader = null;
		try {
			// A read-only reader is opened per search, so it sees only writes committed by a
			// closed writer.
			indexReader = IndexReader.open(directory, true);
			return performSearch(indexReader, search);
		} catch (CorruptIndexException e) {
			throw Throwables.propagate(e);
		} catch (IOException e) {
			throw Throwables.propagate(e);
		} finally {
			try {
				if (null != indexReader) {
					indexReader.close();
				}
			} catch (IOException e) {
				// Close failures are logged rather than thrown so they do not replace the search
				// result or an earlier exception.
				getLogger().error("Cannot close Lucene index reader", e);
			}
		}
	}

	/**
	 * Performs a search inside a given index reader.
	 */
	@Nullable
	private <T> T performSearch(IndexReader indexReader, SearchOperation<T> search) throws IOException {
		checkNotNull(search);

		IndexSearcher indexSearcher = null;
		try {
			indexSearcher = new IndexSearcher(indexReader);
			return search.performSearch(indexSearcher);
		} finally {
			if (null != indexSearcher) {
				indexSearcher.close();
			}
		}
	}

	private Logger getLogger() {
		return LoggerFactory.getLogger(LuceneKeyValueStore.class);
	}

	/**
	 * Adds or updates the given key value store entry to the store.
	 */
	public void put(final String repositoryKey, final String cacheKey, final String value) {
		performWrite(new IndexWriterOperation() {

			@Override
			public void call(IndexWriter writer) throws CorruptIndexException, IOException {
				// Deleting then adding in the same writer makes put replace any existing entry;
				// both changes are committed together when the writer closes.
				writer.deleteDocuments(createQuery(repositoryKey, cacheKey));

				Document doc = new Document();
				// Key fields are indexed but not stored: they can be searched but not read back.
				// Creation time and value are the reverse.
				doc.add(new Field(FIELD_REPOSITORY, repositoryKey, Store.NO, Index.ANALYZED));
				doc.add(new Field(FIELD_CACHE_KEY, cacheKey, Store.NO, Index.ANALYZED));
				doc.add(new Field(FIELD_CREATED, Long.toString(System.currentTimeMillis()), Store.YES, Index.NO));
				doc.add(new Field(FIELD_VALUE, value, Store.YES, Index.NO));
				writer.addDocument(doc);
			}
		});
	}

	private Query createQuery(final String repositoryKey, final String cacheKey) {
		TermQuery repositoryQuery = new TermQuery(new Term(FIELD_REPOSITORY, repositoryKey));
		TermQuery cacheKeyQuery = new TermQuery(new Term(FIELD_CACHE_KEY, cacheKey));

		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(repositoryQuery, Occur.MUST);
		booleanQuery.add(cacheKeyQuery, Occur.MUST);
		return booleanQuery;
	}

	/**
	 * Invalidates all entries for a given repository key value in the key value store.
	 */
	public void invalidate(final String repositoryKey) {
		performWrite(new IndexWriterOperation() {

			@Override
			public void call(IndexWriter writer) throws CorruptIndexException, IOException {
				TermQuery repositoryQuery = new TermQuery(new Term(FIELD_REPOSITORY, repositoryKey));
				// Removes every cache key stored under this repository key.
				writer.deleteDocuments(repositoryQuery);
			}
		});
	}

	/**
	 * Invalidates all entries in the key value store.
	 */
	public void invalidateAll() {
		performWrite(new IndexWriterOperation() {

			@Override
			public void call(IndexWriter writer) throws CorruptIndexException, IOException {
				invalidateAll(writer);
			}
		});
	}

	/**
	 * deleteAll also removes the marker, so it is rewritten at once; otherwise the next open would
	 * read no version and clear the store again.
	 */
	private void invalidateAll(IndexWriter writer) throws IOException {
		writer.deleteAll();
		storeIndexVersion(writer, storageFormatVersion);
	}

	/**
	 * Performs a write operation. This method ensures that write operations are properly locked and closed after
	 * execution, and only one write operation runs at the same time.
	 * 
	 * @param operation
	 *            the write operation to perform.
	 */
	private void performWrite(IndexWriterOperation operation) {
		// Locked before the try so the finally block unlocks only a lock actually held.
		this.indexWriterLock.lock();
		IndexWriter writer = null;
		try {
			// A new writer per operation; closing it commits the operation.
			writer = new IndexWriter(directory, analyzer, MaxFieldLength.UNLIMITED);
			operation.call(writer);
		} catch (CorruptIndexException e) {
			throw Throwables.propagate(e);
		} catch (IOException e) {
			throw Throwables.propagate(e);
		} finally {
			try {
				if (null != writer) {
					writer.close();
				}
			} catch (IOException e) {
				Throwables.propagate(e);
			} finally {
				// Nested finally releases the lock even when closing the writer throws.
				indexWriterLock.unlock();
			}
		}
	}
}
