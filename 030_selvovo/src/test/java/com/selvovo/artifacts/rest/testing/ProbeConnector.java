/*
 * Lets a test run code with the Guice injector of a real repository operation, so REST clients are
 * built from a repository the way any connector builds them. run stores the work and clears any
 * earlier failure in thread-locals, then calls the repository service's validate. The bound Probe
 * operation reads the work from the same thread-local, runs it with its injector and stores
 * whatever it throws. run rethrows that after validate returns, and it clears both thread-locals
 * when it ends.
 */
package com.selvovo.artifacts.rest.testing;

import com.google.inject.Injector;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactRepositoryBuilder;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.data.PlaintextDeserializer;
import com.selvovo.artifacts.rest.data.PlaintextSerializer;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.ArtifactConnectorOperationBinder;
import com.selvovo.artifacts.spi.ArtifactServiceOperationBinder;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;
import com.selvovo.artifacts.spi.DefineRepositorySchemaOperation;
import com.selvovo.artifacts.spi.RepositoryServiceOperationBinder;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.ThrottlingSettings;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.net.URI;
import java.util.Collections;
import java.util.Set;
import java.util.function.Consumer;

import javax.inject.Inject;

/**
 * A connector for the transport tests, found by the registry through its services file: its
 * repository validation hands the operation's injector (RestClient and the rest, set up from the
 * repository as for any connector) to the test's work.
 */
public class ProbeConnector extends AbstractArtifactConnector {

	/**
	 * connector() asks the registry for this kind and the constructor passes it to the superclass,
	 * so a lookup finds this class only while the two agree.
	 */
	public static final String KIND = "com.selvovo.artifacts.rest.testing.probe";

	/**
	 * Work for the current thread, set by run and read by Probe; the hand-off only works if
	 * validate runs the operation on the thread that called run, otherwise Probe finds no work.
	 */
	private static final ThreadLocal<Consumer<Injector>> WORK = new ThreadLocal<>();

	/**
	 * What the work threw, stored by Probe instead of reaching the validation, and rethrown by
	 * run.
	 */
	private static final ThreadLocal<Throwable> FAILURE = new ThreadLocal<>();

	public ProbeConnector() {
		super(KIND);
	}

	/**
	 * Cached by connector() and shared by all callers in the JVM; guarded by the class lock of
	 * that synchronized method.
	 */
	private static ArtifactConnector connector;

	/** The connector as the program gets it: from the registry, which reads the services files. */
	public static synchronized ArtifactConnector connector() {
		// The first call builds a registry and looks the kind up; later calls reuse a non-null
		// result instead of reading the services files again.
		if (connector == null) {
			connector = ConnectorRegistry.newRegistry().getConnector(KIND);
		}
		return connector;
	}

	/** A repository at the location; plain HTTP is allowed, as a user may allow it for a server in a closed network. */
	public static ArtifactRepositoryBuilder repository(URI location, String username, String password) {
		// Returns the builder, not a repository, so callers finish with create(), as the
		// serialization tests do; username and password go to fields mapped to the standard
		// repository credentials.
		return ArtifactRepository.builder(connector()).allowInsecureConnections(true)
				.setAttribute(RepositorySchema.LOCATION, location)
				.setAttribute(RepositorySchema.USERNAME, username).setAttribute(RepositorySchema.PASSWORD, password);
	}

	/** Runs the work inside an operation of the repository, rethrowing what it throws. */
	public static void run(ArtifactRepository repository, Consumer<Injector> work) {
		// Work is set before validate because Probe reads it while validate runs; a failure left
		// by an earlier run on this thread is removed so it is not rethrown here.
		WORK.set(work);
		FAILURE.remove();
		try {
			ValidationStatus status = connector().getRepositoryService(repository).validate();
			// The stored failure is checked before the status, so an assertion error inside the
			// work reaches the test as itself, through the Error branch, not as a status message.
			Throwable failure = FAILURE.get();
			if (failure instanceof RuntimeException) {
				throw (RuntimeException) failure;
			} else if (failure instanceof Error) {
				throw (Error) failure;
			} else if (status.isError()) {
				// Reached only when the work threw no RuntimeException or Error but the validation
				// still reported an error; the status text becomes the message.
				throw new IllegalStateException(status.toString());
			}
		} finally {
			// Cleared in finally so a thread the test runner reuses starts the next run with no
			// work or failure left over.
			WORK.remove();
			FAILURE.remove();
		}
	}

	@Override
	public String getLabel() {
		return "Probe";
	}

	@Override
	protected Set<Class<? extends Configurator<?>>> getConfiguratorClasses() {
		// One configurator, so an operation's RestClient starts with plain-text processors; the
		// JSON and XML tests swap in their own through RestClient.with.
		return Collections.<Class<? extends Configurator<?>>> singleton(PlaintextConfigurator.class);
	}

	@Override
	public void bindConnectorOperations(ArtifactConnectorOperationBinder binder) {
		binder.bindRepositorySchemaTo(RepositorySchema.class);
		binder.bindArtifactHandleSchemaTo(HandleSchema.class);
	}

	@Override
	public void bindRepositoryServiceOperations(RepositoryServiceOperationBinder binder) {
		// Validation is the one repository operation bound here, and run drives all test work
		// through it.
		binder.bindValidationTo(Probe.class);
	}

	@Override
	public void bindArtifactServiceOperations(ArtifactServiceOperationBinder binder) {
	}

	/** Plain text both ways, credentials sent with the first request. */
	public static class PlaintextConfigurator extends Configurator<RestClientConfiguration> {
		@Override
		public void configure(RestClientConfiguration configuration) {
			// Bodies go through the plain-text serializer and deserializer until a caller replaces
			// the processors.
			configuration.setRequestProcessor(new RequestProcessor(new PlaintextSerializer()));
			configuration.setResponseProcessor(new ResponseProcessor(new PlaintextDeserializer()));
			// Basic credentials go out with the first request instead of after a 401 challenge, so
			// the test servers receive them without an extra round trip.
			configuration.enablePreemptiveBasicAuthentication();
		}
	}

	public static class RepositorySchema extends DefineRepositorySchemaOperation {
		/**
		 * Made by the location-field factory; repository() sets it to the test server's URI.
		 */
		public static final Field<URI> LOCATION = Fields.newRepositoryLocationField().create();
		public static final Field<String> USERNAME = Fields.newStringField().mapsTo(RepositoryFields.USERNAME).create();
		public static final Field<String> PASSWORD = Fields.newStringField().mapsTo(RepositoryFields.PASSWORD).create();
		public static final Field<ProxySettings> PROXY = Fields.newProxySettingsField().create();
		public static final Field<ThrottlingSettings> THROTTLING = Fields.newThrottlingSettingsField().create();
	}

	public static class HandleSchema extends DefineArtifactHandleSchemaOperation {
		/**
		 * The handle id is the identity field "id", mapped to the formatted id, required and
		 * read-only.
		 */
		public static final Field<String> ID = Fields.newStringField().identity("id")
				.mapsTo(ArtifactFields.FORMATTED_ID).required().readOnly().create();
	}

	public static class Probe extends ValidateRepositoryOperation {
		@Inject
		private Injector injector;

		@Override
		protected void performRepositoryValidation(ValidationStatus status, ArtifactRepository repository) {
			try {
				// Any Throwable, JUnit assertion errors included, is caught and stored, so
				// validate returns normally and run decides what to throw.
				WORK.get().accept(injector);
			} catch (Throwable t) {
				FAILURE.set(t);
			}
		}
	}
}
