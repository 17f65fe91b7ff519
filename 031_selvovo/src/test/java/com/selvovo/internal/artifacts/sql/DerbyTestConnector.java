/*
 * Registers a database connector kind whose repository names a JDBC location, a user, a driver
 * picked from a one-entry option list, and the folder of the driver jars. A test puts its work
 * into WORK, calls validate on the repository service, then reads FAILURE. The bound Work
 * operation runs that work with its own injector and stores anything it throws instead of passing
 * it on.
 */
package com.selvovo.internal.artifacts.sql;

import com.google.common.collect.ImmutableMap;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactRepositoryBuilder;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.ArtifactConnectorOperationBinder;
import com.selvovo.artifacts.spi.ArtifactServiceOperationBinder;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;
import com.selvovo.artifacts.spi.DefineRepositorySchemaOperation;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.ListFieldOptionsOperationBinder;
import com.selvovo.artifacts.spi.RepositoryServiceOperationBinder;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.sql.SqlConstants;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.io.File;
import java.net.URI;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

/**
 * A database connector for the SQL transport tests, found by the registry through its services file: its
 * repository names a JDBC URL, a driver and the folder of the driver's jars, and its repository validation hands
 * the operation's injector to the test's work.
 */
public class DerbyTestConnector extends AbstractArtifactConnector {

	/**
	 * The kind passed to the superclass and looked up by SqlTransportTest through a new registry.
	 */
	public static final String KIND = "com.selvovo.artifacts.sql.test.derby";

	/**
	 * Package-private so SqlTransportTest sets it directly before calling validate, with no helper
	 * in between.
	 */
	static final ThreadLocal<Consumer<Injector>> WORK = new ThreadLocal<>();

	/**
	 * Set by Work when the test's work throws; the test reads it after validate and turns it into
	 * an AssertionError.
	 */
	static final ThreadLocal<Throwable> FAILURE = new ThreadLocal<>();

	public DerbyTestConnector() {
		super(KIND);
	}

	@Override
	public String getLabel() {
		return "Derby";
	}

	@Override
	public void bindConnectorOperations(ArtifactConnectorOperationBinder binder) {
		binder.bindRepositorySchemaTo(RepositorySchema.class);
		binder.bindArtifactHandleSchemaTo(HandleSchema.class);
	}

	@Override
	public void bindRepositoryServiceOperations(RepositoryServiceOperationBinder binder) {
		// Validation is the one repository operation bound, and it carries the test's work.
		binder.bindValidationTo(Work.class);
	}

	@Override
	public void bindArtifactServiceOperations(ArtifactServiceOperationBinder binder) {
	}

	/** The driver the repository's driver field offers. */
	static final ValueWithLabel DERBY = ValueWithLabel.create("derby", "Derby",
			ImmutableMap.of(SqlConstants.PROPERTY_DRIVER_CLASS, "org.apache.derby.jdbc.EmbeddedDriver"));

	@Override
	protected void bindListFieldOptionsOperations(ArtifactRepositoryBuilder repository,
			ListFieldOptionsOperationBinder binder) {
		// Only the driver field gets an options list, and ListDrivers supplies it.
		binder.bind(ListDrivers.class, RepositorySchema.DRIVER);
	}

	public static class ListDrivers extends ListFieldOptionsOperation {
		@Override
		protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
			// Options sort by label, which leaves the single entry where it is.
			return Comparator.comparing(ValueWithLabel::getLabel);
		}

		@Override
		protected List<ValueWithLabel> listOptions(Field<?> field) {
			// The single entry is the same DERBY value the test sets on its repository; it carries
			// the embedded driver class name as a property.
			return Collections.singletonList(DERBY);
		}
	}

	public static class RepositorySchema extends DefineRepositorySchemaOperation {
		/**
		 * Required, unlike the other repository fields; the test gives it a JDBC URL for an
		 * in-memory database.
		 */
		public static final Field<URI> LOCATION = Fields.newUriField().mapsTo(RepositoryFields.LOCATION).required()
				.create();
		public static final Field<String> USERNAME = Fields.newStringField().mapsTo(RepositoryFields.USERNAME).create();
		/**
		 * Holds a ValueWithLabel chosen from ListDrivers rather than a class name, mapped to the
		 * JDBC driver key of SqlConstants.
		 */
		public static final Field<ValueWithLabel> DRIVER = Fields.newValueWithLabelField()
				.mapsTo(SqlConstants.JDBC_DRIVER).description("The JDBC driver").create();
		/**
		 * A directory field; the test points it at a temporary folder holding copies of the driver
		 * jars from the class path.
		 */
		public static final Field<File> DRIVER_LOCATION = Fields.newFileField().directory()
				.mapsTo(SqlConstants.JDBC_DRIVER_LOCATION).description("The folder of the driver jars").create();
	}

	public static class HandleSchema extends DefineArtifactHandleSchemaOperation {
		public static final Field<String> ID = Fields.newStringField().identity("id")
				.mapsTo(ArtifactFields.FORMATTED_ID).required().readOnly().create();
	}

	public static class Work extends ValidateRepositoryOperation {
		@Inject
		private Injector injector;

		@Override
		protected void performRepositoryValidation(ValidationStatus status, ArtifactRepository repository) {
			try {
				// Anything thrown here, even an AssertionError, is kept in FAILURE rather than
				// passed to the validation, so validate returns and the test must check FAILURE
				// itself.
				WORK.get().accept(injector);
			} catch (Throwable e) {
				FAILURE.set(e);
			}
		}
	}
}
