/*
 * Base class for JPA-backed stores. It holds a DatabaseManager and offers transform, which walks
 * every entity of a class page by page in a stable order. Each entity goes to a Transformer
 * together with the current EntityManager, and transform counts how many the transformer reports
 * as changed. After every page, commitTrxAndRestart flushes, clears, commits and begins a new
 * transaction. Because of that, a transaction must already be active on the EntityManager when
 * transform starts.
 */
package com.selvovo.internal.sync.core.persistence;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.server.core.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.EntityType;
import javax.persistence.metamodel.SingularAttribute;

/**
 * A helper class for implementing JPA services.
 * 
 */
public class AbstractJpaService {

	private static final Logger logger = Logger.getLogger(AbstractJpaService.class);

	private final DatabaseManager databaseManager;
	/**
	 * This is the page size used when the caller does not give one.
	 */
	private static final int DEFAULT_WINDOW_SIZE = 1000;

	public AbstractJpaService(DatabaseManager databaseManager) {
		this.databaseManager = Preconditions.checkNotNull(databaseManager);
	}

	protected final EntityManager getEntityManager() {
		return databaseManager.getEntityManager();
	}

	protected <T> int transform(Class<T> entityClass, Transformer<T> function) throws SyncException {
		return transform(entityClass, Optional.<String[]> absent(), function);
	}

	protected <T> int transform(Class<T> entityClass, Optional<String[]> orderBy, Transformer<T> function)
			throws SyncException {
		return transform(entityClass, orderBy, function, DEFAULT_WINDOW_SIZE);
	}

	/**
	 * The loop stops only after fetching an empty page. For example, 2500 rows with a page size of
	 * 1000 fetch pages of 1000, 1000, 500 and 0 rows, committing four times. Any exception,
	 * including one thrown by the transformer, is rethrown as ERR_PERSISTENT_STORE.
	 */
	protected <T> int transform(Class<T> entityClass, Optional<String[]> orderBy, Transformer<T> function, int pageSize)
			throws SyncException {
		try {
			int offset = 0;
			int numTransformed = 0;
			List<T> entities;
			do {
				entities = getEntities(entityClass, orderBy, offset, pageSize);
				for (T e : entities) {
					boolean transformed = function.apply(e, getEntityManager());
					if (transformed) {
						numTransformed++;
					}
				}
				offset += pageSize;

				// Clearing after each page detaches the processed entities, so memory grows with
				// the page size rather than with the table size.
				commitTrxAndRestart();
				logger.debug(String.format("Transformed [%s] entries", numTransformed));
			} while (!entities.isEmpty());
			return numTransformed;
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
		}
	}

	/**
	 * orderBy holds root attribute names, each sorted ascending in the given order. Without it,
	 * rows are sorted ascending by their id attributes.
	 */
	private <T> List<T> getEntities(Class<T> entityClass, Optional<String[]> orderBy, int offset, int pageSize) {
		EntityManager em = getEntityManager();
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<T> q = builder.createQuery(entityClass);
		Root<T> c = q.from(entityClass);
		q = q.select(c);
		if (orderBy.isPresent()) {
			Order[] orders = new Order[orderBy.get().length];
			for (int i = 0; i < orders.length; i++) {
				orders[i] = builder.asc(c.get(orderBy.get()[i]));
			}
			q = q.orderBy(orders);
		} else {
			EntityType<T> type = em.getMetamodel().entity(entityClass);
			if (type.hasSingleIdAttribute()) {
				// With a single id attribute, its name is looked up through the id's Java type and
				// used as the one sort key.
				q = q.orderBy(builder.asc(c.get(type.getId(type.getIdType().getJavaType()).getName())));
			} else {
				List<Order> orders = new ArrayList<Order>();
				// With a composite IdClass key, every id attribute becomes an ascending sort key,
				// in the order the metamodel returns them.
				for (SingularAttribute<? super T, ?> id : type.getIdClassAttributes()) {
					orders.add(builder.asc(c.get(id.getName())));
				}
				q = q.orderBy(orders);
			}
		}
		// setFirstResult and setMaxResults turn offset and pageSize into the database's
		// limit/offset, so each call returns at most pageSize rows.
		return em.createQuery(q).setFirstResult(offset).setMaxResults(pageSize).getResultList();
	}

	/**
	 * flush must come before clear, or pending changes would be discarded with the detached
	 * entities. begin runs right after commit so that callers always find an open transaction.
	 */
	protected void commitTrxAndRestart() {
		getEntityManager().flush();
		getEntityManager().clear();
		getEntityManager().getTransaction().commit();
		getEntityManager().getTransaction().begin();
	}
}
