/*
 * Checked exception carrying only a message; ISPRestrictionReportManager throws it when a report
 * cannot be built.
 */
package net.syralia.ispmgr.webadmin;

public class ISPRestrictionReportException
  extends Exception
{
  public ISPRestrictionReportException ( String message )
  {
    super ( message );
  }
}
