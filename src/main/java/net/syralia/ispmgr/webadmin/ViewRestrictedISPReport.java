package net.syralia.ispmgr.webadmin;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.syralia.dp.apisrvint.SessionManager;
import net.syralia.ispmgr.ISPManager;
import net.syralia.util.log.Log;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * Implementation of <strong>Action</strong> that handles the restricted ISP
 * report. An action can either view the report, delete a restricted ISP
 * option or download the report.
 */

public class ViewRestrictedISPReport extends Action {

	// --------------------------------------------------------- Public Methods

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it).
	 * Return an <code>ActionForward</code> instance describing where and how
	 * control should be forwarded.
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The ActionForm bean for this request
	 * @param request
	 *            The HTTP request we are processing
	 * @param response
	 *            The HTTP response we are creating
	 * 
	 * @exception IOException
	 *                if an input/output error occurs
	 * @exception ServletException
	 *                if a servlet exception occurs
	 */

	public ActionForward perform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		getLocale(request);
		getResources();
		HttpSession session = request.getSession();

		// The form must be a non-null ISPRestrictionReportForm. The action is read from the form,
		// not from a request parameter.
		ISPRestrictionReportForm filterForm = (ISPRestrictionReportForm) form;
		String action = filterForm.getAction();

		if (action == null)
			action = "view";

		// If the user not logged in, then forward to LOGON page
		if (SessionManager.getInstance().isLoggedOnUser(request) != true)
			return (servlet.findForward("logon"));

		ActionErrors errors = new ActionErrors();

		if (!errors.empty()) {
			saveErrors(request, errors);
			return (new ActionForward(mapping.getInput()));
		}
		String message = ""; // success or failure message
		boolean isAction = false; // set true once a delete has succeeded
		try {
			ISPManager ispManager = ISPManager.getInstance();
			if ("view".equalsIgnoreCase(action)) {
				return (mapping.findForward("success"));
			} else if ("delete".equalsIgnoreCase(action)) {
				// If removal throws, isAction stays false and the failure message is stored.
				ispManager.removeISPOption(filterForm.getIspName());
				isAction = true;
			} else if ("download".equalsIgnoreCase(action)) {
				// The download target reads the ISP name from this request attribute.
				request.setAttribute("ISPName", filterForm.getIspName());
				return (mapping.findForward("download"));
			} else
				return (mapping.findForward("success"));

			form = null;
			Log.log(this, "ViewRestrictedISPReport: ISP '"
						+ filterForm.getIspName() + "' " + action
						+ " successful ", 2, 4096);
			message = "Removed ISP option " + filterForm.getIspName();
		} catch (Exception e) {
			Log.log(this, "ViewRestrictedISPReport: ISP '" + filterForm.getIspName() + "' "
					+ action + " failed \n" + e.getMessage(),
					2, 6144);
			message = "ISP " + action + " failed. "
					+ "Please check log";
		}

		// Only a delete that did not throw writes "successMessage". A failed delete writes
		// "errorMessage". View, download and unknown actions returned earlier and write neither.
		if (isAction)
			session.setAttribute("successMessage", message);
		else
			session.setAttribute("errorMessage", message);

		// Remove the obsolete form bean
		if (mapping.getAttribute() != null) {
			if ("request".equals(mapping.getScope()))
				request.removeAttribute(mapping.getAttribute());
			else
				session.removeAttribute(mapping.getAttribute());
		}

		return (mapping.findForward("success"));
	}

}
