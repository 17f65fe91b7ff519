/*
 * Runs SQL operations through the SQL transport inside the Derby test connector's validation,
 * against an in-memory database. Each operation class gets its own child injector, is set up by a
 * lambda, and is passed to SqlOperationInvocationHandler, which wraps a handler that just calls
 * the operation. The test creates a table, adds two rows, then adds a third whose operation throws
 * after its insert. A query is then expected to see only the first two rows.
 */
package com.selvovo.internal.artifacts.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.sql.ListSqlResult;
import com.selvovo.artifacts.sql.PreparedStatementCallable;
import com.selvovo.artifacts.sql.Transactional;
import com.selvovo.internal.artifacts.modules.DependenciesOperationModule;
import com.selvovo.internal.artifacts.operation.OperationContexts;
import com.selvovo.internal.artifacts.operation.OperationInvocationHandler;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SqlTransportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes an item; its values go to the database as parameters. */
	@Transactional
	public static class AddItem extends Operation<Integer> {
		@Inject
		private Connection connection;

		String name;

		/**
		 * When true, call throws after the insert has run, so the test can see whether that row
		 * survives.
		 */
		boolean fail;

		@Override
		public Integer call() {
			// PreparedStatementCallable builds the statement with createStatement and passes it to
			// perform; the JDBC update count for this one-row insert is 1.
			int added = new PreparedStatementCallable<Integer>() {
				@Override
				protected PreparedStatement createStatement() throws SQLException {
					PreparedStatement statement = connection.prepareStatement("INSERT INTO items (name) VALUES (?)");
					statement.setString(1, name);
					return statement;
				}

				@Override
				protected Integer perform(PreparedStatement statement) throws SQLException {
					return statement.executeUpdate();
				}
			}.call();
			// The check comes after the insert, so the row already exists in the open transaction
			// when the exception leaves call.
			if (fail) {
				throw new IllegalStateException("failed after the insert");
			}
			return added;
		}

		@Override
		public String getDescription() {
			return "add item";
		}
	}

	/** Reads the names that start with a prefix, given as a parameter. */
	@Transactional
	public static class FindItems extends Operation<List<String>> {
		@Inject
		private Connection connection;

		@Override
		public List<String> call() {
			return new ListSqlResult<String>() {
				@Override
				protected ResultSet createResultSet() throws SQLException {
					// Sorted by name: after the shared "item " prefix, the quote character sorts
					// before t, so "item 'one'" comes before "item two".
					PreparedStatement statement = connection
							.prepareStatement("SELECT name FROM items WHERE name LIKE ? ORDER BY name");
					// The prefix matches all three names the test writes, so the result shows
					// which inserts were kept, not which names match.
					statement.setString(1, "it%");
					return statement.executeQuery();
				}

				@Override
				protected String createValue(ResultSet resultSet) throws SQLException {
					return resultSet.getString(1);
				}
			}.value();
		}

		@Override
		public String getDescription() {
			return "find items";
		}
	}

	/** Runs the operation as the transport does: its connection from the transport, inside one transaction. */
	private static <T> T perform(Injector injector, Class<? extends Operation<T>> type, Consumer<Operation<T>> setUp) {
		// One child injector per operation, built from the operation class's dependencies; the
		// same injector then goes into the context given to the SQL handler.
		Injector operationInjector = injector.createChildInjector(DependenciesOperationModule.create(type));
		Operation<T> operation = operationInjector.getInstance(type);
		// Set-up runs after injection and before the handler calls call, so fields such as name
		// and fail are in place when the statement is built.
		setUp.accept(operation);
		// The innermost handler only calls the operation, so any connection or transaction
		// behaviour the test sees comes from SqlOperationInvocationHandler.
		OperationInvocationHandler run = new OperationInvocationHandler() {
			@Override
			public <V> V perform(Operation<V> op, com.selvovo.internal.artifacts.operation.OperationContext context) {
				return op.call();
			}
		};
		return new SqlOperationInvocationHandler(run).perform(operation, OperationContexts.of(operationInjector));
	}

	/**
	 * Copies each class-path entry whose file name starts with "derby" into a new drivers folder
	 * for the driver-location field; TemporaryFolder.newFolder fails if the folder already exists,
	 * so this runs once per test.
	 */
	private File driverFolder() throws IOException {
		File drivers = folder.newFolder("drivers");
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (new File(entry).getName().startsWith("derby")) {
				Files.copy(new File(entry).toPath(), new File(drivers, new File(entry).getName()).toPath());
			}
		}
		return drivers;
	}

	/** Job: run a connector's query and update statements through the SQL transport against an embedded database. */
	@Test
	public void queryAndUpdateInTransactions() throws Exception {
		// A new registry finds DerbyTestConnector by its kind, through its services file.
		ArtifactConnector connector = ConnectorRegistry.newRegistry().getConnector(DerbyTestConnector.KIND);
		ArtifactRepository repository = ArtifactRepository.builder(connector)
				.setAttribute(DerbyTestConnector.RepositorySchema.LOCATION,
						URI.create("jdbc:derby:memory:items;create=true"))
				.setAttribute(DerbyTestConnector.RepositorySchema.USERNAME, "app")
				.setAttribute(DerbyTestConnector.RepositorySchema.DRIVER, DerbyTestConnector.DERBY)
				.setAttribute(DerbyTestConnector.RepositorySchema.DRIVER_LOCATION, driverFolder()).create();

		// The whole scenario runs as validation work, because that is where the test can reach the
		// operation injector set up from the repository.
		DerbyTestConnector.WORK.set(injector -> {
			perform(injector, CreateTable.class, op -> {
			});
			// A single quote in this name would break a statement built by joining strings;
			// through setString it is stored unchanged.
			perform(injector, AddItem.class, op -> ((AddItem) op).name = "item 'one'");
			perform(injector, AddItem.class, op -> ((AddItem) op).name = "item two");
			// The third insert throws after it has executed; the exception has to come out of
			// perform, and the row must not show up in the query below.
			try {
				perform(injector, AddItem.class, op -> {
					((AddItem) op).name = "item three";
					((AddItem) op).fail = true;
				});
				// Reached only if perform returned without an exception.
				fail();
			} catch (IllegalStateException e) {
				assertEquals("failed after the insert", e.getMessage());
			}
			// Exactly two names are expected, in the query's sort order; the test takes the
			// missing third name as a sign that its transaction was rolled back.
			assertEquals(List.of("item 'one'", "item two"), perform(injector, FindItems.class, op -> {
			}));
		});
		// The work is read from a thread-local, so this relies on validate running it on this
		// thread; anything it throws ends up in FAILURE.
		connector.getRepositoryService(repository).validate();
		// Without this check, a failed assertion inside the work would be swallowed by the Work
		// operation and the test would pass.
		if (DerbyTestConnector.FAILURE.get() != null) {
			throw new AssertionError(DerbyTestConnector.FAILURE.get());
		}
	}

	@Transactional
	public static class CreateTable extends Operation<Integer> {
		@Inject
		private Connection connection;

		@Override
		public Integer call() {
			return new PreparedStatementCallable<Integer>() {
				@Override
				protected PreparedStatement createStatement() throws SQLException {
					// One column, wide enough for the names the test writes.
					return connection.prepareStatement("CREATE TABLE items (name VARCHAR(64))");
				}

				@Override
				protected Integer perform(PreparedStatement statement) throws SQLException {
					return statement.executeUpdate();
				}
			}.call();
		}

		@Override
		public String getDescription() {
			return "create table";
		}
	}
}
