/*
 * Gadget service mounted at widgets/myFilters. It supplies the title, icon path and preferences
 * for the definition that BaseGadgetService assembles, and renders its HTML from a Velocity
 * template with a view model of users. Static files come from the folder named by
 * WidgetMyFilters.WIDGET_FOLDER.
 */
package com.ibm.oslc.cm.adaptor.jira.widgets;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.ibm.oslc.cm.adaptor.jira.JIRAManager;
import com.ibm.oslc.cm.adaptor.jira.data.opensocial.UserPref;
import com.ibm.oslc.cm.adaptor.jira.l10n.Messages;
import com.ibm.oslc.cm.adaptor.jira.view.VMUsers;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Path;

import org.apache.velocity.exception.VelocityException;
import org.eclipse.lyo.data.Person;
import org.eclipse.lyo.rio.services.RioServiceException;

@Path("/widgets/myFilters")
@AnonymousAllowed
public class MyFiltersGadgetService extends BaseGadgetService {

    /**
     * Resolved against the base URL in getGadget, not against the widget resource folder.
     */
    private final static String ICON_PATH = "theme/icon.gif";
    
    public MyFiltersGadgetService() {
        super(WidgetMyFilters.WIDGET_FOLDER);
    }

    protected String getTitle() {
        return Messages.getString("OpenSocial.Catalog.Gadget.MyFilters.Title");
    }
    
    protected String getIconPath() {
    	return ICON_PATH;
    }
    
    protected String getGadgetJspPath() {
        return "widget.jsp";
    }

    /**
     * The final preference order is: baseTitleValue from the base class, domain, project,
     * FavoriteName, maxResults.
     */
    protected void addUserPrefs(List<UserPref> userPrefs) {
        
        addDomainAndProjectUserPref(userPrefs);
        
        UserPref favoritePref = new UserPref();
        favoritePref.setName("FavoriteName");
        favoritePref.setDisplayName(Messages.getString("OpenSocial.Catalog.Gadget.UserPrefs.FavoriteName"));
        favoritePref.setRequired("false");
        favoritePref.setDatatype("hidden");
        userPrefs.add(favoritePref);
        
        addMaxResultsUserPref(userPrefs);
    }
    
    /**
     * Users are fetched for the base URL and wrapped in VMUsers. The model is turned into template
     * parameters by the inherited getViewModelParams, then widget.vm is rendered against the
     * current request.
     */
    protected String getHtmlContent() throws RioServiceException, URISyntaxException, VelocityException {
        JIRAManager manager = JIRAManager.getInstance(httpRequest);
        
        List<Person> users = manager.getUsers(getBaseUrl());
        VMUsers model = new VMUsers(users, getBaseUrl());
        Map<String,Object> params = getViewModelParams(model);

        // Written as a literal that matches the value of WIDGET_FOLDER, so a folder rename must
        // update both.
        String templateFolder = "widgets/myFilters/";
        String template = "widget.vm";
        return manager.renderVelocityTemplate(templateFolder, template, params, httpRequest);
    }
}
