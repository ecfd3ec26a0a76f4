package net.syralia.ispmgr;

import java.util.ArrayList;
import java.util.Collection;

import net.syralia.util.net.IPAddress;

/**
 * This class represents a dialing profile that a remote client device can
 * use.
 */
public class DialingProfile implements Comparable
{
    /**
     * Flags are kept as these strings so they match the values the format strategy writes and
     * reads.
     */
    protected static final String NO = "no";
    protected static final String YES = "yes";

    /**
     * Used whenever a constructor is given no modem country code.
     */
    protected static final String DEFAULT_COUNTRY_CODE = "us";

   /**
    * Only verifySettings enforces this limit; constructors and setName accept longer names.
    */
   public static final int MAX_NAME_LENGTH = 10;

    // The key field for this object.

    private String id;

    // Its name.

    private String name;

    // The name of the ISP associated with this profile.

    private String isp;

    // The country code of the modem corresponding to this profile. Cannot be
    // null. If there is no country code specified, "us" will be put in.

    private String modemCountryCode;

   // A flag indicating whether dialtone detection is disabled or not.
   //
   // If set to true, 
   // the call waiting prefix must be an empty string or null, the PBX prefix 
   // sequence must be an empty string or null, and 'W' cannot appear in any of 
   // the phone numbers.
   //
   // If false, no check needs to be made.
    // 
   private String dialtoneDetectionDisabled;
    

    // True if the prefix sequence field contains external dialing commands
    // (as opposed to just digits), false if normal dialing commands.

    private String externalDial;

    // If there is anything other than an empty string, null, or a prefix
    // sequence of digits, then it denotes special dialing characters to disable
    // call waiting.

    private String callWaitingPrefix;

    // If there is anything other than an empty string, null, or a prefix
    // sequence of digits, then it denotes special dialing characters to signal
    // a PBX.

    private String pbxPrefixSequence;

    // The Phone Numbers to be used in this dialing profile.

    private Collection numbers;

      // Login name to be used for this Dialing Profile.

    private String loginName;

    // Password to be used for this Dialing Profile.

    private String loginPassword;

    // For static IPs. Will be 0.0.0.0 if DHCP.

    private IPAddress ipAddress;

    // The DNS servers to use for this Dialing Profile.

    private Collection dnsServers;

    // This gets set to "yes" after the Dialing Profile is created or modified 
    // and a download of them all is needed.

    private String updated;

    /**
    * Constructor for this dialing profile object.
      */
   public DialingProfile() 
   {
   }

   /**
    * Constructor for this dialing profile.
      * It does not explicitly define the prefix sequence field.
    */

   public DialingProfile(String id, String name, String isp,
                         Collection numbers, String loginName,
                         String loginPassword) 
   {
      this(id, name, isp,
             DEFAULT_COUNTRY_CODE, /* modem country code */
             false, 		/* don't disable dialtone detection */
             false,             /* no external dialing */
             null, 		/* no call waiting prefix */
             null,  		/* no pbx prefix sequence */
           numbers,
           loginName, loginPassword,
             null, 		/* no ip address */
             null,  		/* no DNS servers */
             true 		/* mark it as updated */);
   }

   /**
    * Constructor for this dialing profile.
    */
   public DialingProfile(String id, String name, String isp, 
                         String modemCountryCode, boolean dialtoneDetectionDisabled, 
                         boolean externalDial,
                         String callWaitingPrefix, String pbxPrefixSequence,
                         Collection numbers, 
                         String loginName, String loginPassword,
                         IPAddress ipAddress, Collection dnsServers, boolean updated) 
   {
      this.id = id;
      this.name = name;
      // The ISP is trimmed here, but setISP stores it as given. A null isp throws
      // NullPointerException.
      this.isp = isp.trim();

      // Only null is replaced by "us"; an empty string is kept.
      if (modemCountryCode == null)
            this.modemCountryCode = DEFAULT_COUNTRY_CODE;
        else
            this.modemCountryCode = modemCountryCode;

        this.dialtoneDetectionDisabled =
            (dialtoneDetectionDisabled ? YES : NO);
        this.externalDial = (externalDial ? YES : NO);
        this.callWaitingPrefix = callWaitingPrefix;
        this.pbxPrefixSequence = pbxPrefixSequence;
      this.numbers = numbers;
      this.loginName = loginName;
      this.loginPassword = loginPassword;

      if (ipAddress != null)
         this.ipAddress = ipAddress;
      else
         this.ipAddress = new IPAddress("0.0.0.0");

      // The numbers and DNS collections are kept by reference, so later changes to the caller's
      // collection show through here.
      this.dnsServers = dnsServers;
      this.updated = (updated ? YES : NO);
   }

