/*
 * Tracks which lifecycle state each Eclipse job was last reported in, using five sets. Each
 * callback except done adds the job to its matching set and removes it from the other four, so a
 * job sits in at most one set. done removes the job from all five. The sets are package-visible so
 * that the metrics code can read their sizes.
 */
package com.selvovo.internal.sync.core.performance;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;

public class JobChangeListener implements IJobChangeListener {

	/**
	 * Each set holds the jobs whose latest event was the one it is named after. Their sizes are a
	 * snapshot of how many jobs are currently in each state.
	 */
	Set<Job> aboutToRun = new HashSet<Job>();
	Set<Job> awake = new HashSet<Job>();
	Set<Job> running = new HashSet<Job>();
	Set<Job> scheduled = new HashSet<Job>();
	Set<Job> sleeping = new HashSet<Job>();

	public void aboutToRun(IJobChangeEvent event) {
		Job job = event.getJob();
		aboutToRun.add(job);
		awake.remove(job);
		running.remove(job);
		scheduled.remove(job);
		sleeping.remove(job);
	}

	public void awake(IJobChangeEvent event) {
		Job job = event.getJob();
		awake.add(job);
		aboutToRun.remove(job);
		running.remove(job);
		scheduled.remove(job);
		sleeping.remove(job);
	}

	/**
	 * A finished job belongs to no set, so jobs that have completed stop adding to any count.
	 */
	public void done(IJobChangeEvent event) {
		Job job = event.getJob();
		awake.remove(job);
		aboutToRun.remove(job);
		running.remove(job);
		scheduled.remove(job);
		sleeping.remove(job);
	}

	public void running(IJobChangeEvent event) {
		Job job = event.getJob();
		running.add(job);
		aboutToRun.remove(job);
		awake.remove(job);
		scheduled.remove(job);
		sleeping.remove(job);
	}

	public void scheduled(IJobChangeEvent event) {
		Job job = event.getJob();
		scheduled.add(job);
		aboutToRun.remove(job);
		awake.remove(job);
		running.remove(job);
		sleeping.remove(job);
	}

	public void sleeping(IJobChangeEvent event) {
		Job job = event.getJob();
		sleeping.add(job);
		aboutToRun.remove(job);
		awake.remove(job);
		running.remove(job);
		scheduled.remove(job);
	}

}
