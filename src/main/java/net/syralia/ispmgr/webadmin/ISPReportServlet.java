/*
 * Sends an XML file listing the dialing profiles that an ISP affects. It looks up the affected
 * profiles through ISPManager, builds a report Document with ISPRestrictionReportManager, formats
 * it as text and writes it as a downloadable attachment. Any failure is logged and answered with
 * HTTP 500. POST is handled the same way as GET.
 */
package net.syralia.ispmgr.webadmin;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.syralia.ispmgr.DialingProfile;
import net.syralia.ispmgr.ISPManager;
import net.syralia.util.log.Log;

import org.w3c.dom.Document;

public class ISPReportServlet
    extends HttpServlet 
{
  public void doGet(HttpServletRequest req, HttpServletResponse res) 
      throws ServletException, IOException 
  {
    // The ISP name comes from a request attribute set by whatever forwarded here, not from a
    // parameter; "action" is only used in the log text.
    String ispName = (String) req.getAttribute ( "ISPName" );
    String action = req.getParameter( "action");

    try
    {
      ISPManager ispManager = ISPManager.getInstance();

      ArrayList list = (ArrayList) ispManager.getAffectedDialingProfiles ( ispName );
      if ( list.isEmpty() )
      {
        // With no affected profiles, a single profile named "None" is added so the report shows an
        // explicit entry instead of only the root element.
        DialingProfile defaultProfile = new DialingProfile ( "None", "", "",
            null, "", "");
        list.add ( defaultProfile );
      }

      Document report = ISPRestrictionReportManager.getProviderReport( list, ispName );
      String xml = ISPRestrictionReportManager.getReportAsXMLString ( report );

      // These headers make the browser save the response as report.xml instead of displaying it.
      res.setHeader("Content-type", "application/download");
      res.setHeader("Content-disposition", "attachment; filename=report.xml");

      DataOutputStream out = new DataOutputStream( res.getOutputStream() );
      // getBytes() encodes with the platform default charset.
      out.write( xml.getBytes() );
      out.flush();
      out.close();

      Log.log ( this, "ISPReportServlet: Affected profiles for ISP '" + ispName + "' " + action + " successful ", 2, 4096 );
    }
    catch ( Exception e )
    {
      Log.log ( this, "ISPReportServlet: Affected profiles for ISP '" + ispName + "' " + action + " failed \n" + e.getMessage(), 2, 6144 );
      res.sendError ( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
    }
  }

  public void doPost(HttpServletRequest req, HttpServletResponse res) 
      throws ServletException, IOException 
  {
    doGet(req,res);
  }
}
