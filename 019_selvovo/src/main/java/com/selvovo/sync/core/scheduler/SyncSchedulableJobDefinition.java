/*
 * Holds a scheduled job's name, type, schedule and parameters as an immutable value that only its
 * Builder creates, and turns it back into the configuration's Job element. The Builder either
 * collects fields one at a time or copies them from a Job with setJob, which parses the schedule
 * text into a SyncSchedule. build copies the parameters, so later changes to the Builder don't
 * reach a built definition, and parameter order is kept from insertion through toJob.
 */
package com.selvovo.sync.core.scheduler;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.common.base.Strings;
import com.selvovo.sync.core.persistence.Job;

/**
 * An immutable job to schedule: its name, type (the job class registered under that type), schedule and parameters.
 * Built from a &lt;job&gt; of the configuration or from a job's default definition.
 */
public class SyncSchedulableJobDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final String type;

    private final SyncSchedule schedule;

    private final Map<String, String> parameters;

    private SyncSchedulableJobDefinition(Builder builder) {
        this.name = builder.name;
        this.type = builder.type;
        this.schedule = builder.schedule;
        // Copying into a new LinkedHashMap before wrapping keeps insertion order and detaches the
        // definition from the Builder, which may go on adding parameters; callers get a read-only
        // view.
        this.parameters = Collections.unmodifiableMap(new LinkedHashMap<String, String>(builder.parameters));
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public SyncSchedule getSchedule() {
        return schedule;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    /**
     * @return the &lt;job&gt; element of the configuration that describes this definition
     */
    public Job toJob() {
        Job job = new Job();
        job.setName(name);
        job.setType(type);
        // A null schedule stays null in the Job instead of becoming the text null; otherwise the
        // schedule's toString text is written, the form setJob hands back to
        // SyncSchedule.Builder.parse.
        job.setSchedule(schedule == null ? null : schedule.toString());
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            Job.JobParameter jobParameter = new Job.JobParameter();
            jobParameter.setName(parameter.getKey());
            jobParameter.setValue(parameter.getValue());
            job.getJobParameter().add(jobParameter);
        }
        return job;
    }

    @Override
    public String toString() {
        return "SyncSchedulableJobDefinition [name=" + name + ", type=" + type + ", schedule=" + schedule
                + ", parameters=" + parameters + "]";
    }

    public static class Builder {

        private String name;

        private String type;

        private SyncSchedule schedule;

        private final Map<String, String> parameters = new LinkedHashMap<String, String>();

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setSchedule(SyncSchedule schedule) {
            this.schedule = schedule;
            return this;
        }

        public Builder addParameter(String name, String value) {
            // A repeated name replaces the earlier value but keeps that name's original position
            // in the order.
            parameters.put(name, value);
            return this;
        }

        /**
         * Takes name, type, schedule and parameters of a configured job. A missing schedule stays null, so that
         * validation reports it.
         */
        public Builder setJob(Job job) {
            setName(job.getName());
            setType(job.getType());
            // Both null and empty schedule text are skipped, so schedule stays null instead of an
            // empty string being parsed.
            if (!Strings.isNullOrEmpty(job.getSchedule())) {
                setSchedule(new SyncSchedule.Builder().parse(job.getSchedule()).build());
            }
            for (Job.JobParameter parameter : job.getJobParameter()) {
                addParameter(parameter.getName(), parameter.getValue());
            }
            return this;
        }

        public SyncSchedulableJobDefinition build() {
            return new SyncSchedulableJobDefinition(this);
        }
    }
}
