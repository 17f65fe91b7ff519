/*
 * Sorts requirement ids in a viewer by the RQ_REQ_NAME of the requirement each id maps to in reqs.
 * An id with no entry sorts as an empty name, and elements that are not Long use the inherited
 * comparison.
 */
package com.selvovo.internal.hp.qc.ui.wizards;

import com.selvovo.internal.hp.qc.core.model.QCItem;

import java.util.Map;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class QCRequirementSorter extends ViewerSorter {

	private final Map<Long, QCItem> reqs;

	public QCRequirementSorter(Map<Long, QCItem> reqs) {
		this.reqs = reqs;
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		if (e1 instanceof Long && e2 instanceof Long) {
			Long reqId1 = (Long) e1;
			Long reqId2 = (Long) e2;
			String reqName1 = reqs.get(reqId1) != null ? reqs.get(reqId1).getFieldValue("RQ_REQ_NAME") : "";
			String reqName2 = reqs.get(reqId2) != null ? reqs.get(reqId2).getFieldValue("RQ_REQ_NAME") : "";

			return super.compare(viewer, reqName1, reqName2);
		}
		return super.compare(viewer, e1, e2);
	}

}
