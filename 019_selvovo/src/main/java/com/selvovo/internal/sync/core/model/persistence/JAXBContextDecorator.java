/*
 * Wraps another JAXBContext and forwards each factory call and schema generation to it, so a
 * subclass can override single methods while the rest keep the wrapped context's behavior.
 */
package com.selvovo.internal.sync.core.model.persistence;

import java.io.IOException;

import javax.xml.bind.Binder;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.bind.Marshaller;
import javax.xml.bind.SchemaOutputResolver;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;

import org.w3c.dom.Node;

public class JAXBContextDecorator extends JAXBContext {

	private final JAXBContext decoratedContext;

	/**
	 * Protected, so instances come only from subclasses or this package; the wrapped context is
	 * fixed for the object's lifetime because the field is final.
	 */
	protected JAXBContextDecorator(JAXBContext decoratedContext) {
		this.decoratedContext = decoratedContext;
	}

	/**
	 * Lets subclasses reach the wrapped context when they override a method and still need its
	 * result.
	 */
	protected JAXBContext getDecoratedContext() {
		return decoratedContext;
	}

	/**
	 * @see javax.xml.bind.JAXBContext#createUnmarshaller()
	 */
	@Override
	public Unmarshaller createUnmarshaller() throws JAXBException {
		return decoratedContext.createUnmarshaller();
	}

	/**
	 * @see javax.xml.bind.JAXBContext#createMarshaller()
	 */
	@Override
	public Marshaller createMarshaller() throws JAXBException {
		return decoratedContext.createMarshaller();
	}

	/**
	 * @see javax.xml.bind.JAXBContext#createValidator()
	 */
	@Override
	public Validator createValidator() throws JAXBException {
		return decoratedContext.createValidator();
	}

	/**
	 * @see javax.xml.bind.JAXBContext#createBinder(java.lang.Class)
	 */
	@Override
	public <T> Binder<T> createBinder(Class<T> domType) {
		return decoratedContext.createBinder(domType);
	}

	/**
	 * @see javax.xml.bind.JAXBContext#createBinder()
	 */
	@Override
	public Binder<Node> createBinder() {
		// The no-argument form binds to DOM nodes, matching the Binder<Node> type it returns.
		return decoratedContext.createBinder();
	}

	/**
	 * @see javax.xml.bind.JAXBContext#createJAXBIntrospector()
	 */
	@Override
	public JAXBIntrospector createJAXBIntrospector() {
		return decoratedContext.createJAXBIntrospector();
	}

	/**
	 * @see javax.xml.bind.JAXBContext#generateSchema(javax.xml.bind.SchemaOutputResolver)
	 */
	@Override
	public void generateSchema(SchemaOutputResolver outputResolver) throws IOException {
		decoratedContext.generateSchema(outputResolver);
	}

}
