/*
 * Presents a log4j DailyRollingFileAppender behind the Appender and OptionHandler interfaces.
 * Every call is forwarded to one private instance: name, filters, layout, error handler, file and
 * lifecycle. The configuration and output are therefore those of the wrapped appender, which a
 * log4j XML file can set through its bean-style setters.
 */
package com.selvovo.server.core.logging;

import org.apache.log4j.Appender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.ErrorHandler;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.OptionHandler;

/**
 * Appender that forwards everything to a wrapped {@link DailyRollingFileAppender}.
 */
public class ServerLogFileAppender implements Appender, OptionHandler {

	/**
	 * Created with no file, layout or date pattern; those come from the setters and
	 * activateOptions.
	 */
	private final DailyRollingFileAppender actualAppender = new DailyRollingFileAppender();

	@Override
	public boolean requiresLayout() {
		return actualAppender.requiresLayout();
	}

	@Override
	public void close() {
		actualAppender.close();
	}

	/**
	 * Not an Appender method. doAppend is the path log4j uses, and there the wrapped appender
	 * applies its own threshold and filters first.
	 */
	protected void append(LoggingEvent event) {
		actualAppender.append(event);
	}

	/**
	 * As with log4j file appenders, the new file name takes effect when activateOptions is called.
	 */
	public void setFile(String fileName) {
		actualAppender.setFile(fileName);
	}

	public String getFile() {
		return actualAppender.getFile();
	}

	@Override
	public void activateOptions() {
		actualAppender.activateOptions();
	}

	@Override
	public void addFilter(Filter newFilter) {
		actualAppender.addFilter(newFilter);
	}

	@Override
	public Filter getFilter() {
		return actualAppender.getFilter();
	}

	@Override
	public void clearFilters() {
		actualAppender.clearFilters();
	}

	@Override
	public void doAppend(LoggingEvent event) {
		actualAppender.doAppend(event);
	}

	@Override
	public String getName() {
		return actualAppender.getName();
	}

	@Override
	public void setErrorHandler(ErrorHandler errorHandler) {
		actualAppender.setErrorHandler(errorHandler);
	}

	@Override
	public ErrorHandler getErrorHandler() {
		return actualAppender.getErrorHandler();
	}

	@Override
	public void setLayout(Layout layout) {
		actualAppender.setLayout(layout);
	}

	@Override
	public Layout getLayout() {
		return actualAppender.getLayout();
	}

	@Override
	public void setName(String name) {
		actualAppender.setName(name);
	}

}
