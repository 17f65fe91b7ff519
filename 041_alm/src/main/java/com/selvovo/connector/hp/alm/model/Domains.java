/*
 * Maps a Domains XML element to its list of Domain children.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Domains")
public class Domains {
	@XmlElement(name = "Domain")
	@Nullable
	private List<Domain> domains;

	/**
	 * Returns an empty immutable list when no Domain elements were present.
	 */
	public List<Domain> getDomains() {
		return (List<Domain>) MoreObjects.firstNonNull(domains, ImmutableList.of());
	}

}
