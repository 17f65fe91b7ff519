package com.selvovo.internal.hp.qc.core.rest.model.exceptions;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.selvovo.internal.hp.qc.core.rest.model.exceptions package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.selvovo.internal.hp.qc.core.rest.model.exceptions
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link QCRestException }
	 * 
	 */
	public QCRestException createQCRestException() {
		// Because of @XmlRegistry, JAXB finds these factory methods when a context is built for
		// this package. Each one returns a new, empty instance.
		return new QCRestException();
	}

	/**
	 * Create an instance of {@link QCRestException.ExceptionProperties }
	 * 
	 */
	public QCRestException.ExceptionProperties createQCRestExceptionExceptionProperties() {
		// ExceptionProperties and ExceptionProperty are static nested classes, so they are created
		// without an enclosing QCRestException.
		return new QCRestException.ExceptionProperties();
	}

	/**
	 * Create an instance of
	 * {@link QCRestException.ExceptionProperties.ExceptionProperty }
	 * 
	 */
	public QCRestException.ExceptionProperties.ExceptionProperty createQCRestExceptionExceptionPropertiesExceptionProperty() {
		return new QCRestException.ExceptionProperties.ExceptionProperty();
	}

}
