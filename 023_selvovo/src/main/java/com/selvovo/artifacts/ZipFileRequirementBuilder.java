package com.selvovo.artifacts;

import com.google.common.base.Preconditions;
import com.selvovo.internal.artifacts.ZipFileRequirement;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A builder for {@link ZipFileRequirement}s.
 */
public class ZipFileRequirementBuilder {

	private final String message;
	private final List<ZipFileRequirement.Mapping> mappings = new ArrayList<>();

	ZipFileRequirementBuilder(String message) {
		// A null message fails here with a NullPointerException rather than later in create().
		this.message = Preconditions.checkNotNull(message, "Must provide a message");
	}

	/**
	 * Adds a filename pattern to be matched and a replacement name. Multiple mappings may be added.
	 * 
	 * @see Pattern
	 */
	public ZipFileRequirementBuilder mapFiles(String matcherPattern, String replacementPattern) {
		// An invalid regex throws PatternSyntaxException at this call, not at create(). Mappings
		// keep the order they were added in.
		mappings.add(new ZipFileRequirement.Mapping(Pattern.compile(matcherPattern), replacementPattern));
		return this;
	}

	/**
	 * Create a {@link ZipFileRequirement} with the set message and file mappings.
	 */
	public ConnectorRequirement<InputStream> create() {
		// The builder's own mappings list is handed over as it stands.
		return new ZipFileRequirement(message, mappings);
	}
}
