package net.syralia.ispmgr.webadmin;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Struts form bean for the initial dialing profile. EditDialingProfileAction fills it for display,
 * and SaveDialingProfileAction validates it and builds the stored profile from it.
 */
public final class DialingProfileForm
    extends ActionForm
{

  public DialingProfileForm()
  {
    super();
  }
  private String action = null;
  private String deviceId = null;
  private String profileName = null;
  private String ISPName = null;
  /**
   * Names offered for ISP selection. reset() leaves this and action untouched, so a session-scoped
   * bean keeps the list the edit action loaded while the form is submitted.
   */
  private String[] ISPList = null;
  private String callWaitingPrefix = null;
  /**
   * The form holds "enabled", but the profile stores "disabled". Both actions negate the value,
   * once when loading and once when saving, so change the two together.
   */
  private boolean dialtoneDetectionEnabled  = false;
  private boolean externalDialEnabled  = false;
  private String pbxPrefixSequence = null;
  /**
   * Primary and secondary numbers map to index 0 and 1 of the profile's number list. Each pairs
   * with the dialing sequence of the same rank.
   */
  private String phoneNumberPrimary = null;
  private String phoneNumberSecondary = null;
  /**
   * A blank sequence is saved as "0".
   */
  private String dialingSequencePrimary = null;
  private String dialingSequenceSecondary = null;
  private String userName = null;
  /**
   * On load, both password and confirmPassword get the stored login password. The save action
   * reads only password.
   */
  private String password = null;
  private String confirmPassword = null;
  private String countryCode = null;
  private String serverAddressPrimary = null;
  private String serverAddressSecondary = null;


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
   * @return Returns the deviceId.
   */
  public String getDeviceId()
  {
    return deviceId;
  }
  /**
   * @param deviceId The deviceId to set.
   */
  public void setDeviceId(String deviceId)
  {
    this.deviceId = deviceId;
  }

 /**
   * @return Returns the profileName.
   */
  public String getProfileName()
  {
    return profileName;
  }
  /**
   * @param profileName The profile name to set.
   */
  public void setProfileName(String profileName)
  {
    this.profileName = profileName;
  }

 /**
   * @return Returns the ISPName.
   */
  public String getISPName()
  {
    return ISPName;
  }
  /**
   * @param ISPName The ISP Name to set.
   */
  public void setISPName(String ISPName)
  {
    this.ISPName = ISPName;
  }

  /**
   * @return Returns the ISPList.
   */
  public String[] getISPList()
  {
    return ISPList;
  }
  /**
   * @param ISPList The ISP List.
   */
  public void setISPList(String[] ISPList)
  {
    this.ISPList = ISPList;
  }

  /**
   * @return Returns the callWaitingPrefix.
   */
  public String getCallWaitingPrefix()
  {
    return callWaitingPrefix;
  }
  /**
   * @param callWaitingPrefix The Call Waiting Prefix to set.
   */
  public void setCallWaitingPrefix(String callWaitingPrefix)
  {
    this.callWaitingPrefix = callWaitingPrefix;
  }

  /**
   * @return Returns the dialtoneDetectionEnabled.
   */
  public boolean getDialtoneDetectionEnabled()
  {
    // This is the negation of the profile's dialtone-detection-disabled flag.
    return dialtoneDetectionEnabled;
  }
  /**
   * @param dialtoneDetectionEnabled The boolean to set.
   */
  public void setDialtoneDetectionEnabled(boolean dialtoneDetectionEnabled)
  {
    this.dialtoneDetectionEnabled = dialtoneDetectionEnabled;
  }

  /**
   * @return Returns the externalDialEnabled.
   */
  public boolean getExternalDialEnabled()
  {
    return externalDialEnabled;
  }
  /**
   * @param externalDialEnabled The boolean to set.
   */
  public void setExternalDialEnabled(boolean externalDialEnabled)
  {
    this.externalDialEnabled = externalDialEnabled;
  }

  /**
   * @return Returns the pbxPrefixSequence.
   */
  public String getPbxPrefixSequence()
  {
    return pbxPrefixSequence;
  }
  /**
   * @param pbxPrefixSequence The PBX Prefix Sequence to set.
   */
  public void setPbxPrefixSequence(String pbxPrefixSequence)
  {
    this.pbxPrefixSequence = pbxPrefixSequence;
  }

  /**
   * @return Returns the phoneNumberPrimary.
   */
  public String getPhoneNumberPrimary()
  {
    return phoneNumberPrimary;
  }
  /**
   * @param phoneNumberPrimary The Primary Phone Number to set.
   */
  public void setPhoneNumberPrimary(String phoneNumberPrimary)
  {
    this.phoneNumberPrimary = phoneNumberPrimary;
  }

  /**
   * @return Returns the phoneNumberSecondary.
   */
  public String getPhoneNumberSecondary()
  {
    return phoneNumberSecondary;
  }
  /**
   * @param phoneNumberSecondary The Secondary Phone Number to set.
   */
  public void setPhoneNumberSecondary(String phoneNumberSecondary)
  {
    this.phoneNumberSecondary = phoneNumberSecondary;
  }

  /**
   * @return Returns the dialingSequencePrimary.
   */
  public String getDialingSequencePrimary()
  {
    return dialingSequencePrimary;
  }
  /**
   * @param dialingSequencePrimary The Primary Dialing Sequence to set.
   */
  public void setDialingSequencePrimary(String dialingSequencePrimary)
  {
    this.dialingSequencePrimary = dialingSequencePrimary;
  }

  /**
   * @return Returns the dialingSequenceSecondary.
   */
  public String getDialingSequenceSecondary()
  {
    return dialingSequenceSecondary;
  }
  /**
   * @param dialingSequenceSecondary The Secondary Dialing Sequence to set.
   */
  public void setDialingSequenceSecondary(String dialingSequenceSecondary)
  {
    this.dialingSequenceSecondary = dialingSequenceSecondary;
  }

   /**
   * @return Returns the userName.
   */
  public String getUserName()
  {
    return userName;
  }
  /**
   * @param userName The User Name to set.
   */
  public void setUserName(String userName)
  {
    this.userName = userName;
  }

  /**
   * @return Returns the password.
   */
  public String getPassword()
  {
    return password;
  }
  /**
   * @param password The Password to set.
   */
  public void setPassword(String password)
  {
    this.password = password;
  }

  /**
   * @return Returns the confirmPassword.
   */
  public String getConfirmPassword()
  {
    return confirmPassword;
  }
  /**
   * @param confirmPassword The Confirm Password to set.
   */
  public void setConfirmPassword(String confirmPassword)
  {
    this.confirmPassword = confirmPassword;
  }

  /**
   * @return Returns the countryCode.
   */
  public String getCountryCode()
  {
    return countryCode;
  }
  /**
   * @param countryCode The Country Code to set.
   */
  public void setCountryCode(String countryCode)
  {
    this.countryCode = countryCode;
  }

  /**
   * @return Returns the serverAddressPrimary.
   */
  public String getServerAddressPrimary()
  {
    return serverAddressPrimary;
  }
  /**
   * @param serverAddressPrimary The Primary Server Address.
   */
  public void setServerAddressPrimary(String serverAddressPrimary)
  {
    this.serverAddressPrimary = serverAddressPrimary;
  }

  /**
   * @return Returns the serverAddressSecondary.
   */
  public String getServerAddressSecondary()
  {
    return serverAddressSecondary;
  }
  /**
   * @param serverAddressSecondary The Secondary Server Address.
   */
  public void setServerAddressSecondary(String serverAddressSecondary)
  {
    this.serverAddressSecondary = serverAddressSecondary;
  }

  /**
   * Reset bean properties to their default state, as needed.
   *
   * @param mapping The mapping used to select this instance.
   * @param request The servlet request we are processing
   */
  public void reset(ActionMapping mapping, HttpServletRequest request)
  {
    // Struts calls reset before it copies request parameters into the bean. Any field the request
    // does not carry therefore ends up null, not left over from an earlier submit.
    this.deviceId = null;
    this.profileName = null;
    this.ISPName =  null;
    this.callWaitingPrefix =  null;
    this.pbxPrefixSequence = null;
    this.phoneNumberPrimary =  null;
    this.phoneNumberSecondary = null;
    this.dialingSequencePrimary = null;
    this.dialingSequenceSecondary =  null;
    this.userName = null;
    this.password = null;
    this.confirmPassword = null;
    this.countryCode = null;
    this.serverAddressPrimary = null;
    this.serverAddressSecondary = null;
    // An unchecked HTML checkbox sends no parameter. Without resetting to false here, a box the
    // user cleared would stay true.
    this.dialtoneDetectionEnabled = false;
    this.externalDialEnabled = false;
  }
}
