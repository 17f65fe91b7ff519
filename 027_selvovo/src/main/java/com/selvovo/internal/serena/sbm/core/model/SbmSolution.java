/*
 * Wraps solution data from the SOAP service and reads its display name and id, both through the
 * nested solution identifier; the id is turned into a string with toString.
 */
package com.selvovo.internal.serena.sbm.core.model;

import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.SolutionData;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.SolutionIdentifier;

import java.io.Serializable;

public class SbmSolution implements Serializable {

	private static final long serialVersionUID = -4636636656059157992L;
	private final SolutionData solution;

	public SbmSolution(SolutionData solution) {
		this.solution = solution;
	}

	public String getSolutionName() {
		return getIdentifier().getDisplayName().getValue();
	}

	public String getSolutionId() {
		return getIdentifier().getId().toString();
	}

	private SolutionIdentifier getIdentifier() {
		return solution.getSolution().getValue();
	}
}
