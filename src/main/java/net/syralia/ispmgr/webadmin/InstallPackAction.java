/*
 * Installs an uploaded ISP option pack. After the logon check it reads the whole uploaded file
 * into a string and passes it to ISPManager.addISPOptions. The result is reported to the next page
 * through the session attribute "successMessage" or "errorMessage" rather than through
 * ActionErrors. The upload's storage is then released, the form bean is removed from its scope,
 * and the request goes to "success" after an import or back to the input page otherwise.
 */
package net.syralia.ispmgr.webadmin;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.syralia.dp.apisrvint.SessionManager;
import net.syralia.dp.webadmin.UploadForm;
import net.syralia.ispmgr.ISPManager;
import net.syralia.util.log.Log;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

public class InstallPackAction
  extends Action
{
  /**
   * Install the ISP option pack uploaded with the UploadForm.
   */
  public ActionForward perform ( ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response )
  {
    getLocale ( request );
    getResources ();

    HttpSession session = request.getSession();

    UploadForm uploadForm = (UploadForm) form;
    boolean isImport      = false;
    String successMessage = "";

    String action = uploadForm.getAction();
    if ( action == null ) action = "create";

    // ensure that user is logged on
    if ( ! SessionManager.getInstance().isLoggedOnUser ( request ) )
    {
      return ( servlet.findForward ( "logon" ) );
    }

    // Create an action message to save on errors, if needed
    ActionErrors errors = new ActionErrors();

    FormFile file = uploadForm.getFileData();

    try
    {
      String contents   = null;
      ISPManager ispManager = ISPManager.getInstance();
      InputStream stream = file.getInputStream();

      // readAllBytes loads the entire upload into memory in one call.
      byte[] buffer = stream.readAllBytes();
      stream.close();

      // The bytes are decoded with the platform default charset before being parsed.
      contents = new String(buffer);

      // throws an exception if the file cannot be processed
      ispManager.addISPOptions ( contents );

      // isImport turns true only after addISPOptions returns, so any exception above leaves it
      // false.
      isImport = true;
      successMessage = "ISP Option Pack processing was successful.";
      Log.log ( this, successMessage, 2, 4096 );
    }
    catch ( Exception e )
    {
      // Every failure, whether I/O or parsing, gives the user the same "Invalid file" text; the
      // details go only to the log.
      successMessage = "ISP Option Pack processing failed. Invalid file.";
      Log.log ( this, "InstallPackAction: File processing failed \n" + e.getMessage(), 2, 6144 );
    }

    if ( isImport )
    {
      // The message is kept in the session so it survives the forward to the next page.
      session.setAttribute ( "successMessage", successMessage );
    }
    else
    {
      session.setAttribute ( "errorMessage", successMessage);
    }

    // Runs on both outcomes so the upload's temporary data is released either way.
    file.destroy();

    if ( ! errors.empty() )
    {
      saveErrors ( request, errors );
      saveToken ( request );
      return ( new ActionForward ( mapping.getInput() ) );
    }
    else
    {
      // Remove the obsolete form bean
      if ( mapping.getAttribute() != null )
      {
        // Same scope rule as when the bean is created: "request" means request scope, anything
        // else means session.
        if ( "request".equals( mapping.getScope() ) )
        {
          request.removeAttribute( mapping.getAttribute() );
        }
        else
        {
          session.removeAttribute( mapping.getAttribute() );
        }
      }

      // A failed import goes back to the input page, with the reason waiting in the session's
      // "errorMessage".
      if ( isImport == true )
      {
        // Report our success to the caller
        return ( mapping.findForward( "success" ) );
      }
      else return ( new ActionForward ( mapping.getInput() ));
    }
  }
}
