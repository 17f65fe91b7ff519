package com.selvovo.internal.tasks.workflow.js;

import com.selvovo.tasks.workflow.core.IWorkflowListener;
import com.selvovo.tasks.workflow.core.Script;
import com.selvovo.tasks.workflow.core.dom.DOM;
import com.selvovo.tasks.workflow.core.dom.IValue;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrappedException;

/**
 * A listener adapter that allows writing workflow rules in JavaScript. Expected 
 * contract in script
 * <ul>
 *  <li>function handleEditorOpened(dom): Method is called after the editor is opened</li>
 *  <li>function handleSingleValueChanged(dom, fieldId, oldValue, newValue): Method is called when the changed field has a single value</li>
 *  <li>function handleFieldChanged(dom, fieldId, oldValues, newValues): Method is called when the changed field has multiple values</li>
 *  <li>function handleSubmit(dom, changedFieldIds): Method is called just before the task is submitted. It's up to the script to allow or block 
 *  this (by returning <code>true</code>/<code>false</code> respectively). Parameter <code>changedFieldIds</code> is the array of ids of
 *  the changed fields.</li>
 *  <li>dispose(): Method is called by the dispose() method of the listener.</li>
 * </ul>
 *
 */
public class JSWorkflowListener implements IWorkflowListener {

    private static final String DISPOSE = "dispose";
    private static final String HANDLE_SUBMIT = "handleSubmit";
    private static final String HANDLE_FIELD_CHANGED = "handleFieldChanged";
    private static final String HANDLE_SINGLE_VALUE_CHANGED = "handleSingleValueChanged";
    private static final String HANDLE_EDITOR_OPENED = "handleEditorOpened";

    private Scriptable scope;
    private Function editorOpenedFunction;
    private Function singleValueChangedFunction;
    private Function submitFunction;
    private Function disposeFunction;
    private Function fieldChangedFunction;

    public JSWorkflowListener(final Script script) {
        try {
            ContextFactory.getGlobal().call(new ContextAction() {
                public Object run(Context cx) {
                    // ImporterTopLevel lets scripts use importPackage and importClass to reach
                    // Java classes.
                    scope = new ImporterTopLevel(cx);
                    // The cast throws ClassCastException if the script content is not a String.
                    // Error messages name the source "workflow", with line numbers counted from 1.
                    org.mozilla.javascript.Script compiledScript = cx.compileString((String) script.getScriptContent(),
                            "workflow", 1, null);
                    // Running the top-level code once defines the handler functions in the scope,
                    // so they can be looked up below.
                    compiledScript.exec(cx, scope);
                    return null;
                }
            });
            editorOpenedFunction = getFunction(HANDLE_EDITOR_OPENED);
            singleValueChangedFunction = getFunction(HANDLE_SINGLE_VALUE_CHANGED);
            fieldChangedFunction = getFunction(HANDLE_FIELD_CHANGED);
            submitFunction = getFunction(HANDLE_SUBMIT);
            disposeFunction = getFunction(DISPOSE);
        } catch (ClassCastException e) {
            JSWorflowPlugin.getDefault().logError(e);
        } catch (EvaluatorException e) {
            JSWorflowPlugin.getDefault().logError(e);
        }

    }

    /**
     * A name that is missing or not bound to a function yields null, which makes every handler
     * optional.
     */
    private Function getFunction(String name) {
        Object function = scope.get(name, scope);
        if (!(function instanceof Function)) {
            return null;
        }
        return (Function) function;
    }

    @Override
    public void dispose() {
        call(disposeFunction, new Object[] {});
    }

    @Override
    public void editorOpened(DOM dom) {
        call(editorOpenedFunction, new Object[] { dom });
    }

    @Override
    public void singleValueChanged(DOM dom, String fieldId, IValue oldValue, IValue newValue) {
        call(singleValueChangedFunction, new Object[] { dom, fieldId, oldValue, newValue });

    }

    @Override
    public void fieldChanged(DOM dom, String fieldId, IValue[] oldValues, IValue[] newValues) {
        call(fieldChangedFunction, new Object[] { dom, fieldId, oldValues, newValues });
    }

    @Override
    public boolean taskAboutToBeSubmitted(DOM dom, String[] changedFieldIds) {
        // With no handleSubmit function, submission is always allowed.
        if (submitFunction == null) {
            return true;
        }

        Object result = call(submitFunction, new Object[] { dom, changedFieldIds });

        // A handler that returns nothing, or fails and is logged, gives undefined or null here,
        // which converts to false and blocks the submit.
        return Context.toBoolean(result);
    }

    private Object call(final Function function, final Object[] args) {
        // A one-element array lets the anonymous action hand its result back. It stays null when
        // there is no function or the call throws.
        final Object[] result = new Object[1];
        if (function != null) {

            ContextFactory.getGlobal().call(new ContextAction() {
                public Object run(Context cx) {
                    try {
                        // Every call shares one scope, so top-level script variables keep their
                        // values between callbacks.
                        result[0] = function.call(cx, scope, scope, args);
                    } catch (WrappedException e) {
                        JSWorflowPlugin.getDefault().logError(e);
                    } catch (EcmaError e) {
                        JSWorflowPlugin.getDefault().logError(e);
                    }
                    return null;
                }
            });
        }
        return result[0];
    }
}
