/*
 * Keeps the set of person ids for each repository URL in the database, with an in-memory cache of
 * those sets keyed by URL. A read loads a URL's ids once with a query, caches the set and gives
 * the caller a sorted copy. An add checks the cached set and persists a new row only when the id
 * is absent. A rename drops both URLs from the cache and rewrites rows with a bulk update, and
 * transform clears the whole cache when any row changed. All public methods except transform are
 * synchronized on the store, so the cache checks and updates inside them do not interleave.
 */
package com.selvovo.internal.sync.core.persistence.person;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.persistence.AbstractJpaService;
import com.selvovo.internal.sync.core.persistence.DatabaseManager;
import com.selvovo.internal.sync.core.persistence.Messages;
import com.selvovo.internal.sync.core.persistence.TransactionAdvice;
import com.selvovo.internal.sync.core.persistence.Transformer;
import com.selvovo.internal.sync.core.persistence.model.RepositoryPerson;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.osgi.util.NLS;

/**
 * helper class to help us get information about the persons known for each repository. This version keeps them in
 * the database.
 */
@TransactionAdvice.Transactional
public class DBRepositoryPersonStore extends AbstractJpaService implements IRepositoryPersonStore {

	/*
	 * cache per repository url so we don't have to keep hitting the db.
	 */
	private final Map<String, Set<String>> personsByRepo = new ConcurrentHashMap<String, Set<String>>();

	public DBRepositoryPersonStore(Connection connection, DatabaseManager databaseManager) throws SyncException {
		super(databaseManager);
	}

	/**
	 * Returns a fresh TreeSet copy, so callers can't change the cached set and won't see later
	 * additions through it. Ids come back in natural string order.
	 */
	@Override
	public synchronized Collection<String> getRepositoryPersons(String repositoryUrl) throws SyncException {
		Set<String> copy = new TreeSet<String>();
		copy.addAll(getRepositoryPersonsInternal(repositoryUrl));
		return copy;
	}

	/**
	 * On a cache miss the ids are queried and the set is cached even when the query finds none. An
	 * empty set is therefore cached too, and that URL is not queried again until its entry is
	 * removed.
	 */
	private Collection<String> getRepositoryPersonsInternal(String repositoryUrl) throws SyncException {
		Set<String> persons = personsByRepo.get(repositoryUrl);
		if (persons == null) {
			persons = new TreeSet<String>();
			try {
				List<String> personList = getEntityManager()
						.createQuery(
								new StringBuilder("SELECT rp.key.personId FROM ")
										.append(RepositoryPerson.class.getSimpleName())
										.append(" rp WHERE rp.key.repositoryUrl = :repoUrl").toString())
						.setParameter("repoUrl", repositoryUrl).getResultList();
				persons.addAll(personList);
			} catch (Exception e) {
				// A failed query leaves the cache unchanged, so the next call runs the query
				// again. The thrown SyncException names the URL.
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e, NLS.bind(
						Messages.RepositoryPersonStore_ERROR_GETTING_REPOSITORY_PERSONS, repositoryUrl)));
			}

			personsByRepo.put(repositoryUrl, persons);
		}
		return persons;
	}

	@Override
	public synchronized void addRepositoryPerson(String repositoryUrl, String personId) throws SyncException {
		RepositoryPerson repositoryPerson = new RepositoryPerson();
		repositoryPerson.setRepositoryUrl(repositoryUrl);
		repositoryPerson.setPersonId(personId);
		addRepositoryPerson(repositoryPerson);
	}

	// must be called in transaction
	private synchronized void addRepositoryPerson(RepositoryPerson person) throws SyncException {
		Preconditions.checkNotNull(person);

		Collection<String> persons = getRepositoryPersonsInternal(person.getRepositoryUrl());

		try {
			// Membership is checked against the cached set, which loads on demand, so a duplicate
			// id is skipped without touching the database. For example, adding p1 to URL U twice
			// persists one row: the first call persists p1 and caches it, and the second finds p1
			// and does nothing. The id joins the cache only after persist returns.
			if (!persons.contains(person.getPersonId())) {
				getEntityManager().persist(person);
				persons.add(person.getPersonId());
			}
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e, NLS.bind(
					Messages.RepositoryPersonStore_ERROR_ADDING_REPOSITORY_PERSONS, person.getRepositoryUrl())));
		}
	}

	@Override
	public synchronized void renameRepository(SyncAdapter syncAdapter, String oldRepoUrl, String newRepoUrl)
			throws SyncException {
		renameRepository(oldRepoUrl, newRepoUrl);
	}

	/**
	 * Both URLs are evicted before the update, so the next read of either one reloads from the
	 * database. For example, after renaming A to B, a read of B returns B's former ids plus those
	 * moved from A. The eviction holds even when the update fails.
	 */
	public synchronized void renameRepository(String oldRepoUrl, String newRepoUrl) throws SyncException {
		personsByRepo.remove(oldRepoUrl);
		personsByRepo.remove(newRepoUrl);
		try {
			getEntityManager()
					.createQuery(
							new StringBuilder("UPDATE ").append(RepositoryPerson.class.getSimpleName())
									.append(" rp SET rp.key.repositoryUrl = :newRepoUrl ")
									.append("WHERE rp.key.repositoryUrl = :oldRepoUrl").toString())
					.setParameter("newRepoUrl", newRepoUrl).setParameter("oldRepoUrl", oldRepoUrl).executeUpdate();
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
		}
	}

	@Override
	public int transform(Transformer<RepositoryPerson> repositoryPersonTransformer) throws SyncException {
		// The cached sets may no longer match rows that the transformer changed, so a positive
		// count clears the whole cache. A count of zero leaves it intact.
		int repositoryPersonTransformed = super.transform(RepositoryPerson.class, repositoryPersonTransformer);
		if (repositoryPersonTransformed > 0) {
			personsByRepo.clear();
		}
		return repositoryPersonTransformed;
	}

}
