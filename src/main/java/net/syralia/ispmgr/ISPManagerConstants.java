/*
 * Holds the shared names of the ISP manager's XML tags, entities and application, plus the tag
 * layouts of its device and ISP configuration rows. Classes implement the interface to use these
 * names unqualified. The formatters and handlers build request and result XML from these tags, and
 * the layout arrays list each row's tags in the order those writers emit them.
 */
package net.syralia.ispmgr;

/**
 * Contains data structure knowledge of the ISPMgr config file
 * that can be shared among experts
 */
public interface ISPManagerConstants
{
    //  attributes used in the config file.

    public static final String ISPMGR_NAME = "ISPManager";
    public static final String APP_NAME = "ISPManager";

    // type of devices supported by this module.
    public static final String DEV_TYPE = "Custom";

    // Entities supported by this module
    public static final String ENT_DEVICE = "im_device";
    /**
     * Returned by ISPOptionAttribute.getEntityType and written as the entity element of ISP option
     * request XML.
     */
    public static final String ENT_ISP = "im_isp";
    public static final String IM_HEADER = "ISPManager exception: ";

    // Operations supported by this module
    public static final String IM_OP = "ispop";
    public static final String IM_IDP = "ispidp";

	// constants for XML tag
	public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
	/**
	 * Wrapper for XML sent out as a request; the result pair below wraps replies, and
	 * ISPOptionFormatStrategy.toXML picks between the two with its forBackend flag.
	 */
	public static final String XML_REQUEST = "<request>";
    public static final String XML_END_REQUEST = "</request>"; 
	public static final String XML_GROUP = "<group>";
	public static final String XML_END_GROUP = "</group>"; 
	public static final String XML_RESULT = "<result>";
	public static final String XML_END_RESULT = "</result>"; 
	public static final String ERROR = "error";
	public static final String STATUS = "status";

	public static final String ENTITY = "entity";
	public static final String GROUP = "group";
	public static final String ID = "id";
	public static final String DP = "dp";
	/**
	 * A handler whose type equals IDP takes the initial-profile name, and the type string itself
	 * serves as the tag that holds the profile name.
	 */
	public static final String IDP = "idp";
	public static final String OP = "op";
	
	public static final int MAX_DP = 10;
	public static final int MAX_IDP = 1;
	
	public static final String UPDATE_IDP = "updateidp";
	public static final String UPDATE_DP = "updatedp";

    // common attributes for ISP XML interface
    public static final String ISP = "isp";
    public static final String LOGINNAME = "loginname";
    public static final String PASSWORD = "password";
    public static final String CALL_WAITING_PREFIX = "cwprefix";
    public static final String PBX_PREFIX_SEQUENCE = "pbxprefixsequence";
    public static final String NUMBER = "number";
    public static final String IPADDR = "ipaddr";
    public static final String DNS = "dns";
    public static final String UPDATED = "updated";
    public static final String COUNTRY_CODE = "countrycode";
    public static final String DISABLE_DIALTONE_DETECTION = "disabledialtonedetection";
    public static final String EXTERNAL_DIAL = "externaldial";
    public static final String DIALING_SEQUENCE = "dialingsequence";
    
    // common attributes for ISPOption XML interface
    public static final String NAME = "op";
    public static final String TYPE = "type";
    public static final String INFO = "info";
    public static final String RESTRICTED = "restricted";
    public static final String INITIAL = "initial";

	//*************************************************
	//*  Device Configuration File

	//for devices associated with an entity
	public static final String[] singleDeviceAttributes = {UPDATE_IDP, UPDATE_DP};
	
	/**
	 * One row of 17 tags for a device dialing profile, opened by DP; the numbered ones expand to
	 * dialingsequence1, number1 and so on, and GetDialingProfile writes its group elements in this
	 * order.
	 */
	public static final String[][] multiDeviceAttributes = {
		{DP, ISP, COUNTRY_CODE, DISABLE_DIALTONE_DETECTION, EXTERNAL_DIAL, CALL_WAITING_PREFIX, PBX_PREFIX_SEQUENCE, DIALING_SEQUENCE+"1", NUMBER+"1", DIALING_SEQUENCE+"2", NUMBER+"2", LOGINNAME, PASSWORD, IPADDR, DNS+"1", DNS+"2", UPDATED}
	};
	

	public static final String[] deviceIndexes = {DP};
	
	//*************************************************
	//*  Config File
	
	//for global ISP and ISP options
	public static final String[] singleISPAttributes = null;
	
	/**
	 * The first row matches the device row with IDP in place of DP; the second row is the option
	 * tags in the order ISPOptionFormatStrategy writes each group.
	 */
	public static final String[][] multiISPAttributes = {	
		{IDP, ISP, COUNTRY_CODE, DISABLE_DIALTONE_DETECTION, EXTERNAL_DIAL, CALL_WAITING_PREFIX, PBX_PREFIX_SEQUENCE, DIALING_SEQUENCE+"1", NUMBER+"1", DIALING_SEQUENCE+"2", NUMBER+"2", LOGINNAME, PASSWORD, IPADDR, DNS+"1", DNS+"2", UPDATED},
		{OP, TYPE, INFO, RESTRICTED, INITIAL}
	};
	
	/**
	 * Each entry is the first tag of the matching row of multiISPAttributes.
	 */
	public static final String[] ISPIndexes = {IDP, OP}; 
}
