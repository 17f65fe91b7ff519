package com.selvovo.sync.core.persistence;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.util.StatusUtils;
import com.selvovo.sync.core.util.HasStatus;
import com.selvovo.sync.core.util.StringUtil;
import com.selvovo.sync.core.util.Validating;
import com.selvovo.sync.core.util.ValidationStatus;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.stream.Location;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

/**
 * Generates a SyncModel from the XML representation
 * 
 * Parsing errors will be turned into a status and indication of where the error originated in the XML doc.
 * 
 * Post processing errors in the model will be reported to the status and connected to the Model Nodes that can cause
 * the errors.
 */
public abstract class AbstractModelGenerator<ModelType extends Validating, PersistentModelType extends ModelNode> {
    /**
     * Subclasses must set this before getModel is called, because getModel dereferences it without
     * a check.
     */
    protected AbstractModelReader<PersistentModelType> reader;
    /**
     * Replaced on every getModel call. generateAndValidate and filterDuplicates read it, so
     * getModel must run first, and one instance should not run two getModel calls at once.
     */
    private MultiStatus overallStatus;

    /**
     * Represents the generate and validate operations. Used to setup the generateAndValidate template method.
     */
    protected static interface GenerateAndValidateModelOperation<M extends ModelNode, T> {
        public T generateAndValidate(MultiStatus multiStatus, M modelNode);
    }

    /**
     * Get the SyncModel for an input stream.
     * 
     * @param modelIn
     *            InputStream for the sync model
     * @param baseDirectory
     *            the base directory model will be loaded from, used to resolve relative paths. May be null.
     * @return SyncModel the modeled data
     */
    public ModelType getModel(InputStream modelIn, File baseDirectory) throws SyncException {
        // A null base directory leaves any previously set base directory on the reader in place.
        if (baseDirectory != null) {
            reader.setBaseDirectory(baseDirectory);
        }
        overallStatus = new MultiStatus("com.selvovo.sync.core", 0, null, null);
        PersistentModelType persistentModel = reader.read(modelIn, overallStatus);
        // wrap the model in a Validating object
        ModelType targetModel = generateModel(overallStatus, persistentModel);
        IStatus status = StatusUtils.flatten(overallStatus);
        if (!status.isOK()) {
            // A flattened status with no message is rebuilt with a generic message, keeping its
            // children and exception.
            if (StringUtil.empty(status.getMessage()) && status instanceof MultiStatus) {
                status = new MultiStatus(status.getPlugin(), 0, ((MultiStatus) status).getChildren(),
                        "Model has errors", status.getException());
            }
            // Only models implementing HasStatus receive the errors. The model is returned even
            // when there are errors.
            if (targetModel instanceof HasStatus) {
                ((HasStatus) targetModel).setStatus(status);
            }
        }
        return targetModel;
    }

    /**
     * Get the SyncModel for an input stream.
     * 
     * @param modelIn
     *            InputStream for the sync model
     * @return SyncModel the modeled data
     */
    public ModelType getModel(InputStream modelIn) throws SyncException {
        return getModel(modelIn, null);
    }

    protected abstract ModelType generateModel(MultiStatus overallStatus, PersistentModelType persistentModel);

    /**
     * Template method that handles the generate and validate operations.
     * <p>
     * Main purpose is to setup a sub MultiStatus that the operation can use to report errors. Once the operation
     * completes it will be determined if errors occurred. If so, they will be connected to the current modelNode and
     * added to the models status.
     * 
     * @param modelNode
     *            the Jaxb node currently being generated and validated
     * @param generateAndValidateOperation
     *            an operation that performs generate and validate actions.
     */
    protected <T, M extends ModelNode> T generateAndValidate(M modelNode,
            GenerateAndValidateModelOperation<M, T> generateAndValidateOperation) {
        // Each operation gets its own empty status, so its errors can be tied to this node alone.
        MultiStatus multiStatus = new MultiStatus(overallStatus.getPlugin(), 0, null, null);
        try {
            return generateAndValidateOperation.generateAndValidate(multiStatus, modelNode);
        } finally {
            if (!multiStatus.isOK()) {
                IStatus localStatus = StatusUtils.flatten(multiStatus);
                // Drops messages already recorded for the same validated object, so one error
                // reached through several nodes is reported once.
                localStatus = filterDuplicates(localStatus);
                if (!localStatus.isOK()) {
                    localStatus = StatusUtils.flatten(localStatus);
                    // Only fills in locations that are still missing, so a location set by a more
                    // deeply nested node is kept.
                    connectLocation(modelNode.getLocation(), localStatus);
                    modelNode.addError(localStatus);
                    // A multi-status is added child by child, so overallStatus does not gain an
                    // extra nesting level.
                    if (localStatus.isMultiStatus()) {
                        overallStatus.addAll(localStatus);
                    } else {
                        overallStatus.add(localStatus);
                    }
                }
            }
        }
    }

