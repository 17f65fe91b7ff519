/*
 * Innermost SOAP payload: a count and a list of persons bound from repeated elements entries.
 */
package com.selvovo.connector.ibm.rrc.models.soap;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class RrcSoapValue {

	@XmlElement(name = "count")
	@Nullable
	private Long count;

	@XmlElement(name = "elements")
	@Nullable
	private List<RrcPerson> persons;

	/**
	 * Returns an empty immutable list when no elements entries were present, so callers need no
	 * null check.
	 */
	public List<RrcPerson> getElements() {
		return MoreObjects.firstNonNull(this.persons, ImmutableList.<RrcPerson> of());
	}

	public Long getCount() {
		return Preconditions.checkNotNull(count);
	}

}
