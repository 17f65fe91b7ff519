/*
 * Reads the getDeepContainedProjects reply. Each project entry is accepted under either the
 * standard or the non-standard project namespace, so both reply forms bind into the same list.
 * getDeepProjectList hands out an immutable snapshot that drops entries without an id and is empty
 * when nothing was bound.
 */
package com.selvovo.connector.polarion.alm.model.project.soap;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.MoreObjects;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.polarion.alm.model.PolarionNonStandardNamespaces;
import com.selvovo.connector.polarion.alm.model.PolarionStandardNamespaces;
import com.selvovo.connector.polarion.alm.model.project.PolarionProject;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "getDeepContainedProjectsResponse")
public class PolarionGetDeepContainedProjectsResponse extends SoapBody {

	private static final String ELEMENT_NAME = "getDeepContainedProjectsReturn";

	/**
	 * Two mappings share one local name but differ in namespace; JAXB matches whichever one
	 * appears, so either form fills this list.
	 */
	@XmlElements( {
			@XmlElement(name = ELEMENT_NAME, namespace = PolarionStandardNamespaces.NS_PROJECT),
			@XmlElement(name = ELEMENT_NAME, namespace = PolarionNonStandardNamespaces.NS_NON_STANDARD_PROJECT) })
	private List<PolarionProject> deepProjectList;

	public PolarionGetDeepContainedProjectsResponse() {
	}

	/**
	 * Lets tests supply the list directly, including null to exercise the empty case.
	 */
	@VisibleForTesting
	PolarionGetDeepContainedProjectsResponse(@Nullable List<PolarionProject> deepProjectList) {
		this.deepProjectList = deepProjectList;
	}

	public @NonNull List<PolarionProject> getDeepProjectList() {
		// Null when the reply held no project elements; an empty list is returned instead, so
		// callers never see null.
		if (deepProjectList == null) {
			return ImmutableList.of();
		}
		// Copies the filtered view, so later changes to the bound list do not show through. Three
		// entries, one without an id, yield a list of two.
		return ImmutableList.copyOf(Iterables.filter(deepProjectList, new Predicate<PolarionProject>() {

			@Override
			public boolean apply(PolarionProject project) {
				return project.isValid();
			}

		}));
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("deepProjectList", deepProjectList)
				.toString();
	}
}
