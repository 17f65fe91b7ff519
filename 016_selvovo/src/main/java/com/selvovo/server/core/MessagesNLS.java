package com.selvovo.server.core;

import com.selvovo.server.core.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;

/**
 * Utility for looking up messages associated with a status code.
 * 
 */
public class MessagesNLS {

	/** Folder holding message files */
	private static final String MESSAGES_FOLDER = "messages/";

	/** File extension of messages */
	private static final String MESSAGE_EXTENSION = ".textile";

	/** Token to use to separate portions of locale string. */
	private static final String LOCALE_SEPARATOR = "_";

	private static final Logger logger = Logger.getLogger(MessagesNLS.class);

	/**
	 * Determine the detailed message with the given name, using the default locale.
	 * 
	 * @param clazz
	 *            the class used to load the message resource.
	 * @param name
	 *            the name of the message.
	 * @return the message to display, or null if none was found.
	 */
	public static String get(Class<?> clazz, String name) {
		return get(clazz, name, Locale.getDefault());
	}

	/**
	 * Determine the detailed message with the given name for the given locale.
	 * 
	 * @param clazz
	 *            the class used to load the message resource.
	 * @param name
	 *            the name of the message.
	 * @param locale
	 *            the locale to use
	 * @return the message to display, or null if none was found.
	 */
	public static String get(Class<?> clazz, String name, Locale locale) {
		// Assert.isLegal throws IllegalArgumentException when the condition is false.
		Assert.isLegal(clazz != null);
		Assert.isLegal(name != null);
		if (locale == null) {
			locale = Locale.getDefault();
		}

		try {
			InputStream in;
			// Files are tried from most to least specific. The first resource found is returned.
			String[] filesForLocale = getPossibleFilesForLocale(name, locale);
			for (String possibleFile : filesForLocale) {
				in = clazz.getResourceAsStream(possibleFile);
				if (in != null) {
					try {
						// Message files are read as UTF-8, whatever the platform charset.
						return IOUtils.toString(in, "UTF-8");
					} finally {
						IOUtils.closeQuietly(in);
					}
				}
			}

			// Null is returned when no candidate exists and when reading fails.
			logger.debug("No resource found for " + name);
		} catch (IOException e) {
			logger.debug("Error getting detailed message for " + name, e);
		} catch (MissingResourceException e) {
			// leave as null. this simply means there isn't a detailed description.
			logger.debug("Error getting detailed message for " + name, e);
		}
		return null;
	}

	/**
	 * For name "x" and locale en_US this gives messages/x_en_US.textile, messages/x_en.textile,
	 * then messages/x.textile.
	 */
	private static String[] getPossibleFilesForLocale(String name, Locale locale) {
		String suffix = locale.toString();

		// The capacity is one entry per locale part plus the unqualified file.
		List<String> files = new ArrayList<String>(StringUtils.countMatches(suffix, LOCALE_SEPARATOR) + 2);
		// The do-while always runs once, so an empty locale string still adds a "name_" candidate.
		do {
			// add for the locale, then add the root as a last fallback.
			files.add(MESSAGES_FOLDER + name + LOCALE_SEPARATOR + suffix + MESSAGE_EXTENSION);
			// Remove the last piece of the suffix and try again.
			suffix = suffix.substring(0, Math.max(0, suffix.lastIndexOf(LOCALE_SEPARATOR)));
		} while (!suffix.isEmpty());
		// add for the "default" locale with no qualifiers.
		files.add(MESSAGES_FOLDER + name + MESSAGE_EXTENSION);

		return files.toArray(new String[files.size()]);
	}
}
