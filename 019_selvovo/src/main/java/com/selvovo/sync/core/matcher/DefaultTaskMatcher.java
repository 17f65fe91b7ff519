/*
 * Matches a task only when its connector kind, repository URL and expression pass and when its own
 * clause module and the caller's module accept each other. A connector kind, repository URL or
 * expression left null skips that check. Clauses are added through addMatchClause into a single
 * module created in the constructor. validate reports when both repositoryUrl and connectorKind
 * are unset, when the expression does not validate, and when a clause key has several values or a
 * blank one.
 */
package com.selvovo.sync.core.matcher;

import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.expression.Expression;
import com.selvovo.sync.core.util.StringUtil;
import com.selvovo.sync.core.util.SyncLogUtil;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class DefaultTaskMatcher extends TaskMatcher {

    private static final Logger logger = Logger.getLogger(DefaultTaskMatcher.class);

    private String repositoryUrl;
    private String connectorKind;
    private Expression expression;
    private final SyncMatchModule module;

    /**
     * The module field is final, so clauses added later land in the same instance that getModule
     * returns.
     */
    public DefaultTaskMatcher() {
        module = new SyncMatchModule();
    }

    @Override
    public boolean matches(TaskData data, SyncMatchModule incomingModule) {
        // The task-data checks run first, so a task failing them returns false without comparing
        // modules.
        if (!matches(data))
            return false;

        // Either module may be a subclass that overrides matches, such as NonMatchingModule, so
        // both directions are checked and either side can reject the pair.
        if (module.matches(incomingModule) && incomingModule.matches(module))
            return true;
        else
            return false;
    }

    /**
     * Each failed check returns false at once and logs its reason; the message is built only when
     * trace logging is on.
     */
    private boolean matches(TaskData taskData) {
        if (connectorKind != null && !connectorKind.equals(taskData.getConnectorKind())) {
            if (logger.isTraceEnabled()) {
                logger.trace(this + " does not match task " + SyncLogUtil.logIdentity(taskData)
                        + ": connector kind differs");
            }
            return false;
        }

        // URLs are compared with StringUtil.areURLsEqual rather than plain string equality.
        if (repositoryUrl != null && !StringUtil.areURLsEqual(repositoryUrl, taskData.getRepositoryUrl())) {
            if (logger.isTraceEnabled()) {
                logger.trace(this + " does not match task " + SyncLogUtil.logIdentity(taskData)
                        + ": repositoryUrl differs");
            }
            return false;
        }

        // The expression is evaluated against the root attribute of the task data.
        if (expression != null && !(expression.evaluate(taskData.getRoot()))) {
            if (logger.isTraceEnabled()) {
                logger.trace(this + " does not match task " + SyncLogUtil.logIdentity(taskData)
                        + ": expression is false");
            }
            return false;
        }

        return true;
    }

    public String getRepositoryUrl() {
        return repositoryUrl;
    }

    public void setRepositoryUrl(String repositoryUrl) {
        this.repositoryUrl = repositoryUrl;
    }

    public String getConnectorKind() {
        return connectorKind;
    }

    public void setConnectorKind(String connectorKind) {
        this.connectorKind = connectorKind;
    }

    public void addMatchClause(String name, String value) {
        module.addClause(name, value);
    }

    public SyncMatchModule getModule() {
        return module;
    }

    public Expression getExpression() {
        return expression;
    }

    public void setExpression(Expression expression) {
        this.expression = expression;
    }

    @Override
    public IStatus validate() {
        MultiStatus multiStatus = new MultiStatus("com.selvovo.sync.core", IStatus.OK, null, null);
        // With both unset, only the expression and the module would limit which tasks match.
        if (repositoryUrl == null && connectorKind == null) {
            multiStatus.add(new ValidationStatus(this,
                    "Must specify at least one of repositoryUrl or connectorKind"));
        }
        if (expression != null) {
            IStatus status = expression.validate();
            if (!status.isOK()) {
                multiStatus.add(status);
            }
        }

        // Each key may hold at most one value, except querySource; for example two "product"
        // values add an error, and a single value of "  " adds the empty-value error.
        for (String key : module.getKeys()) {
            Set<String> values = module.getScopeFields(key);
            if (values.size() > 1 && !key.equals("querySource")) { // querySource may legitimately have multiple
                                                                   // values
                multiStatus.add(new ValidationStatus(this, "Only one " + key
                        + " may be specified. Currently there are " + values));
            } else if (values.size() > 0) {
                String itemType = values.iterator().next();
                if (itemType != null && itemType.trim().length() == 0) {
                    multiStatus.add(new ValidationStatus(this, "If specified, " + key + " must not be empty"));
                }

            }

        }
        // The MultiStatus starts at OK, and its severity follows the worst status added to it.
        return multiStatus;
    }

    @Override
    public String toString() {
        return "DefaultTaskMatcher [repositoryUrl=" + repositoryUrl + ", connectorKind=" + connectorKind
                + ", expression=" + expression + "]";
    }

}
