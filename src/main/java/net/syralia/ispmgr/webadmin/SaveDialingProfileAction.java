/*
 * Validates a submitted DialingProfileForm and stores it through ISPManager as the initial dialing
 * profile. Missing required fields are all collected at once and send the user back to the input
 * page. Otherwise it builds two phone numbers and two DNS addresses, filling in defaults for blank
 * values, creates a DialingProfile and saves it. The outcome goes into the session as
 * "successMessage" or "errorMessage", the form bean is removed, and the request forwards to
 * "success" or back to the input page. EditDialingProfileAction fills the same form for editing.
 */
package net.syralia.ispmgr.webadmin;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.syralia.dp.apisrvint.SessionManager;
import net.syralia.ispmgr.DialingProfile;
import net.syralia.ispmgr.ISPManager;
import net.syralia.ispmgr.PhoneNumber;
import net.syralia.util.log.Log;
import net.syralia.util.net.IPAddress;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SaveDialingProfileAction
	extends Action
{
	/**
	 * Validate the submitted form and save it as the initial dialing profile.
	 */
	public ActionForward perform ( ActionMapping mapping, ActionForm form,
		    HttpServletRequest request, HttpServletResponse response )
		throws IOException, ServletException
	{
		getLocale ( request );
		getResources ();
    HttpSession session = request.getSession();

    DialingProfileForm profileForm = (DialingProfileForm) form;
    boolean isSubmit = false;
    String successMessage = "";

    // The action only appears in log lines; a null value is logged as "create".
    String action = profileForm.getAction();

    if ( action == null ) action = "create";

    // The form is cast before this check, so a bean of another type fails before the logon test.
    if ( ! SessionManager.getInstance().isLoggedOnUser ( request ) )
    {
      return ( servlet.findForward ( "logon" ) );
    }

    // Create an action message to save on errors, if needed
    ActionErrors errors = new ActionErrors ();

    // A field counts as missing only when it is null or empty; " " passes. Every message is stored
    // under the same "dialingProfile" key.
    String profileName = profileForm.getProfileName();
    if ( profileName == null || profileName.length() < 1 )
    {
      errors.add ( "dialingProfile",
              new ActionError ( "error.profileName.required" ) );
    }

    String ispName = profileForm.getISPName();
    if ( ispName == null || ispName.length() < 1 )
    {
      errors.add ( "dialingProfile",
              new ActionError ( "error.ISPName.required" ) );
    }

    String primaryPhone = profileForm.getPhoneNumberPrimary();
    if ( primaryPhone == null || primaryPhone.length() < 1 )
    {
      errors.add ( "dialingProfile",
              new ActionError ( "error.phonePrimary.required" ) );
    }

    // The secondary number is required too, so both phone entries built below always carry a
    // number.
    String secondaryPhone = profileForm.getPhoneNumberSecondary();
    if ( secondaryPhone == null || secondaryPhone.length() < 1 )
    {
      errors.add ( "dialingProfile",
              new ActionError ( "error.phoneSecondary.required" ) );
    }

    String username = profileForm.getUserName();
    if ( username == null || username.length() < 1 )
    {
      errors.add ( "dialingProfile",
              new ActionError ( "error.username.required" ) );
    }

    String password = profileForm.getPassword();
    if ( password == null || password.length() < 1 )
    {
      errors.add ( "dialingProfile",
              new ActionError ( "error.password.required" ) );
    }

    // Validation failures return here, before any session message is set and without removing the
    // form bean, unlike failures in the save below.
    if ( ! errors.empty() )
    {
      saveErrors ( request, errors );
      return ( new ActionForward ( mapping.getInput() ) );
    }

    try
    {
      // an empty dialing sequence defaults to 0
      ArrayList phoneNumbers = new ArrayList();
      String dialingSequencePrimary = profileForm.getDialingSequencePrimary();
      String primaryNumber = profileForm.getPhoneNumberPrimary();
      // A blank dialing sequence becomes "0"; a form with sequence "" and number 5551234 gives
      // PhoneNumber("0", "5551234").
      if ( dialingSequencePrimary == null || dialingSequencePrimary.length() < 1 )
      {
        dialingSequencePrimary = "0";
      }
      // The primary number is added first and the secondary second, matching the indexes 0 and 1
      // that EditDialingProfileAction reads.
      PhoneNumber number = new PhoneNumber( dialingSequencePrimary, primaryNumber );
      phoneNumbers.add(number);

      String dialingSequenceSecondary = profileForm.getDialingSequenceSecondary();
      if ( dialingSequenceSecondary == null || dialingSequenceSecondary.length() < 1 )
      {
        dialingSequenceSecondary = "0";
      }
      String secondaryNumber = profileForm.getPhoneNumberSecondary();
      PhoneNumber number2 = new PhoneNumber( dialingSequenceSecondary, secondaryNumber );
      phoneNumbers.add(number2);

      ArrayList dnsAddressArray = new ArrayList();
      String serverAddressPrimary = profileForm.getServerAddressPrimary();
      if ( serverAddressPrimary == null || serverAddressPrimary.length() < 1 )
      {
        serverAddressPrimary = "0.0.0.0";
      }
      IPAddress primaryAddress  = new IPAddress(serverAddressPrimary);
      dnsAddressArray.add(primaryAddress);

      String serverAddressSecondary = profileForm.getServerAddressSecondary();
      if ( serverAddressSecondary == null || serverAddressSecondary.length() < 1 )
      {
        serverAddressSecondary = "0.0.0.0";
      }
      IPAddress secondaryAddress  = new IPAddress(serverAddressSecondary);
      dnsAddressArray.add(secondaryAddress);

      // The dialtone flag is negated back into the profile's "disabled" form. The phone list and
      // the DNS list each hold exactly two entries.
      DialingProfile profile = new DialingProfile ( profileForm.getDeviceId(), profileForm.getProfileName(),
        profileForm.getISPName(), profileForm.getCountryCode(), ! profileForm.getDialtoneDetectionEnabled(),
        profileForm.getExternalDialEnabled(), profileForm.getCallWaitingPrefix(), profileForm.getPbxPrefixSequence(),
        phoneNumbers, profileForm.getUserName(), profileForm.getPassword(), null, dnsAddressArray, false );

      ISPManager ispManager = ISPManager.getInstance();
      // isSubmit is set only after this call returns, so a failed save is reported as an error.
      ispManager.setInitialDialingProfile ( profile );

      isSubmit = true;
      Log.log ( this, "SaveDialingProfileAction: Initial dialing profile '" + profileForm.getProfileName() + "' " + action + " successful ", 2, 4096 );
      successMessage = "Initial dialing profile update successful";
    }
    catch ( Exception e )
    {
      Log.log ( this, "SaveDialingProfileAction: Initial dialing profile '' " + action + " failed \n" + e.getMessage(), 2, 6144 );
      String info = "Please check the server log.";
      // An exception without a message falls back to a hint; for example, an exception whose
      // message is null yields "Initial dialing profile update failed. Please check the server
      // log."
      if ( e.getMessage() != null )
      {
        info = e.getMessage();
      }
      successMessage = "Initial dialing profile update failed. " + info;
    }

    if ( isSubmit )
    {
      // Like the upload action, the outcome goes to the session so the next page can show it.
      session.setAttribute ( "successMessage", successMessage );
    }
    else
    {
      session.setAttribute ( "errorMessage", successMessage);
    }

    // Remove the obsolete form bean
    if ( mapping.getAttribute() != null )
    {
      // The bean is removed after both success and failure, using the same request-or-session
      // scope rule as when it was created.
      if ( "request".equals( mapping.getScope() ) )
      {
        request.removeAttribute( mapping.getAttribute() );
      }
      else
      {
        session.removeAttribute( mapping.getAttribute() );
      }
    }

    // A failed save returns to the input page, with the reason in the session's "errorMessage".
    if ( isSubmit == true )
    {
      // Report our success to the caller
      return ( mapping.findForward( "success" ) );
    }
    else return ( new ActionForward ( mapping.getInput() ));

	}
}
