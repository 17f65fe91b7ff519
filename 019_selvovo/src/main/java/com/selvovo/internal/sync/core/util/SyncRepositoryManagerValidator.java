/*
 * Checks a SyncRepositoryManager's setup and reports each result to a ValidationReporter. validate
 * runs the connector, repository and query checks in that order. Each check runs whatever the
 * earlier ones found, so one call reports every problem. The only warning is for having no
 * configured queries at all, and limited-scope managers skip even that. Each missing query or bad
 * query status is a failed check.
 */
package com.selvovo.internal.sync.core.util;

import com.selvovo.internal.sync.core.validation.ValidationReporter;

import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;

public class SyncRepositoryManagerValidator {
    private final ValidationReporter validationReporter;
    private final SyncRepositoryManager repositoryManager;

    public SyncRepositoryManagerValidator(ValidationReporter validationReporter,
            SyncRepositoryManager repositoryManager) {
        this.validationReporter = validationReporter;
        this.repositoryManager = repositoryManager;
    }

    /**
     * Validate the repository configuration, writing the results to the validation reporter.
     */
    public void validate() {
        validateConnectorKind();
        validateTaskRepository();
        validateQueries();
    }

    private void validateQueries() {

        // Empty means no query names were configured, which differs from names configured but not
        // found.
        if (repositoryManager.getConfiguredQueries().isEmpty()) {
            String message = NLS.bind("Could not find any configured queries."
                    + "  Please define a query for repository {0}.", repositoryManager.getRepositoryUrl());
            if (!repositoryManager.isLimitedScope()) {
                // only a warning; limited-scope sync tasks are not warned about at all
                validationReporter.warning(message);
            }
        } else {

            // The backing map is a HashMap, so queries are reported in no set order.
            Map<String, RepositoryQuery> queries = repositoryManager.getConfiguredQueries();
            for (Map.Entry<String, RepositoryQuery> entry : queries.entrySet()) {
                String name = entry.getKey();
                RepositoryQuery query = entry.getValue();
                // A null value means the configured name was not found. It fails, and its status
                // check is skipped.
                if (query == null) {
                    String message = NLS.bind("Could not find query \"{0}\"."
                            + "  Please define a query for repository {1}.", name, repositoryManager.getRepositoryUrl());
                    validationReporter.failedCheck(message);
                    continue;
                }
                validationReporter.passedCheck(NLS.bind("Found query {0}", name));
                IStatus status = query.getStatus();
                // A null query status is reported as ok, the same as an OK status.
                if (status != null && !status.isOK()) {
                    validationReporter.failedCheck("Query status is not ok:  " + status);
                } else {
                    validationReporter.passedCheck("Query status is ok.");
                }
            }
        }
    }

    private void validateTaskRepository() {
        TaskRepository repo = repositoryManager.getTaskRepository();
        if (repo == null) {
            validationReporter.failedCheck("Could not find task repository for URL: "
                    + repositoryManager.getRepositoryUrl());
        } else {
            validationReporter.passedCheck(NLS.bind("Found task repository \"{0}\" for URL \"{1}\"",
                    repo.getRepositoryLabel(), repositoryManager.getRepositoryUrl()));
        }
    }

    private void validateConnectorKind() {
        // The connector is looked up by kind each time, and null means no connector is registered
        // for that kind.
        if (repositoryManager.getRepositoryConnector() != null) {
            validationReporter.passedCheck("Found connector kind: " + repositoryManager.getConnectorKind());
        } else {
            validationReporter.failedCheck("Could not find connector kind: " + repositoryManager.getConnectorKind());
        }
    }
}