    /**
     * Returns a new MultiStatus of the local leaf statuses whose message is not already in
     * overallStatus for the same validated object. Null messages never count as duplicates.
     * Example: overall has "Missing id" for A, and local has "Missing id" for A and for B; only
     * B's status is kept.
     */
    private IStatus filterDuplicates(IStatus localStatus) {
        MultiStatus multiStatus = new MultiStatus(overallStatus.getPlugin(), 0, null, null);

        Map<Object, List<IStatus>> statusByObject = computeStatusByObject(overallStatus);
        Map<Object, List<IStatus>> localStatusByObject = computeStatusByObject(localStatus);

        // Remove any duplicates. Anything left can be added to the multistatus
        Iterator<Map.Entry<Object, List<IStatus>>> localIt = localStatusByObject.entrySet().iterator();

        while (localIt.hasNext()) {
            Map.Entry<Object, List<IStatus>> localObjectStatuses = localIt.next();
            List<IStatus> objectStatuses = statusByObject.get(localObjectStatuses.getKey());
            if (objectStatuses != null) {
                for (IStatus status : objectStatuses) {
                    // Remove all of localStatuses with messages that match
                    Iterator<IStatus> localStatusIt = localObjectStatuses.getValue().iterator();
                    while (localStatusIt.hasNext()) {
                        IStatus local = localStatusIt.next();
                        if (status.getMessage() != null
                                && status.getMessage().equals(local.getMessage())) {
                            localStatusIt.remove();
                        }
                    }
                }
            }
            // After removal of duplicates, the remaining localStatuses
            // can be added to the multistatus
            for (IStatus local : localObjectStatuses.getValue()) {
                multiStatus.add(local);
            }
        }

        return multiStatus;
    }

    /**
     * Walks the status tree without recursion and groups the leaves by validated object. Leaves
     * that are not ValidationStatus all share the null key. The stack reverses sibling order
     * within each list.
     */
    private Map<Object, List<IStatus>> computeStatusByObject(IStatus status) {
        Map<Object, List<IStatus>> statusByObject = new HashMap<Object, List<IStatus>>();
        Stack<IStatus> stack = new Stack<IStatus>();
        stack.push(status);
        while (!stack.isEmpty()) {
            IStatus s = stack.pop();
            if (s instanceof MultiStatus) {
                for (IStatus child : ((MultiStatus) s).getChildren()) {
                    stack.push(child);
                }
            } else {
                Object validated = null;
                if (s instanceof ValidationStatus) {
                    validated = ((ValidationStatus) s).getValidated();
                }

                List<IStatus> objectStatuses = statusByObject.get(validated);
                if (objectStatuses == null) {
                    objectStatuses = new ArrayList<IStatus>(2);

                    statusByObject.put(validated, objectStatuses);
                }

                objectStatuses.add(s);
            }
        }
        return statusByObject;
    }

    /**
     * Recursively sets the location on leaf ValidationStatus entries that have none. Other status
     * types are left untouched.
     */
    private void connectLocation(Location location, IStatus status) {
        if (status instanceof MultiStatus) {
            for (IStatus child : ((MultiStatus) status).getChildren()) {
                connectLocation(location, child);
            }
        } else if (status instanceof ValidationStatus) {
            ValidationStatus validationStatus = (ValidationStatus) status;
            if (validationStatus.getLocation() == null) {
                validationStatus.setLocation(location);
            }
        }
    }

}
