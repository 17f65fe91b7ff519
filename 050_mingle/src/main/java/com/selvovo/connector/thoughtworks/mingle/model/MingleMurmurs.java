/*
 * JAXB binding for a murmurs list. The getter returns an immutable copy, or an empty list when
 * nothing was read.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "murmurs")
public class MingleMurmurs {

	@XmlElement(name = "murmur")
	private List<MingleMurmur> murmurs;

	@NonNull
	public List<MingleMurmur> getMurmurs() {
		return murmurs == null ? ImmutableList.of() : ImmutableList.copyOf(murmurs);
	}

}
