/*
 * Splits a worklog delta into additions, removals and updates. The constructor copies the delta's
 * new and removed values into lists. Each removed worklog is then paired with the first remaining
 * added worklog that has the same day and user, and each pair leaves both lists as one update.
 * Unmatched worklogs stay as plain additions or removals.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.selvovo.artifacts.types.Worklog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

class IndividualWorklogSubmissionDelta {
	private final List<Worklog> worklogsForAddition;
	private final List<Worklog> worklogsForRemoval;
	private final List<UpdatedWorklog> worklogsForUpdate;
	
	static class UpdatedWorklog {
		private final Worklog updatedWorklogForAddition;
		private final Worklog updatedWorklogForRemoval;

		private UpdatedWorklog(Worklog updatedWorklogForAddition, Worklog updatedWorklogForRemoval) {
			super();
			this.updatedWorklogForAddition = updatedWorklogForAddition;
			this.updatedWorklogForRemoval = updatedWorklogForRemoval;
		}

		Worklog getUpdatedWorklogForRemoval() {
			return updatedWorklogForRemoval;
		}

		Worklog getUpdatedWorklogForAddition() {
			return updatedWorklogForAddition;
		}
	}
	
	IndividualWorklogSubmissionDelta(CutoffAndPrecisionAwareWorklogsDelta delta){
		// Copying means that removing matched entries leaves the delta's own collections
		// untouched.
		this.worklogsForAddition = new ArrayList<Worklog>(delta.getNewValues());
		this.worklogsForRemoval = new ArrayList<Worklog>(delta.getRemovedValues());
		this.worklogsForUpdate = new ArrayList<UpdatedWorklog>();
		// Must run last, because it takes matched entries out of the two lists filled above.
		splitWorklogs();
	}

	// Pairs removed and added worklogs of the same day and user into updates
	private void splitWorklogs() {
		Iterator<Worklog> removedIterator = worklogsForRemoval.iterator();
		while(removedIterator.hasNext()){
			Worklog nextRemovedWorklog = removedIterator.next();
			// Example: two removed worklogs and one added worklog share a day and user, so the
			// first removed worklog becomes an update and the second stays a removal.
			Worklog addedWorklog = getAddedWorklog(nextRemovedWorklog);
			if(addedWorklog != null){
				worklogsForUpdate.add(new UpdatedWorklog(addedWorklog, nextRemovedWorklog));
				// Removing through the iterator avoids a ConcurrentModificationException during
				// the loop.
				removedIterator.remove();				
			}
		}
	}

	@Nullable
	private Worklog getAddedWorklog(Worklog removedWorklog) {
		Iterator<Worklog> newWorklogIterator = worklogsForAddition.iterator();
		while(newWorklogIterator.hasNext()){
			Worklog newWorklog = newWorklogIterator.next();
			if(CaPpmWorklogUtil.worklogHasSameDayAndUser(newWorklog, removedWorklog)){
				// Taking the match out of the list means each added worklog pairs with at most one
				// removed worklog.
				newWorklogIterator.remove();
				return newWorklog;
			}
		}
		
		return null;
	}

	/**
	 * Returns the live list, so a caller's changes also change this object.
	 */
	public List<Worklog> getWorklogsForAddition() {
		return worklogsForAddition;
	}

	public List<Worklog> getWorklogsForRemoval() {
		return worklogsForRemoval;
	}

	public List<UpdatedWorklog> getWorklogsForUpdate() {
		return worklogsForUpdate;
	}
}
