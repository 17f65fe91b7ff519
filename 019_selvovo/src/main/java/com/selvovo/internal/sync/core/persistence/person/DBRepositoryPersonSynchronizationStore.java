/*
 * Persists RepositoryPersonSynchronization records through JPA and answers filtered queries over
 * them. Adding a record first checks an in-memory cache that maps a synchronization ID to the list
 * of records stored under it. The record is persisted only when no entry in that list has the same
 * repository URL, person ID and attribute label. The two query methods build JPQL text with
 * buildWhereClause, bind values with setWhereParameters, and go straight to the database rather
 * than the cache. Renaming a repository, or a transform that reports a positive count, clears the
 * whole cache so later lookups reload from the database.
 */
package com.selvovo.internal.sync.core.persistence.person;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.persistence.AbstractJpaService;
import com.selvovo.internal.sync.core.persistence.DatabaseManager;
import com.selvovo.internal.sync.core.persistence.Messages;
import com.selvovo.internal.sync.core.persistence.TransactionAdvice;
import com.selvovo.internal.sync.core.persistence.Transformer;

import java.sql.Connection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.persistence.Query;

import org.eclipse.osgi.util.NLS;

@TransactionAdvice.Transactional
public class DBRepositoryPersonSynchronizationStore extends AbstractJpaService implements
        IRepositoryPersonSynchronizationStore {

    /**
     * Keyed by synchronization ID; each value is the list of records with that ID, as last loaded
     * or as extended by addRepositoryPersonSynchronization. At most 1000 IDs are kept. An entry is
     * dropped ten minutes after it was written, so the put done by an add restarts its timer. A
     * missing key is filled by RepositoryPersonSynchronizationLoader.
     */
    private final LoadingCache<String, List<RepositoryPersonSynchronization>> synchronizationCache = CacheBuilder
            .newBuilder().maximumSize(1000).expireAfterWrite(10, TimeUnit.MINUTES)
            .build(new RepositoryPersonSynchronizationLoader());

    /**
     * Fills a cache miss by selecting every record whose synchronizationId equals the key. The
     * JPQL uses the simple class name as the entity name.
     */
    class RepositoryPersonSynchronizationLoader extends
            CacheLoader<String, List<RepositoryPersonSynchronization>> {

        @SuppressWarnings("unchecked")
        @Override
        public List<RepositoryPersonSynchronization> load(String synchronizationId) {
            try {
                return getEntityManager().createQuery(
                        new StringBuilder("SELECT s FROM ").append(
                                RepositoryPersonSynchronization.class.getSimpleName()).append(
                                " s WHERE s.synchronizationId = :synchronizationId").toString()).setParameter(
                        "synchronizationId",
                        synchronizationId).getResultList();
            } catch (RuntimeException t) {
                throw t;
            }
        }
    }

    public DBRepositoryPersonSynchronizationStore(Connection connection, DatabaseManager databaseManager)
            throws SyncException {
        super(databaseManager);
    }

    /**
     * Delegates to the private add, so the lookup, duplicate check, persist and cache update all
     * run while holding this object's monitor.
     */
    @Override
    public synchronized void addRepositoryPerson(final RepositoryPersonSynchronization synchronization)
            throws SyncException {
        addRepositoryPersonSynchronization(synchronization);
    }

    private synchronized void addRepositoryPersonSynchronization(
            final RepositoryPersonSynchronization synchronization) throws SyncException {

        List<RepositoryPersonSynchronization> existingRepositoryPersonSynchronizations;
        try {
            // A miss runs the loader query; a hit returns the cached list without touching the
            // database. Rows written by other means after the load therefore stay unseen until the
            // entry expires or is invalidated.
            existingRepositoryPersonSynchronizations = synchronizationCache.get(synchronization
                    .getSynchronizationId());
        } catch (ExecutionException e) {
            // An ExecutionException from the cache becomes a persistent-store SyncException whose
            // message names the synchronization ID, with the exception's cause attached.
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e.getCause(),
                    NLS.bind(Messages.RepositoryPersonStore_ERROR_GETTING_REPOSITORY_PERSONS,
                            synchronization.getSynchronizationId())));
        }

        // Two records count as the same when repository URL, person ID and attribute label are all
        // equal; Objects.equal treats two nulls as equal. The synchronization ID already matches
        // because the list came from that key. For example, adding the same person and label for
        // the same URL and ID a second time finds a match.
        final Optional<RepositoryPersonSynchronization> match = Iterables.tryFind(
                existingRepositoryPersonSynchronizations, new Predicate<RepositoryPersonSynchronization>() {
                    @Override
                    public boolean apply(RepositoryPersonSynchronization existing) {
                        if (Objects.equal(existing.getRepositoryUrl(), synchronization.getRepositoryUrl())
                                && Objects.equal(existing.getPersonId(), synchronization.getPersonId())
                                && Objects.equal(existing.getAttributeLabel(), synchronization.getAttributeLabel())) {
                            return true;
                        }
                        return false;
                    }
                });

        // A duplicate returns without error and without writing anything.
        if (!match.isPresent()) {
            getEntityManager().persist(synchronization);
            // The cached list is copied rather than changed in place, and the copy with the new
            // record replaces the entry, so the cache includes the persisted row without another
            // query.
            final List<RepositoryPersonSynchronization> newList = Lists
                    .newArrayList(existingRepositoryPersonSynchronizations);
            newList.add(synchronization);
            synchronizationCache.put(synchronization.getSynchronizationId(), newList);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<RepositoryPersonSynchronization> getRepositoryPersonSynchronizations(
            RepositoryPersonSynchronizationQuery repositoryPersonSynchronizationQuery) throws SyncException {

        // A null query fails here with NullPointerException before the try block, so it is not
        // wrapped in SyncException.
        Preconditions.checkNotNull(repositoryPersonSynchronizationQuery);

        try {
            final StringBuilder queryString = new StringBuilder();
            queryString.append(new StringBuilder("SELECT s FROM ").append(
                    RepositoryPersonSynchronization.class.getSimpleName()).append(" s").toString());
            buildWhereClause(queryString, "s", repositoryPersonSynchronizationQuery);
            final Query query = getEntityManager().createQuery(queryString.toString());
            // Binding must follow building. The parameters set here have to be exactly those whose
            // clauses buildWhereClause wrote, or JPA rejects the query for an unbound or unknown
            // name.
            setWhereParameters(query, repositoryPersonSynchronizationQuery);
            return query.getResultList();
        } catch (Exception e) {
            // Any failure while building or running the query is reported as ERR_PERSISTENT_STORE,
            // with the original exception as cause.
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<String> getRepositoryPersonSynchronizationIds(
            RepositoryPersonSynchronizationQuery repositoryPersonSynchronizationQuery) throws SyncException {

        Preconditions.checkNotNull(repositoryPersonSynchronizationQuery);

        try {
            final StringBuilder queryString = new StringBuilder();
            // Same filters as getRepositoryPersonSynchronizations, but returns each synchronization
            // ID once, ordered by its newest timestamp.
            queryString.append(new StringBuilder("SELECT s.synchronizationId FROM ").append(
                    RepositoryPersonSynchronization.class.getSimpleName()).append(" s").toString());
            buildWhereClause(queryString, "s", repositoryPersonSynchronizationQuery);
            // buildWhereClause always ends with the ORDER BY on timestamp, so this swaps that tail
            // for grouping. With only a repository URL set, the text ending in " ORDER BY
            // s.timestamp DESC" becomes "... s.repositoryUrl = :repositoryUrl GROUP BY
            // s.synchronizationId ORDER BY MAX(s.timestamp) DESC". Start row and row limit then
            // count IDs rather than records.
            queryString.replace(queryString.lastIndexOf(" ORDER BY "), queryString.length(),
                    " GROUP BY s.synchronizationId ORDER BY MAX(s.timestamp) DESC");
            final Query query = getEntityManager().createQuery(queryString.toString());
            setWhereParameters(query, repositoryPersonSynchronizationQuery);
            return query.getResultList();
        } catch (Exception e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
        }
    }

    /**
     * Appends one condition for each value present in the query, then orders newest timestamp
     * first. The first condition opens the WHERE and each later one is joined with AND; the flag
     * first tracks which applies. The names :fromDate, :toDate, :synchronizationIds and
     * :repositoryUrl must be the ones setWhereParameters binds.
     */
    private void buildWhereClause(StringBuilder objectReference, String table,
            RepositoryPersonSynchronizationQuery repositoryPersonSynchronizationQuery) {
        boolean first = true;

        if (repositoryPersonSynchronizationQuery.getFromDate().isPresent()) {
            objectReference.append(" WHERE ");
            objectReference.append(table);
            objectReference.append(".timestamp >= :fromDate");
            first = false;
        }

        if (repositoryPersonSynchronizationQuery.getToDate().isPresent()) {
            objectReference.append(first ? "  WHERE " : " AND ");
            first = false;
            objectReference.append(table);
            objectReference.append(".timestamp <= :toDate");
        }

        // An empty ID set adds no condition, so it means any ID rather than none, and no IN clause
        // with an empty list is written.
        if (!repositoryPersonSynchronizationQuery.getSynchronizationIds().isEmpty()) {
            objectReference.append(first ? "  WHERE " : " AND ");
            first = false;
            objectReference.append(table);
            objectReference.append(".synchronizationId IN :synchronizationIds");
        }

        if (repositoryPersonSynchronizationQuery.getRepositoryUrl().isPresent()) {
            objectReference.append(first ? "  WHERE " : " AND ");
            first = false;
            objectReference.append(table);
            objectReference.append(".repositoryUrl = :repositoryUrl");
        }

        objectReference.append(" ORDER BY ");
        objectReference.append(table);
        objectReference.append(".timestamp DESC");
    }

    /**
     * Binds a value for each condition buildWhereClause emitted, using the same presence and
     * emptiness tests so the two stay aligned. When present, startRow becomes the first-result
     * offset and maxRows the result limit, both applied to the ordered result.
     */
    private void setWhereParameters(Query query,
            RepositoryPersonSynchronizationQuery repositoryPersonSynchronizationQuery) {
        if (repositoryPersonSynchronizationQuery.getStartRow().isPresent()) {
            query.setFirstResult(repositoryPersonSynchronizationQuery.getStartRow().get());
        }

        if (repositoryPersonSynchronizationQuery.getMaxRows().isPresent()) {
            query.setMaxResults(repositoryPersonSynchronizationQuery.getMaxRows().get());
        }

        if (repositoryPersonSynchronizationQuery.getFromDate().isPresent()) {
            query.setParameter("fromDate", repositoryPersonSynchronizationQuery.getFromDate().get());
        }

        if (repositoryPersonSynchronizationQuery.getToDate().isPresent()) {
            query.setParameter("toDate", repositoryPersonSynchronizationQuery.getToDate().get());
        }

        if (!repositoryPersonSynchronizationQuery.getSynchronizationIds().isEmpty()) {
            query.setParameter("synchronizationIds",
                    repositoryPersonSynchronizationQuery.getSynchronizationIds());
        }

        if (repositoryPersonSynchronizationQuery.getRepositoryUrl().isPresent()) {
            query.setParameter("repositoryUrl", repositoryPersonSynchronizationQuery.getRepositoryUrl().get());
        }
    }

    @Override
    public synchronized void renameRepository(SyncAdapter syncAdapter, String oldRepoUrl, String newRepoUrl)
            throws SyncException {
        // Delegates to the two-argument overload, which clears the cache and runs the update.
        renameRepository(oldRepoUrl, newRepoUrl);
    }

    /**
     * Invalidating first means later adds reload records carrying their new URLs, so the duplicate
     * check compares current values. If the update then fails, the cache is simply empty and
     * reloads on demand.
     */
    public synchronized void renameRepository(String oldRepoUrl, String newRepoUrl) throws SyncException {
        synchronizationCache.invalidateAll();
        try {
            // A single bulk JPQL update changes every row with the old URL without loading the
            // entities.
            getEntityManager().createQuery(
                    new StringBuilder("UPDATE ").append(RepositoryPersonSynchronization.class.getSimpleName())
                            .append(" s SET s.repositoryUrl = :newRepoUrl WHERE s.repositoryUrl = :oldRepoUrl")
                            .toString()).setParameter("newRepoUrl", newRepoUrl).setParameter("oldRepoUrl", oldRepoUrl)
                    .executeUpdate();
        } catch (Exception e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
        }
    }

    @Override
    public int transform(Transformer<RepositoryPersonSynchronization> repositoryPersonTxTransformer)
            throws SyncException {
        // When the int returned by the superclass transform is positive, cached lists may no
        // longer match the stored rows, so every entry is dropped. Zero or less leaves the cache
        // as it is.
        final int repositoryPersonTxTransformed = super.transform(RepositoryPersonSynchronization.class,
                repositoryPersonTxTransformer);

        if (repositoryPersonTxTransformed > 0) {
            synchronizationCache.invalidateAll();
        }

        return repositoryPersonTxTransformed;
    }
}
