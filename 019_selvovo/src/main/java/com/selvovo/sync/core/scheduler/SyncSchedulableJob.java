package com.selvovo.sync.core.scheduler;

import com.selvovo.internal.sync.core.SyncException;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;

/**
 * A job the scheduler can run. Parameters arrive as name-to-string maps, and
 * getParameterDefinitions describes the names the job accepts.
 */
public interface SyncSchedulableJob {

    /** The administrative description of this job. */
    String getDescription();

    /** The default schedule information for this job. */
    SyncSchedulableJobDefinition getDefaultDefintion();

    /** A list of the parameters this job accepts. */
    List<SyncSchedulerParam> getParameterDefinitions() throws SyncException;

    /** Validate parameters */
    IStatus validateParameters(Map<String, String> parameters);

    /** Run this job, using the given paramters and context. */
    void run(Map<String, String> parameters, SyncSchedulableJobContext context) throws SyncException;

    /** Place this on your concrete class in order to be detected and used to schedule jobs. */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public static @interface RequiredSchedulableJob {
    }

}
