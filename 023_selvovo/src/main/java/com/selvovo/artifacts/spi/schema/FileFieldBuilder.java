package com.selvovo.artifacts.spi.schema;

import com.selvovo.artifacts.schema.constraint.PathType;
import com.selvovo.internal.artifacts.schema.constraint.PathEndsWithConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.PathTypeConfiguration;

import java.io.File;

/**
 * Build a file field
 * <p>
 * Instances are obtained via {@link Fields#newFileField()}. The default path type (<i>i.e.</i>
 * whether it is a directory or a file) is {@link PathType#FILE }, but can be changed via
 * {@link #directory()}.
 * 
 */
public class FileFieldBuilder extends FieldBuilder<File, FileFieldBuilder> {
	/**
	 * Instances are obtained via Fields.newFileField().
	 */
	FileFieldBuilder() {
		super(File.class);
		// The path type defaults to FILE. directory() replaces it, because constraint() keeps one
		// configuration per class.
		constraint(new PathTypeConfiguration(PathType.FILE));
	}

	private FileFieldBuilder(FileFieldBuilder copyOf) {
		// The copy keeps the original's path type, including a directory() setting.
		super(copyOf);
	}

	@Override
	public FileFieldBuilder copy() {
		return new FileFieldBuilder(this);
	}

	/**
	 * File should be a directory (rather than a regular file)
	 */
	public FileFieldBuilder directory() {
		return constraint(new PathTypeConfiguration(PathType.DIRECTORY));
	}

	/**
	 * Specify that the path should end with the given suffix.
	 * 
	 * @param suffix
	 *            to check for. ".txt", ".doc" etc.
	 * @return the builder
	 */
	public FileFieldBuilder endsWith(String suffix) {
		// A repeated call replaces the earlier suffix rather than adding another.
		return constraint(new PathEndsWithConfiguration(suffix));
	}
}
