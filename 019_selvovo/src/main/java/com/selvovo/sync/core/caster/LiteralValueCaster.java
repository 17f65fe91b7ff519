/*
 * Returns one fixed string whatever the source value is, and getCasterByKey creates an instance
 * from a quoted key.
 */
package com.selvovo.sync.core.caster;

import com.google.common.base.Optional;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

/**
 * Cast the source value to a literal value.
 */
public class LiteralValueCaster extends CasterSingletonFamily {
	/**
	 * The backreference requires the closing quote to match the opening one, and group 2 holds the
	 * text between them; for example 'open' yields open and "x" yields x, while 'x" does not
	 * match.
	 */
	private static final Pattern PATTERN_LITERAL = Pattern.compile("^('|\")(.*?)\\1$");

	private String value;

	/**
	 * Leaves value null, which validate then reports.
	 */
	public LiteralValueCaster() {
	}

	public LiteralValueCaster(String value) {
		assert value != null;
		this.value = value;
	}

	@Override
	public String getName() {
		return "literal";
	}

	/**
	 * An empty pair of quotes, which getCasterByKey turns into a caster that returns the empty
	 * string.
	 */
	@Override
	public String getDefaultCasterKey() {
		return "''";
	}

	@Override
	public String toString() {
		return Messages.Caster_LiteralCaster;
	}

	@Override
	public Optional<Caster> getCasterByKey(String key) {
		if (key == null) {
			return Optional.absent();
		}
		Matcher literalMatcher = PATTERN_LITERAL.matcher(key);
		if (literalMatcher.matches()) {
			return Optional.<Caster> of(new LiteralValueCaster(literalMatcher.group(2)));
		}
		return Optional.absent();
	}

	@Override
	public String cast(TaskAttribute sourceAttribute, String sourceValue, TaskAttribute targetAttribute) {
		return value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		Assert.isNotNull(value);
		this.value = value;
	}

	@Override
	public IStatus validate() {
		if (value == null) {
			return new ValidationStatus(this, "Must specify a literal value");
		}

		return super.validate();
	}
}
