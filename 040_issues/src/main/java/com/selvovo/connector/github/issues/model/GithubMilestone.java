/*
 * Models a milestone read from a response, with a description, creator, issue counts and due date,
 * and converts it into a value with label keyed by its number. Its label is the inherited title,
 * and its type is always reported as milestone.
 */
package com.selvovo.connector.github.issues.model;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.github.issues.artifact.options.GithubListTypesOperation;

import java.util.Date;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class GithubMilestone extends GithubEntity implements ValueWithLabels.ToValueWithLabel {

	private String description;
	private GithubUser creator;

	@SerializedName("open_issues")
	private Long openIssues;

	@SerializedName("closed_issues")
	private Long closedIssues;

	@SerializedName("due_on")
	private Date dueOn;

	public @Nullable String getLabel() {
		return getTitle();
	}

	public @Nullable String getDescription() {
		return description;
	}

	@Override
	public @Nullable GithubUser getCreator() {
		return creator;
	}

	public @Nullable Long getOpenIssues() {
		return openIssues;
	}

	public @Nullable Long getClosedIssues() {
		return closedIssues;
	}

	public @Nullable Date getDueOn() {
		// Returns a copy so that callers cannot change the stored date.
		return dueOn == null ? null : new Date(dueOn.getTime());
	}

	@Override
	public @NonNull ValueWithLabel toValueWithLabel() {
		// Falls back to the number when there is no title. For example, milestone 3 with no title
		// gives value 3 and label 3. A missing number makes checkNotNull throw.
		String label = getLabel() == null ? Long.toString(Preconditions.checkNotNull(getNumber())) : getLabel();
		return ValueWithLabel.create(Long.toString(Preconditions.checkNotNull(getNumber())),
				Preconditions.checkNotNull(label));
	}

	@Override
	public ValueWithLabel getType() {
		return GithubListTypesOperation.MILESTONE;
	}
}
