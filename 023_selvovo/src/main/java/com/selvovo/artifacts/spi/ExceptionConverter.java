package com.selvovo.artifacts.spi;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.exceptions.ConnectorException;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Utility class for converting exceptions from connector implementation. Each connector implementation must provide
 * a binding for this class. A {@link ConnectorException} will always be fully propagated:
 * 
 * <pre>
 * public class SpringExceptionConverter extends ExceptionConverter {
 * 	&#064;Override
 * 	protected ConnectorException convertException(Exception exception) {
 * 		if (exception instanceof DataAccessException) {
 * 			return new ConnectorException(exception.getMessage(), exception);
 * 		}
 * 		return null;
 * 	}
 * }
 * </pre>
 * 
 * If an exception cannot be converted using the {@link ExceptionConverter}, a default conversion to a
 * {@link ConnectorException} is supported.
 */
public abstract class ExceptionConverter {

	/**
	 * Always thrown to bubble up checked exceptions through the connector's stack traces. Non official exception that
	 * should usually be converted to a {@link ConnectorException}.
	 * 
	 */
	static class PropagatedException extends RuntimeException {

		private static final long serialVersionUID = 2L;

		private final Exception propagate;

		PropagatedException(Exception e) {
			super(e);
			// super(e) already records the cause. The typed field lets unwrap return an Exception
			// without a cast. A null argument fails here with NullPointerException.
			this.propagate = Preconditions.checkNotNull(e, "Must provide an exception");
		}

		Exception unwrap() {
			return propagate;
		}
	}

	/**
	 * Converts the given exception to a {@link ConnectorException}, unwrapping propagated checked exceptions before
	 * handing them to {@link #convertException(Exception)}.
	 * 
	 * @param exception
	 *            the exception
	 * @return the converted {@link ConnectorException}
	 */
	public final ConnectorException convert(RuntimeException exception) {
		Preconditions.checkNotNull(exception, "Must provide an exception");
		// Subclasses see the original checked exception, not the PropagatedException that carried
		// it.
		Exception unwrappedException = unwrap(exception);
		ConnectorException convertedException = convertException(unwrappedException);
		// The fallback receives the argument as passed, not the unwrapped exception. A
		// ConnectorException that convertException leaves unconverted is returned unchanged.
		return convertedException == null ? convertToDefaultConnectorException(exception) : convertedException;
	}

	private Exception unwrap(RuntimeException exception) {
		if (exception instanceof PropagatedException) {
			return ((PropagatedException) exception).unwrap();
		}
		return exception;
	}

	/**
	 * Should convert the given {@link Exception} to a {@link ConnectorException} when applicable. Returns null if no
	 * conversion is applicable. If no conversion is applicable, a default {@link ConnectorException} is converted
	 * instead.
	 * 
	 * @param exception
	 *            the exception to convert
	 * @return the converted exception or null if no conversion is applicable
	 */
	protected abstract @Nullable ConnectorException convertException(Exception exception);

	/**
	 * Wraps an exception with a non-generic exception that can be {@link #convert(RuntimeException) converted}. Allows
	 * to propagate checked exceptions.
	 * 
	 * @param exception
	 *            the exception to wrap
	 * @return a runtime exception if the given argument is one or {@link PropagatedException}
	 */
	public static RuntimeException wrapIfChecked(Exception exception) {
		// Runtime exceptions are not wrapped, so convert later hands them to convertException as
		// they are.
		if (exception instanceof RuntimeException) {
			return (RuntimeException) exception;
		}
		return new PropagatedException(exception);
	}

	/**
	 * Converts an {@link Exception} to a {@link ConnectorException}. If the given argument is of type
	 * {@link ConnectorException} it is simply casted and returned otherwise a new instance is created and returned.
	 * 
	 * @param exception
	 *            the exception to convert
	 * @return the converted {@link ConnectorException}
	 */
	public static ConnectorException convertToDefaultConnectorException(Exception exception) {
		// This branch is what passes a ConnectorException through unchanged when no subclass
		// conversion applies.
		if (exception instanceof ConnectorException) {
			return (ConnectorException) exception;
		}
		String message;
		// A message-less exception gets its class name instead. For example, an
		// IllegalStateException with no message becomes "Unexpected exception:
		// IllegalStateException".
		if (exception.getMessage() == null) {
			message = MessageFormat.format("Unexpected exception: {0}", exception.getClass().getSimpleName());
		} else {
			message = exception.getMessage();
		}
		return new ConnectorException(message, exception);
	}
}
