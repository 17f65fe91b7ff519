/*
 * Runs operations against a native QC library one at a time, using a single job-manager lock that
 * is static and so shared by every instance and subclass, and retries failed operations. call()
 * takes the lock and runs the callable through callOnce(). callOnce() wraps it in a WebRequest and
 * hands it to execute(), which submits it to the shared executor and polls every 500 ms for
 * completion, cancellation or forced shutdown. The lock, the global reset counter, the map of
 * running requests and the force-kill timestamp are all static. Subclasses supply resetting, the
 * repository location, detection of authentication errors and login.
 */
package com.selvovo.internal.hp.qc.core.com.client;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.hp.qc.rmi.QCException;
import com.selvovo.hp.qc.rmi.QCNativeLoadException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.ILock;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.commons.net.UnsupportedRequestException;
import org.eclipse.mylyn.commons.net.WebRequest;
import org.eclipse.mylyn.internal.commons.net.CommonsNetPlugin;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Native client for QC that ensures that only a single operation is in progress at a time to the underlying COM
 * library.
 */
public abstract class AbstractSingleThreadedNativeClient {

    /**
     * Static, so the lock serialises calls across all clients in the JVM; lock() acquires it and
     * call() releases it in its finally block.
     */
    private static ILock lock = Job.getJobManager().newLock();

    /**
     * Per call: the operation runs at most 5 times, the first try plus 4 resets or retries, before
     * call() gives up.
     */
    private static final int MAX_CLIENT_RESET = 4;
    /**
     * Once numConsecutiveResets exceeds this, call() throws at entry before reaching its loop; the
     * counter is only cleared inside that loop, so later calls cannot clear it.
     */
    private static final int MAX_GLOBAL_CONSECUTIVE_CLIENT_RESET = 100;
    /**
     * Counts resets across calls and instances: incremented on each reset, zeroed on success or on
     * a non-QC exception. It is only touched inside call() while the lock is held.
     */
    private static int numConsecutiveResets = 0;