    /**
     * Gets the id of this dialing profile.
     *
     * @return The id of this dialing profile.
     */
    public String getID()
    {
        return id;
    }

    /**
     * Sets the id of this dialing profile.
     *
     * @param id The id to assign this dialing profile.
     */
    public void setID(String id)
    {
        this.id = id;
    }

    /**
     * Gets the name of this dialing profile.
     *
     * @return The name of this dialing profile.
     */
    public String getName()
    {
       return name;
    }

    /**
     * Sets the name of this dialing profile.
     *
     * @param name The name to assign this dialing profile.
     */
    public void setName(String name)
    {
       this.name = name;
    }

    /**
     * Gets the name of the ISP associated with this dialing profile.
     *
     * @return The name of the ISP associated with this dialing profile.
     */
    public String getISP()
    {
       return isp;
    }

    /**
     * Sets the name of the ISP associated with this dialing profile.
     *
     * @param isp The name of the ISP associated with this dialing profile.
     */
    public void setISP(String isp)
    {
       this.isp = isp;
    }

    /**
       * Returns the modem country code for this dialing profile.
       */
    public String getModemCountryCode()
    {
           return modemCountryCode;
    }

    /**
       * Sets the modem country code for this dialing profile.
       */
    public void setModemCountryCode(String modemCountryCode)
    {
           this.modemCountryCode = modemCountryCode;
    }

   /**
    * Returns the flag indicating whether or not dialtone detection is disabled.
      * If disabled, the call waiting prefix as well as the PBX prefix sequence 
      * must be null or empty string, as well as no 'W' may appear in any of the 
      * phone numbers.
      * If not disabled, no further check need be made.
    *
    * @return The flag indicating whether or not this dialing profile has 
    * dialtone detection disabled.
    */
   public boolean isDialtoneDetectionDisabled()
   {
      // Only the exact lowercase "yes" counts as disabled.
      return dialtoneDetectionDisabled.equals(YES);
   }

   public String getDialtoneDetectionDisabledAsString()
   {
      return dialtoneDetectionDisabled;
   }

   public void setDialtoneDetectionDisabled(boolean disabled)
   {
      dialtoneDetectionDisabled = (disabled ? YES : NO);
   }

    /**
     * Returns the flag indicating whether this dialing profile is external
     * dialing or not.
     *
     * @return The flag indicating whether this dialing profile is external
     * dialing or not.
     */
    public boolean isExternalDial()
    {
        return externalDial.equals(YES);
    }

    public String getExternalDialAsString()
    {
        return externalDial;
    }

    public void setExternalDial(boolean external)
    {
        externalDial = (external ? YES : NO);
    }

    /**
     * @return The call waiting prefix for the dialing profile.
     */
    public String getCallWaitingPrefix()
    {
        return callWaitingPrefix;
    }

      /**
     * Sets the call waiting prefix.
     */
    public void setCallWaitingPrefix(String callWaitingPrefix)
    {
        this.callWaitingPrefix = callWaitingPrefix;
    }

    /**
     * @return The PBX prefix sequence for the dialing profile.
     */
    public String getPbxPrefixSequence()
    {
        return pbxPrefixSequence;
    }

      /**
     * Sets the PBX prefix sequence.
     */
    public void setPbxPrefixSequence(String pbxPrefixSequence)
    {
        this.pbxPrefixSequence = pbxPrefixSequence;
    }

    /**
     * @return The phone number(s) for this dialing profile.
     */
    public Collection getNumbers()
    {
        // When no list is set, each call returns a new empty list, so anything added to that
        // result is lost. A set list is returned live.
        if (numbers != null)
            return numbers;
        else
            return new ArrayList();
    }

    /**
     * Sets the phone numbers for this dialing profile.
     *
       * @param numbers The phone numbers for this dialing profile.
       */
      public void setNumbers(Collection numbers)
      {
         this.numbers = numbers;
      }

   /**
    * Gets the login name used for this dialing profile.
    *
    * @return The login name used for this dialing profile.
    */
      public String getLoginName()
      {
          return loginName;
      }

      /**
       * Sets the login name used for this dialing profile.
       *
       * @param loginName The login name used for this dialing profile.
       */
      public void setLoginName(String loginName)
      {
          this.loginName = loginName;
      }

   /**
    * Gets the login password used for this dialing profile.
    *
    * @return The login password used for this dialing profile.
    */
    public String getLoginPassword()
    {
        return loginPassword;
    }

    /**
     * Sets the login password used for this dialing profile.
     *
     * @param loginPassword The login password used for this 
     * dialing profile.
     */
    public void setLoginPassword(String loginPassword)
    {
        this.loginPassword = loginPassword;
    }

   /**
    * Gets the IP Address of the dialing profile.
    *
    * @return The IP Address of the dialing profile.
    */
   public IPAddress getIPAddress()
   {
      return ipAddress;
   }

