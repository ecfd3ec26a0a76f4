package net.syralia.ispmgr.webadmin;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form bean behind the ISP restriction report page.
 */
public final class ISPRestrictionReportForm
    extends ActionForm
{

  public ISPRestrictionReportForm()
  {
    super();
  }
  private String action = null;
  private String ispName = null;
  private String [] ispList = null;
  /**
   * Raw lists. Their element types are set by whichever code fills them.
   */
  private ArrayList affectedList = null;
  /**
   * Default download name. reset() restores it, so each request starts with this name unless it
   * supplies one.
   */
  private String fileName = "ISPRestrictionReport.xml";
  private ArrayList ispOptionList  = null;

  /**
   * @return Returns the action.
   */
  public String getAction()
  {
    return action;
  }
  /**
   * @param action The action to set.
   */
  public void setAction(String action)
  {
    this.action = action;
  }

  /**
   * @return Returns the ispName.
   */
  public String getIspName()
  {
    return ispName;
  }
  /**
   * @param ispName The ISP Name to set.
   */
  public void setIspName(String ispName)
  {
    this.ispName = ispName;
  }

  /**
   * @return Returns the ISPList.
   */
  public String[] getIspList()
  {
    return ispList;
  }
  /**
   * @param ispList The ISP list to set.
   */
  public void setIspList(String[] ispList)
 {
   this.ispList = ispList;
 }

 /**
   * @return Returns the affected List.
   */
  public ArrayList getAffectedList()
  {
    return affectedList;
  }
  /**
   * @param affectedList The affected list.
   */
  public void setAffectedList(ArrayList affectedList)
  {
    this.affectedList = affectedList;
  }

  /**
   * @return Returns the fileName.
   */
  public String getFileName()
  {
    return fileName;
  }
  /**
   * @param fileName The File Name to set.
   */
  public void setFileName(String fileName)
  {
    this.fileName=fileName;
  }

  /**
   * @return Returns the ISP Option List .
   */
  public ArrayList getIspOptionList()
  {
    return ispOptionList;
  }
  /**
   * @param ispOptionList The ISP option list to set.
   */
  public void setIspOptionList(ArrayList ispOptionList)
  {
    this.ispOptionList = ispOptionList;
  }

  /**
   * Reset bean properties to their default state, as needed.
   *
   * @param mapping The mapping used to select this instance.
   * @param request The servlet request we are processing
   */
  public void reset(ActionMapping mapping, HttpServletRequest request)
  {
    // Only ispName and fileName are reset. action and the three lists keep their values across
    // requests when the bean is session-scoped.
    this.ispName = null;
    this.fileName = "ISPRestrictionReport.xml";
  }
}