    /**
     * Runs the operation under the global lock, resetting the client or re-authenticating as
     * needed. A QCNativeLoadException is never retried. A QCException that asks for a reset
     * triggers resetClient() and a retry. Any other QCException is logged and the operation runs
     * again without a reset, counted toward the same per-call limit.
     */
    protected <T> T call(IProgressMonitor monitor, Callable<T> runnable) throws Exception {
        // Taken before the try block, so if cancellation or an interrupt makes lock() throw, the
        // finally block does not release a lock that was never acquired.
        lock(monitor, false);
        try {
            // Declared outside both loops, so re-entering the outer loop after a credentials
            // prompt keeps the attempts already used.
            int numResets = 0;
            // Strictly greater, so 101 consecutive resets are needed before every call is refused.
            if (numConsecutiveResets > MAX_GLOBAL_CONSECUTIVE_CLIENT_RESET) {
                throw new CoreException(
                        new RepositoryStatus(
                                getLocation().getUrl(),
                                IStatus.ERROR,
                                "com.selvovo.hp.qc.core.com.client", //$NON-NLS-1$
                                7,
                                NLS.bind(
                                        Messages.AbstractSingleThreadedNativeClient_Failed_to_start_remote_client_disabling,
                                        MAX_GLOBAL_CONSECUTIVE_CLIENT_RESET)));
            }
            // The outer loop repeats only after new credentials were requested for an
            // authentication failure; every other path returns or throws.
            while (true) {
                try {
                    // Each pass is one attempt; it ends by returning, by throwing, or by falling
                    // through after a logged QCException to try again.
                    while (true) {
                        try {
                            T returnVal = callOnce(monitor, runnable);
                            numConsecutiveResets = 0;
                            return returnVal;
                        } catch (QCException e) {
                            // Exceptions thrown from these catch blocks skip the sibling catch
                            // (Exception) below and reach the outer catch, which only retries them
                            // if isAuthenticationException() accepts the CoreException.
                            if (e instanceof QCNativeLoadException) {
                                // don't ever reset or retry in this case
                                throw new CoreException(new RepositoryStatus(getLocation().getUrl(),
                                        IStatus.ERROR, "com.selvovo.hp.qc.core.com.client", 7, //$NON-NLS-1$
                                        e.getMessage(), e));
                            } else if (e.shouldResetClient()) {
                                // Trace: failures with numResets 0, 1, 2 and 3 each reset and
                                // retry; the fifth failure, with numResets at 4, throws. That is
                                // five attempts in all.
                                if (numResets < MAX_CLIENT_RESET) {
                                    TasktopStatusHandler.log(new Status(
                                            IStatus.ERROR,
                                            "com.selvovo.hp.qc.core.com.client", //$NON-NLS-1$
                                            Messages.AbstractSingleThreadedNativeClient_Error_in_QC_client_resetting,
                                            new Exception(e)));
                                    numResets++;
                                    // Only real resets raise the global counter; non-reset
                                    // QCExceptions below do not.
                                    numConsecutiveResets++;

                                    // reset, then do another time through the while
                                    resetClient();

                                } else {
                                    // The message reports MAX_CLIENT_RESET, which is 4, as the
                                    // number of restarts.
                                    throw new CoreException(
                                            new RepositoryStatus(
                                                    getLocation().getUrl(),
                                                    IStatus.ERROR,
                                                    "com.selvovo.hp.qc.core.com.client", //$NON-NLS-1$
                                                    7,
                                                    NLS.bind(
                                                            Messages.AbstractSingleThreadedNativeClient_Unable_to_perform_operation_restarted_X_times,
                                                            MAX_CLIENT_RESET), e));
                                }
                            } else {
                                // This branch does not call resetClient() but shares numResets
                                // with the reset branch. For example, two resets leave room for
                                // only two more plain retries.
                                TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client", //$NON-NLS-1$
                                        Messages.AbstractSingleThreadedNativeClient_Error_in_QC_client, new Exception(e)));
                                if (numResets >= MAX_CLIENT_RESET) {
                                    throw new CoreException(new RepositoryStatus(getLocation().getUrl(),
                                            IStatus.ERROR, "com.selvovo.hp.qc.core.com.client", 7, //$NON-NLS-1$
                                            e.getMessage(), e));
                                }
                                numResets++;
                            }
                        } catch (Exception e) {
                            // A non-QC failure shows the client itself is responsive, so the
                            // global reset streak is cleared.
                            numConsecutiveResets = 0;
                            if (isAuthenticationException(e)) {
                                // After a successful login the operation runs once more outside
                                // the retry handling. Its exceptions go straight to the outer
                                // catch.
                                if (doLogin(monitor)) {
                                    // logged in -- do operation without catching exceptions
                                    return callOnce(monitor, runnable);
                                }
                            }
                            throw e;
                        }
                    }
                } catch (Exception e) {
                    // Asks the location for repository credentials and starts over. This keeps
                    // looping while each attempt fails authentication and the prompt returns
                    // normally.
                    if (isAuthenticationException(e)) {
                        try {
                            // ask for new credentials, then try again
                            getLocation().requestCredentials(AuthenticationType.REPOSITORY, null, monitor);
                            continue;
                        } catch (UnsupportedRequestException e1) {
                            // The original exception is rethrown, not the
                            // UnsupportedRequestException, so the caller sees the real failure.
                            throw e;
                        }
                    }
                    throw e;
                }
            }
        } finally {
            // Runs on every exit once the lock is held, including returns from inside the nested
            // loops.
            unlock();
        }
    }

    protected <T> T callOnce(IProgressMonitor inMonitor, final Callable<T> runnable) throws Exception {
        try {
            // The same monitor is passed to execute() and cancelled by abort(), so aborting feeds
            // back into execute()'s cancellation check.
            final IProgressMonitor monitor = Policy.monitorFor(inMonitor);
            final IProgressMonitor pm = monitor;
            return execute(monitor, new WebRequest<T>() {

                @Override
                public void abort() {
                    pm.setCanceled(true);
                }

                @Override
                public T call() throws Exception {
                    return runnable.call();
                }
            });
        } catch (Exception e) {
            // Exceptions and Errors pass through unchanged; only other Throwables are wrapped, so
            // the method can declare just Exception.
            throw e;
        } catch (Error e) {
            throw e;
        } catch (Throwable e) {
            // execute may throw any Throwable
            throw new RuntimeException(e);
        }
    }

    /**
     * Executes the given web request on the executor service.
     * 
     * @param monitor
     * @param request
     * @return the result of the request
     * @throws Throwable
     */
    public static <T> T execute(IProgressMonitor monitor, WebRequest<T> request) throws Throwable {
        // A caller monitor that is not a SubMonitor gets a detached SubMonitor, so the progress
        // ticks below are not reported to the caller.
        SubMonitor subMonitor = monitor instanceof SubMonitor ? (SubMonitor) monitor : SubMonitor.convert(null);
        try {
            // Once a forced shutdown has begun, threads not marked with setCanRunOnShutdown(true)
            // are refused before anything is submitted.
            if (forceKillTimestamp != -1 && !canRunOnShutdown()) {
                throw new OperationCanceledException(
                        Messages.AbstractSingleThreadedNativeClient_Unable_to_start_new_jobs_during_shutdown);
            }
            // Registered before submission so that killAllWaitingAndRunningRequests() can cancel
            // its monitor; the finally block removes it.
            runningRequests.put(request, monitor);
            Future<T> future = CommonsNetPlugin.getExecutorService().submit(request);
            while (true) {
                // Cancellation path: abort, cancel without interrupting, wait up to 20 seconds
                // only if the cancel did not take effect, log a timeout, and always end in
                // OperationCanceledException. Outcomes of the task are discarded.
                if (monitor.isCanceled()) {
                    request.abort();
                    future.cancel(false);
                    try {
                        if (!future.isCancelled()) {
                            future.get(20, TimeUnit.SECONDS);
                        }
                    } catch (CancellationException e) {
                        // ignore
                    } catch (InterruptedException e) {
                        // ignore
                    } catch (ExecutionException e) {
                        // ignore
                    } catch (TimeoutException e) {
                        TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client", NLS.bind( //$NON-NLS-1$
                                Messages.AbstractSingleThreadedNativeClient_Waited_X_sec_for_operation_to_complete, 20),
                                e));
                    }
                    throw new OperationCanceledException();
                }
                // Within a forced shutdown, a disallowed thread cancels its own monitor and loops,
                // so the next pass takes the cancellation path. An allowed thread gets 20000 ms
                // from the kill timestamp.
                if (forceKillTimestamp != -1) {
                    if (!canRunOnShutdown()) {
                        // this call is not allowed to run during shutdown, cancel it
                        monitor.setCanceled(true);
                        continue;
                    } else if (System.currentTimeMillis() - forceKillTimestamp > 20000) {
                        final String message = NLS.bind(
                                Messages.AbstractSingleThreadedNativeClient_Waited_X_sec_for_operation_to_complete, 20);
                        TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client", message, //$NON-NLS-1$
                                new Exception(Messages.AbstractSingleThreadedNativeClient_Forced_shutdown)));
                        throw new OperationCanceledException(
                                Messages.AbstractSingleThreadedNativeClient_Forced_shutdown);
                    }
                }
                try {
                    // Polls in 500 ms slices so cancellation and shutdown are noticed within half
                    // a second.
                    return future.get(500, TimeUnit.MILLISECONDS);
                } catch (ExecutionException e) {
                    // Unwraps the task's exception so that call() can react to a QCException or an
                    // authentication exception directly.
                    throw e.getCause();
                } catch (TimeoutException e) {
                    // still running, advance progress
                    subMonitor.setWorkRemaining(20);
                    // Each tick uses 1 of 20 remaining units, that is 5% of what is left, so the
                    // bar keeps advancing without reaching the end.
                    subMonitor.worked(1);
                }
            }
        } finally {
            // Harmless if killAllWaitingAndRunningRequests() has already cleared the map.
            runningRequests.remove(request);
        }
    }

    /**
     * Maps each request in execute() to its monitor so that a forced shutdown can cancel them all.
     */
    private static Map<WebRequest<?>, IProgressMonitor> runningRequests = Collections
            .synchronizedMap(new HashMap<WebRequest<?>, IProgressMonitor>());
    /**
     * Per-thread flag; an unset value counts as false. It is read on the thread calling execute(),
     * not on the executor thread.
     */
    private static ThreadLocal<Boolean> runOnShutdown = new ThreadLocal<Boolean>();

    /**
     * Indicates that the current thread should be allowed to run despite any shutdown operations.
     */
    protected static void setCanRunOnShutdown(Boolean bool) {
        // Affects only the calling thread.
        runOnShutdown.set(bool);
    }

    protected static Boolean canRunOnShutdown() {
        Boolean bool = runOnShutdown.get();
        if (bool != null) {
            return bool;
        }
        return false;
    }

    /**
     * Cancels all running requests and marks the start of a forced shutdown.
     */
    public static void killAllWaitingAndRunningRequests() {
        for (WebRequest<?> req : runningRequests.keySet()) {
            IProgressMonitor pm = runningRequests.get(req);
            if (pm != null) {
                // Every execute() loop sees its cancelled monitor within 500 ms and ends with
                // OperationCanceledException.
                pm.setCanceled(true);
            }
        }
        runningRequests.clear();
        // Only the first call sets the timestamp, so the 20-second grace period counts from the
        // first kill. Nothing in this class resets it to -1.
        if (forceKillTimestamp == -1) {
            forceKillTimestamp = System.currentTimeMillis();
        }
    }

    //Stores the timestamp when we called killAllWaitingAndRunningRequests
    private static long forceKillTimestamp = -1;

    /**
     * Tries for one second at a time so cancellation is checked between attempts. It shows a
     * waiting subtask once and clears it after acquiring. A cancelled monitor, or an interrupt
     * when ignoreInterrupts is false, ends in OperationCanceledException.
     */
    private void lock(IProgressMonitor monitor, boolean ignoreInterrupts) throws CoreException {
        boolean updatedProgressMessage = false;
        while (!monitor.isCanceled()) {
            try {
                if (!lock.acquire(1000)) {
                    if (!updatedProgressMessage) {
                        monitor.subTask(Messages.AbstractSingleThreadedNativeClient_Waiting_for_pending_operations);
                        updatedProgressMessage = true;
                    }
                } else {
                    if (updatedProgressMessage) {
                        // reset value
                        monitor.subTask(""); //$NON-NLS-1$
                    }
                    return;
                }
            } catch (InterruptedException e) {
                if (!ignoreInterrupts) {
                    break;
                }
                // Clears the interrupt flag so the next acquire does not fail again at once.
                Thread.interrupted();
            }
        }
        throw new OperationCanceledException();
    }

    private void unlock() {
        lock.release();
    }

    /**
     * Called with the lock held, between attempts, when a QCException asks for a reset.
     */
    protected abstract void resetClient();

    /**
     * Location of the repository this client talks to.
     */
    protected abstract AbstractWebLocation getLocation();

    /**
     * Checked both on exceptions from an attempt and on exceptions escaping the retry loop,
     * including CoreExceptions built by call().
     */
    protected abstract boolean isAuthenticationException(Exception e);

    /**
     * Returning true makes call() rerun the operation once without retry handling; returning false
     * rethrows the original exception.
     */
    protected abstract boolean doLogin(IProgressMonitor monitor);
}
