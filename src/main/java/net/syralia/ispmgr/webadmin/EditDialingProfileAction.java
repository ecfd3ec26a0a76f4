/*
 * Loads the stored initial dialing profile into a DialingProfileForm so an administrator can edit
 * it. The request must come from a logged-on session, and the session's admin must be authorized
 * for the operation built by AdminOperationFactory; otherwise it forwards to "logon" or "failure".
 * It then copies the profile's settings, the names of all ISP options, up to two phone numbers and
 * up to two DNS addresses into the form, and forwards to "success". If reading the profile throws,
 * it returns to the mapping's input page with an error. SaveDialingProfileAction reads the same
 * form class back.
 */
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
import net.syralia.ispmgr.PhoneNumber;
import net.syralia.util.log.Log;
import net.syralia.util.net.IPAddress;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class EditDialingProfileAction
	extends Action
{
 /**
	 * Load the initial dialing profile into the form for editing.
	 */
	public ActionForward perform ( ActionMapping mapping, ActionForm form,
		    HttpServletRequest request, HttpServletResponse response )
		throws IOException, ServletException
	{
		getLocale ( request );
		getResources ();
    HttpSession session = request.getSession();
    ActionErrors errors = new ActionErrors ();
    // A missing "action" parameter becomes "create"; the value is only stored in the form at the
    // end, so a later save can log it.
    String action     = request.getParameter ( "action" );

    if ( action == null ) action = "create";

    // ensure that user is logged on
    if ( ! SessionManager.getInstance().isLoggedOnUser ( request ) )
    {
      // The logon forward is a global forward found through the servlet, not through this mapping.
      return ( servlet.findForward ( "logon" ) );
    }

    try
    {
      // get admin object (by roles)
      User admin = (User) request.getSession().getAttribute( "user" );
      // Any exception in this block, such as a missing or wrongly typed "user" session attribute,
      // is caught below and reported exactly like a refused access level.
      AdminIdentity adminId = new AdminIdentity( admin.getUsername(),
                                                 admin.getPassword() );

      // The admin's access level, looked up by identity id, must authorize the operation from
      // AdminOperationFactory.create(5); a refusal ends the request here with "error.accesslevel".
      if ( ! AuthenticationManager.getInstance().getAccessLevel ( adminId.getId() )
               .isAuthorized ( AdminOperationFactory.create( 5 ) ) )
      {
        errors.add( ActionErrors.GLOBAL_ERROR,
                    new ActionError ( "error.accesslevel" ) );
        saveErrors ( request, errors );
        return ( mapping.findForward( "failure" ) );
      }
    }
    catch ( Exception e )
    {
      Log.log ( this, "EditDialingProfileAction: " + e.getMessage(), 4, 6144 );
      errors.add( ActionErrors.GLOBAL_ERROR,
                  new ActionError ( "error.accesslevel" ) );
      saveErrors ( request, errors );
      return ( mapping.findForward( "failure" ) );
    }

    // When Struts supplied no bean, a new form is stored under the mapping's attribute name so the
    // forwarded page can find it: request scope when the mapping says "request", session scope for
    // anything else.
    if ( form == null )
    {
      form = new DialingProfileForm();
      if ( "request".equals( mapping.getScope() ) )
     {
        request.setAttribute( mapping.getAttribute(), form );
      }
      else
      {
        session.setAttribute( mapping.getAttribute(), form );
      }
    }
    try
    {
        DialingProfileForm profileForm = (DialingProfileForm) form;

        ISPManager ispManager = ISPManager.getInstance();
        DialingProfile dialingProfile = ispManager.getInitialDialingProfile();

        // With no ISP options the list holds this single placeholder, so the selection list is
        // never empty.
        String[] ispNames   = {"None - please add ISP options first"};
        // Names are taken in list order, one per ISPOption; options named A and B give {"A", "B"}.
        ArrayList ispList  = (ArrayList) ispManager.getISPOptions();

        if ( ! ispList.isEmpty() )
        {
          ispNames = new String [ ispList.size() ];
          for ( int i=0; i<ispList.size(); i++ )
          {
           ispNames[i] = ((ISPOption)ispList.get(i)).getName();
          }
        }

        profileForm.setDeviceId             ( dialingProfile.getID() );
        profileForm.setProfileName          ( dialingProfile.getName() );
        profileForm.setISPName              ( dialingProfile.getISP() );
        profileForm.setISPList              ( ispNames );
        profileForm.setCountryCode          ( dialingProfile.getModemCountryCode() );
        profileForm.setCallWaitingPrefix    ( dialingProfile.getCallWaitingPrefix() );
        profileForm.setPbxPrefixSequence    ( dialingProfile.getPbxPrefixSequence() );
        // The profile keeps a "disabled" flag while the form keeps an "enabled" one, so the value
        // is negated here and negated back on save.
        profileForm.setDialtoneDetectionEnabled ( ! dialingProfile.isDialtoneDetectionDisabled() );
        profileForm.setExternalDialEnabled  ( dialingProfile.isExternalDial() );

        ArrayList phoneNumbers = (ArrayList) dialingProfile.getNumbers();
        // Only the first two numbers are shown. With one number the secondary fields become null;
        // with none, the number setters are skipped and the form keeps its earlier values.
        if ( ! phoneNumbers.isEmpty() )
        {
          profileForm.setPhoneNumberPrimary     ( ((PhoneNumber)phoneNumbers.get( 0 )).getNumber() );
          profileForm.setPhoneNumberSecondary   ( phoneNumbers.size() < 2 ? null : ((PhoneNumber)phoneNumbers.get( 1 )).getNumber() );
          profileForm.setDialingSequencePrimary ( ((PhoneNumber)phoneNumbers.get( 0 )).getDialingSequence() );
          profileForm.setDialingSequenceSecondary ( phoneNumbers.size() < 2 ? null : ((PhoneNumber)phoneNumbers.get( 1 )).getDialingSequence() );
        }

        profileForm.setUserName               ( dialingProfile.getLoginName() );
        profileForm.setPassword               ( dialingProfile.getLoginPassword() );
        // The stored password fills both password fields, so an unchanged form submits matching
        // values.
        profileForm.setConfirmPassword        ( dialingProfile.getLoginPassword() );

        // DNS entries follow the same first-two rule as the phone numbers and are shown through
        // IPAddress.toString().
        ArrayList dnsServers = (ArrayList) dialingProfile.getDNS();
        if ( ! dnsServers.isEmpty() )
        {
          profileForm.setServerAddressPrimary   ( ((IPAddress)dnsServers.get( 0 )).toString() );
          profileForm.setServerAddressSecondary ( dnsServers.size() < 2 ? null : ((IPAddress)dnsServers.get( 1 )).toString() );
        }

        profileForm.setAction               ( action );

    }
    catch ( Exception e )
    {
      // A retrieval failure is logged and turned into an ActionError instead of being thrown, so
      // the user sees the input page with a message.
      Log.log ( this, "EditDialingProfileAction: Initial dialing profile could not be retrieved\n" + e.getMessage(), 2, 6144 );
      errors.add( ActionErrors.GLOBAL_ERROR,
                  new ActionError ( "error.dialingProfile.retrieve" ) );
    }

    // Only the retrieval step can add errors here, because access errors already returned above.
    if ( ! errors.empty() )
    {
      saveErrors ( request, errors );
      return ( new ActionForward ( mapping.getInput() ) );
    }
    else
    {
	    // Report our success to the caller
	    return ( mapping.findForward ( "success" ) );
    }
	}
}
