package com.selvovo.internal.server.oslc.adapter.core.service.web.controller;

import com.selvovo.internal.server.oslc.adapter.core.service.web.StatusAdapter;
import com.selvovo.server.core.ServerStatus;
import com.selvovo.server.core.ServerStatusCode;
import com.selvovo.server.core.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.springframework.core.Conventions;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.servlet.ModelAndView;

/**
 * Base implementation for a REST service controller that returns template-based views.
 * 
 */
abstract public class AbstractRestService {

	private static final Logger logger = Logger.getLogger(AbstractRestService.class);

	/**
	 * Catch all exceptions and return them as an error view.
	 * 
	 */
	@ExceptionHandler(value = Exception.class)
	@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
	public ModelAndView handleGeneralException(Exception ex, HttpServletRequest request) {
		// A CoreException anywhere in the cause chain is preferred, because its IStatus feeds the
		// error view.
		CoreException coreException = findCoreException(ex);

		com.selvovo.server.oslc.adapter.core.Error error;

		if (coreException != null) {
			// if we found a CoreException, report those details
			logger.logStatus(new ServerStatus(ServerStatusCode.ERR_INTERNAL, coreException,
					new String[] { coreException.getMessage() }));
			IStatus status = coreException.getStatus();
			error = new com.selvovo.server.oslc.adapter.core.Error(new StatusAdapter(status), coreException);
		} else {
			// otherwise report the exception itself
			logger.logStatus(new ServerStatus(ServerStatusCode.ERR_INTERNAL, ex, new String[] { ex.getMessage() }));
			error = new com.selvovo.server.oslc.adapter.core.Error(ex);
		}

		// Always the "generalError" view, with status 500 from the annotation.
		return createModelAndView("generalError", error);
	}

	/**
	 * find a CoreException, if it exists. If it does not exist, return null instead.
	 * 
	 * @param ex
	 *            always non-null
	 */
	private CoreException findCoreException(Throwable ex) {
		while (ex != null) {
			if (ex instanceof CoreException) {
				return (CoreException) ex;
			}
			// Stops when a throwable reports itself as its own cause.
			if (ex.getCause() == ex) {
				break;
			}
			ex = ex.getCause();
		}
		return null;
	}

	protected ModelAndView createModelAndView(String viewName, Object value) {
		ModelAndView modelAndView = new ModelAndView(viewName);
		// The attribute name comes from the value's class, so an Error instance is exposed as
		// "error".
		String variableName = Conventions.getVariableName(value);
		modelAndView.addObject(variableName, value);
		return modelAndView;
	}
}
