/*
 * Maps the XML error body returned by the ALM REST API to Java objects through JAXB field access.
 * The root holds an id, a title, a stack trace and an optional wrapper whose repeated children
 * carry name/value pairs as XML attributes. With FIELD access, JAXB reads and writes the annotated
 * fields directly, so the getters and setters are only for callers. The propOrder lists must name
 * these fields exactly, and they fix the element order when the object is marshalled.
 */
package com.selvovo.internal.hp.qc.core.rest.model.exceptions;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The ALM REST error body: {@code <QCRestException><Id/><Title/><ExceptionProperties>
 * <ExceptionProperty Name="" Value=""/></ExceptionProperties><StackTrace/></QCRestException>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "id", "title", "exceptionProperties", "stackTrace" })
@XmlRootElement(name = "QCRestException")
public class QCRestException {

	// The element names keep the server's capitalisation. The Java field names matter only to
	// propOrder.
	@XmlElement(name = "Id")
	protected String id;

	@XmlElement(name = "Title")
	protected String title;

	// This stays null when the body has no ExceptionProperties element, so callers must check it
	// before reading the list.
	@XmlElement(name = "ExceptionProperties")
	protected QCRestException.ExceptionProperties exceptionProperties;

	@XmlElement(name = "StackTrace")
	protected String stackTrace;

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public QCRestException.ExceptionProperties getExceptionProperties() {
		return exceptionProperties;
	}

	public void setExceptionProperties(QCRestException.ExceptionProperties value) {
		this.exceptionProperties = value;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public void setStackTrace(String value) {
		this.stackTrace = value;
	}

	// The empty type name makes this an anonymous XML type. It exists only to wrap the repeated
	// ExceptionProperty elements.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "exceptionProperty" })
	public static class ExceptionProperties {

		@XmlElement(name = "ExceptionProperty")
		protected List<QCRestException.ExceptionProperties.ExceptionProperty> exceptionProperty;

		public List<QCRestException.ExceptionProperties.ExceptionProperty> getExceptionProperty() {
			// The list is created on first access, so a body without ExceptionProperty children
			// still yields an empty list. The live list is returned, so adding to it changes this
			// object.
			if (exceptionProperty == null) {
				exceptionProperty = new ArrayList<QCRestException.ExceptionProperties.ExceptionProperty>();
			}
			return this.exceptionProperty;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class ExceptionProperty {

			/**
			 * Name and Value are attributes of each ExceptionProperty element, not child elements.
			 */
			@XmlAttribute(name = "Name")
			protected String name;

			@XmlAttribute(name = "Value")
			protected String value;

			public String getName() {
				return name;
			}

			public void setName(String value) {
				this.name = value;
			}

			public String getValue() {
				return value;
			}

			public void setValue(String value) {
				this.value = value;
			}
		}
	}
}
