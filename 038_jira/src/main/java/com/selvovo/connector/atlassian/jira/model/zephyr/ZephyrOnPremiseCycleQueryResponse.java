/*
 * Immutable list of on-premise cycles: the constructor copies the given list once, and getCycles
 * returns that same copy. The Guava copy rejects null elements.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;

public class ZephyrOnPremiseCycleQueryResponse {

	private final List<ZephyrOnPremiseCycle> cycles;

	public ZephyrOnPremiseCycleQueryResponse(@NonNull List<ZephyrOnPremiseCycle> cycles) {
		this.cycles = ImmutableList.copyOf(cycles);
	}

	public List<ZephyrOnPremiseCycle> getCycles() {
		return cycles;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("cycles", cycles).toString();
	}

}
