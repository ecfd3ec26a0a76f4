package net.syralia.ispmgr.webadmin;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.syralia.dp.apisrvint.AdminIdentity;
import net.syralia.dp.apisrvint.AdminOperationFactory;
import net.syralia.dp.apisrvint.AuthenticationManager;
import net.syralia.dp.apisrvint.SessionManager;
import net.syralia.dp.webadmin.User;
import net.syralia.ispmgr.DialingProfile;
import net.syralia.ispmgr.ISPManager;
import net.syralia.ispmgr.ISPOption;
import net.syralia.util.log.Log;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * SelectRestrictedISPAction prepares the restricted ISP option view of the
 * <strong>ISPManager</strong> web interface. It performs the following
 * functions.
 * 
 * <ul>
 * <li>To list the restricted ISP options and the dialing profiles affected
 * by the selected ISP option, or forward to the download/delete pages.</li>
 * 
 * <li>Perform authorization to see whether the user has right access to do the
 * selected operation.</li>
 * 
 * </ul>
 */

public final class SelectRestrictedISPAction extends Action {

	public ActionForward perform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		getLocale(request);
		getResources();
		HttpSession session = request.getSession();
		ActionErrors errors = new ActionErrors();
		String action = request.getParameter("action");
		if (action == null)
			action = "view";

		String message = request.getParameter("message");

		// If the user not logged in, then forward to LOGON page
		if (SessionManager.getInstance().isLoggedOnUser(request) != true)
			return (servlet.findForward("logon"));

		User user = null;
		boolean isAuthorized = false;
		try {
			// A missing "user" session attribute makes the next line throw. The catch below then
			// reports it as an access-level error.
			user = (User) (request.getSession()).getAttribute("user");
			// Build the admin identity from the logged-on user
			AdminIdentity adminUser = new AdminIdentity(user.getUsername(), user
					.getPassword());
			// Check the user's access level for this operation
			isAuthorized = AuthenticationManager.getInstance()
					.getAccessLevel(adminUser.getId())
					.isAuthorized(AdminOperationFactory.create(5));

			if (!isAuthorized) {
				errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(
						"error.accesslevel"));
				saveErrors(request, errors);
				return mapping.findForward("failure");
			}

		} catch (Exception e) {
			Log.log(this, "InterruptedException: " + e.getMessage(),
					4, 6144);
			errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(
					"error.accesslevel"));
			saveErrors(request, errors);
			return mapping.findForward("failure");
		}

		// Create the action form bean if none was passed in
		if (form == null) {
			// A new form is stored under the mapping's attribute name in the mapping's scope.
			// Request scope is used only when the scope is exactly "request"; otherwise the
			// session is used.
			form = new ISPRestrictionReportForm();
			if ("request".equals(mapping.getScope()))
				request.setAttribute(mapping.getAttribute(), form);
			else
				session.setAttribute(mapping.getAttribute(), form);
		}

		try {
			ISPRestrictionReportForm filterData = (ISPRestrictionReportForm) form;
			// Get the ISP option list
			ISPManager ispManager = ISPManager.getInstance();
			// The default single "None" entry stays when no restricted options exist or the action
			// is not "view".
			String[] optionList = new String[] { "None" };
			ArrayList affectedProfiles = new ArrayList();
			if ("view".equalsIgnoreCase(action)) {
				affectedProfiles = (ArrayList) ispManager
						.getAffectedDialingProfiles(filterData.getIspName());
				if (affectedProfiles.isEmpty()) {
					// This placeholder row keeps the affected-profile table from being empty when
					// the selected ISP affects no profiles.
					affectedProfiles.add(new DialingProfile("None", "", "",
							null, "", ""));
				}
				ArrayList ispNameList = (ArrayList) ispManager
						.getRestrictedISPOptions();
				if (!ispNameList.isEmpty()) {
					optionList = new String[ispNameList.size()];
					for (int i = 0; i < ispNameList.size(); i++) {
						// Each element must be an ISPOption. Any other type throws, and that is
						// reported as "error.ispOptions.retrieve".
						optionList[i] = ((ISPOption) ispNameList.get(i))
								.getName();
					}
				}
				filterData.setIspOptionList((ArrayList) ispManager
						.getAllISPOptions());
			}
			// Only "view" fills the lists. "download" and "delete" leave here before the form is
			// touched. Any other action value falls through and stores the "None" option list and
			// an empty affected list.
			if ("download".equalsIgnoreCase(action)) {
				return mapping.findForward("download");
			} else if ("delete".equalsIgnoreCase(action)) {
				return mapping.findForward("delete");
			}
			filterData.setIspList(optionList);
			filterData.setAffectedList(affectedProfiles);
			filterData.setAction(action);
		} catch (Exception e) {
			Log.log(this, "SelectRestrictedISPAction: "
					+ "List of ISP options could not be retrieved\n"
					+ e.getMessage(), 2, 6144);
			errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(
					"error.ispOptions.retrieve"));
		}
		// Errors can only come from the retrieval catch above. In that case control returns to the
		// input page instead of "success".
		if (!errors.empty()) {
			saveErrors(request, errors);
			return (new ActionForward(mapping.getInput()));
		}
		// The message parameter passes through unchanged and may be null.
		request.setAttribute("redirectedMessage", message);
		return mapping.findForward("success");
	}
}
