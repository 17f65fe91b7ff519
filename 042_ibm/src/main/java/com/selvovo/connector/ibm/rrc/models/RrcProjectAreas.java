/*
 * JAXB root of the project-areas list, exposing only the entries that are not archived.
 */
package com.selvovo.connector.ibm.rrc.models;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(namespace = "http://jazz.net/xmlns/prod/jazz/process/0.6/", name = "project-areas")
public class RrcProjectAreas {

	@XmlElement(namespace = "http://jazz.net/xmlns/prod/jazz/process/0.6/", name = "project-area")
	@Nullable
	private List<RrcProjectArea> projectAreas;

	public List<RrcProjectArea> getActiveProjectAreas() {
		// A missing project-area list is treated as empty, so the result is a new list that keeps
		// the source order and is never null.
		return MoreObjects.firstNonNull(projectAreas, ImmutableList.<RrcProjectArea> of()).stream()
				.filter(projectArea -> !projectArea.isArchived())
				.collect(Collectors.toList());
	}
}