   /**
    * Sets the IP Address of the dialing profile.
    *
    * @param ipAddress The IP Address to assign the dialing profile.
    */
   public void setIPAddress(IPAddress ipAddress)
   {
      this.ipAddress = ipAddress;
   }

      /**
       * @return The DNS servers used by the dialing profile.
       */
      public Collection getDNS()
      {
          // As with getNumbers, a missing list yields a fresh empty list each time.
          if (dnsServers != null)
          return dnsServers;
         else
            return new ArrayList();
      }

      /**
       * Sets the DNS servers for this dialing profile.
       */
      public void setDNS(Collection dnsServers)
      {
          this.dnsServers = dnsServers;
      }

   /**
    * Returns whether this dialing profile has been updated or not. 
    *
    * @return Whether this dialing profile has been updated or not.
    */
   public boolean isUpdated()
   {
      return updated.equals(YES);
   }

   public String getUpdatedAsString()
   {
      return updated;
   }

   public void setUpdated(boolean updated)
   {
      this.updated = (updated ? YES : NO);
   }

   /**
    * Returns the string representation of this object. 
    */
   public String toString()
   {
      return "DialingProfile" +
             " id = " + id +
             ", name = " + name +
           ", isp = " + isp +
           ", countrycode = " + modemCountryCode +
             ", dialtoneDetectionDisabled = " + dialtoneDetectionDisabled +
             ", externalDial = " + externalDial +
           ", callWaitingPrefix = " + callWaitingPrefix +
             ", pbxPrefixSequence = " + pbxPrefixSequence +
            ", loginName = " + loginName +
            ", loginPassword = " + loginPassword +
            ", updated = " + updated;
   }

   /**
   * Comparison method.
      */
   public int compareTo(Object o)
         throws ClassCastException
      {
         DialingProfile dp = (DialingProfile) o;
         // Profiles are ordered by id and name joined into one string; id "1" with name "ab"
         // compares as "1ab". ("1", "2x") and ("12", "x") both give "12x" and compare as equal. A
         // null part joins as "null". An argument that is not a DialingProfile throws
         // ClassCastException.
         return (this.getID()+this.getName()).compareTo((dp.getID())+dp.getName());
      }

 /**
   * Verifies the settings of this dialing profile.
   */
  public void verifySettings() throws Exception
  {
    // Checks run in this order and stop at the first failure with a plain Exception.
    if (id == null)
      throw new Exception("No id specified.");

    if (name == null)
      throw new Exception("No name specified.");

    // Length counts UTF-16 chars.
    if (name.length() > MAX_NAME_LENGTH)
      throw new Exception("The name must be at most " + MAX_NAME_LENGTH + " characters.");

    if (modemCountryCode == null)
      throw new Exception("No modem country code specified.");

    // Only the first two numbers are checked, and further ones are ignored. The copy into an
    // ArrayList allows access by index whatever Collection type was stored.
    String primaryNumber = null, secondaryNumber = null;
    ArrayList list = new ArrayList(getNumbers());
    PhoneNumber p1 = 
      list.size() < 1 ? null : (PhoneNumber) list.get(0);
    if (p1 != null)
      primaryNumber = p1.getNumber();
    PhoneNumber p2 = 
      list.size() < 2 ? null : (PhoneNumber) list.get(1);
    if (p2 != null)
      secondaryNumber = p2.getNumber();

    // The prefix, 'W' and number checks apply only when dialtone detection is disabled. With
    // detection enabled, a profile passes once id, name and country code are set.
    if (isDialtoneDetectionDisabled())
    {
      if (callWaitingPrefix != null && callWaitingPrefix.length() > 0)
	throw new Exception("Dialtone detection disabled and call waiting prefix requested.");

      if (pbxPrefixSequence != null && pbxPrefixSequence.length() > 0)
	throw new Exception("Dialtone detection disabled but PBX prefix sequence is not empty.");

      // The match is case-sensitive, so a lowercase 'w' passes.
      if (primaryNumber != null && primaryNumber.indexOf("W") != -1)
	throw new Exception("Dialtone detection disabled but 'W' appears in primary number.");

      if (secondaryNumber != null && secondaryNumber.indexOf("W") != -1)
	  throw new Exception("Dialtone detection disabled but 'W' appears in secondary number.");

      // Both numbers are required only if external dial is also off. A number loaded by the format
      // strategy is an empty string rather than null, so it passes this test.
      if (!isExternalDial())
      {
	if (primaryNumber == null)
	  throw new Exception("No primary number (and external dial not in effect).");

	if (secondaryNumber == null)
	  throw new Exception("No secondary number (and external dial not in effect).");
      }
    }
  }
}
