/*
 * Maps a QCRestException error body: id and title are required and their getters throw
 * NullPointerException when absent, while the stack trace is optional and the wrapped
 * ExceptionProperty entries default to an empty immutable list.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents a generic exception.
 */

@XmlRootElement(name = "QCRestException")
public class QcException {

	@XmlElement(name = "Id")
	private @Nullable String id;

	@XmlElement(name = "Title")
	private @Nullable String title;

	@XmlElement(name = "StackTrace")
	private @Nullable String stackTrace;

	/**
	 * Without the ExceptionProperties wrapper this field stays null; getExceptionProperties hides
	 * that from callers.
	 */
	@XmlElementWrapper(name = "ExceptionProperties")
	@XmlElement(name = "ExceptionProperty")
	private @Nullable List<ExceptionProperty> exceptionProperties;

	public String getId() {
		return Preconditions.checkNotNull(id);
	}

	public String getTitle() {
		return Preconditions.checkNotNull(title);
	}

	/**
	 * May be null when the body has no StackTrace element.
	 */
	public @Nullable String getStackTrace() {
		return stackTrace;
	}
	
	public List<ExceptionProperty> getExceptionProperties() {
		return MoreObjects.firstNonNull(exceptionProperties, ImmutableList.<ExceptionProperty> of());
	}

}
