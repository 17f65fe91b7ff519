package com.selvovo.internal.artifacts;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ConnectorRequirement;

import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A requirement for a zip file to be extracted into a connector's working directory.
 * 
 * This class should not be used to extract files into arbitrary filesystem locations.
 */
public class ZipFileRequirement extends ConnectorRequirement<InputStream> {
	/**
	 * An entry whose whole name matches pattern is written to replaceFirst(replacement), and group
	 * references apply. For example, "lib/(.*)" with "$1" turns "lib/a.jar" into "a.jar".
	 */
	public static class Mapping {
		private final Pattern pattern;
		private final String replacement;

		public Mapping(final Pattern pattern, final String replacement) {
			this.pattern = pattern;
			this.replacement = replacement;
		}

		public Pattern getPattern() {
			return pattern;
		}

		public String getReplacement() {
			return replacement;
		}
	}

	private final List<Mapping> mappings;

	public ZipFileRequirement(final String message, final List<Mapping> mappings) {
		super(InputStream.class, message);
		// An empty list is rejected with IllegalArgumentException. Mappings are tried in list
		// order, and the immutable copy rejects null elements.
		checkArgument(mappings.size() > 0, "Must provide one or more mappings");
		this.mappings = ImmutableList.copyOf(checkNotNull(mappings));
	}

	public List<Mapping> getMappings() {
		return mappings;
	}
}
