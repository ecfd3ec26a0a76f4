/*
 * Builds an XML report of dialing profiles grouped by device ID, and turns such a Document into
 * text. getProviderReport creates a root element named after the provider, sorts the given
 * profiles and opens a new device element each time the ID changes from the previous profile's.
 * getReportAsXMLString passes the Document to Formatter. Both methods are static and keep no
 * state.
 */
package net.syralia.ispmgr.webadmin;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.syralia.ispmgr.DialingProfile;
import net.syralia.util.XMLUtil;
import net.syralia.util.xml.Formatter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

 public class ISPRestrictionReportManager
{
  private static final String MODULE_HEADER = "ISPRestrictionReportManager exception: ";

  public ISPRestrictionReportManager()
  {}

  /**
   *  Returns the report as XML string.
   *
   * @param document
   * @return String
   * @throws Formatter.FormatterException
   */
  public static String getReportAsXMLString ( Document document )
    throws Formatter.FormatterException
  {
    return new Formatter().format( document );
  }


 /**
   *  Returns the report of affected dialing profiles, grouped by device, as a Document object.
   *
   * @param list
   * @param providerName
   * @return Document
   * @throws ISPRestrictionReportException
   */
  public static Document getProviderReport ( List list, String providerName )
    throws ISPRestrictionReportException
  {
    try
    {
      Document doc         = XMLUtil.newDocument ();
      Element root         = doc.createElement ( "ISPRestrictionReport" );
      Element deviceElem = doc.createElement( "device" );

      // The root carries the provider name, which may be null if the caller passes null.
      root.setAttribute ( "name",  providerName );
      doc.appendChild ( root );

      if ( ! list.isEmpty() )
      {
        // The caller's list is sorted in place using DialingProfile's natural order. Grouping only
        // compares each profile with the one before it, so the order must put equal IDs next to
        // each other: IDs d1,d1,d2 give two device elements, while d1,d2,d1 would give three.
        Collections.sort ( list );
        Iterator iter = list.iterator();

        // Holds the ID of the previous profile, so each ID change starts a new device element that
        // later profiles with the same ID are appended to.
        String deviceID = "";

        while ( iter.hasNext() )
        {
          DialingProfile profile = (DialingProfile) iter.next();

          if ( deviceID.equals( profile.getID() ) != true  )
          {
            deviceElem = doc.createElement( "device" );
            deviceElem.setAttribute ( "id", profile.getID() );
            root.appendChild ( deviceElem );
          }

          Element profileElem = doc.createElement( "dialingProfile" );
          profileElem.setAttribute ( "name", profile.getName() );
          deviceElem.appendChild ( profileElem );

          deviceID = profile.getID();

        }
      }

      return doc;
    }
    catch ( Exception e )
    {
      // Any failure is rethrown with MODULE_HEADER in front of the original message; only the
      // message text is carried over.
      throw new ISPRestrictionReportException ( MODULE_HEADER + e.getMessage() );
    }
  }
}
