/*
 * Root element InvestmentAssociations that groups an investment's links in two optional wrapper
 * elements. Allocations holds ParentInvestment entries of InvAllocType, and Hierarchies holds
 * ChildInvestment entries of InvChildType. Each wrapper is a nested static class whose list is
 * created lazily by its getter. Two independent Boolean attributes, isComplete and complete, both
 * read as false when absent.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "allocations", "hierarchies" })
@XmlRootElement(name = "InvestmentAssociations")
public class InvestmentAssociations {

	@XmlElement(name = "Allocations")
	protected InvestmentAssociations.Allocations allocations;
	@XmlElement(name = "Hierarchies")
	protected InvestmentAssociations.Hierarchies hierarchies;
	// isComplete and complete are two separate XML attributes. Setting one has no effect on the
	// other.
	@XmlAttribute
	protected Boolean isComplete;
	@XmlAttribute
	protected Boolean complete;

	public InvestmentAssociations.Allocations getAllocations() {
		return allocations;
	}

	public void setAllocations(InvestmentAssociations.Allocations value) {
		this.allocations = value;
	}

	public InvestmentAssociations.Hierarchies getHierarchies() {
		return hierarchies;
	}

	public void setHierarchies(InvestmentAssociations.Hierarchies value) {
		this.hierarchies = value;
	}

	// Reads the isComplete field. A null value becomes false, so an absent attribute and an
	// explicit false look the same to callers.
	public boolean isIsComplete() {
		return isComplete == null ? false : isComplete;
	}

	public void setIsComplete(Boolean value) {
		this.isComplete = value;
	}

	// This method reads the complete field, not isComplete, despite its name. A null value again
	// maps to false.
	public boolean isComplete() {
		return complete == null ? false : complete;
	}

	public void setComplete(Boolean value) {
		this.complete = value;
	}

	// Anonymous wrapper type, written only as the Allocations element, whose children are repeated
	// ParentInvestment entries.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "parentInvestment" })
	public static class Allocations {

		@XmlElement(name = "ParentInvestment")
		protected List<InvAllocType> parentInvestment;

		// Lazily created and never null. Callers add entries to the returned list in place.
		public List<InvAllocType> getParentInvestment() {
			if (parentInvestment == null) {
				parentInvestment = new ArrayList<InvAllocType>();
			}
			return this.parentInvestment;
		}

	}

	// Anonymous wrapper type, written only as the Hierarchies element, whose children are repeated
	// ChildInvestment entries.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "childInvestment" })
	public static class Hierarchies {

		@XmlElement(name = "ChildInvestment")
		protected List<InvChildType> childInvestment;

		public List<InvChildType> getChildInvestment() {
			if (childInvestment == null) {
				childInvestment = new ArrayList<InvChildType>();
			}
			return this.childInvestment;
		}

	}

}
