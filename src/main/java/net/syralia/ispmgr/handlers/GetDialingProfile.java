/*
 * Answers a dialing profile request. It validates the request document, loads the profiles for the
 * requested id through DialingProfileAttribute, and writes them as a result document with one
 * group per profile. The constructor's type picks both the handler name and the profile kind to
 * load. If the generated XML fails to parse, a Failed result carrying the id and the parser
 * message is returned instead.
 */
package net.syralia.ispmgr.handlers;

import java.util.ArrayList;
import java.util.Iterator;

import net.syralia.appproto.BadParameterException;
import net.syralia.appproto.ParameterSource;
import net.syralia.appproto.Result;
import net.syralia.dp.srvcomp.attributes.ValueChecker;
import net.syralia.ispmgr.DialingProfile;
import net.syralia.ispmgr.DialingProfileAttribute;
import net.syralia.ispmgr.ISPManagerConstants;
import net.syralia.ispmgr.PhoneNumber;
import net.syralia.util.net.IPAddress;
import net.syralia.util.xml.Parser;

import org.w3c.dom.Document;

/**
 * Get entity configuration command handler. This Handler is responsible for
 * getting Dialing Profile information from Internet Manager program via API.
 */
public class GetDialingProfile extends ISPModuleHandler implements ISPManagerConstants
{
    /**
     * Profile kind from the constructor; it is passed to DialingProfileAttribute on every execute.
     */
    private String type;

	/**
	 * Contructs a get dialing profile handler
	 */
	public GetDialingProfile(String type)
	{
	    // Only a type equal to IDP, matched case-sensitively, gives the initial-profile handler
	    // name; any other value, null included, gives the plain one.
	    super(IDP.equals(type) ? "get_initial_dialing_profile" : "get_dialing_profile");

	    this.type = type;
		// add value checker to ValidationManager
		addChecker(new ValueChecker (ENTITY));
		addChecker(new ValueChecker (ID));
	}

	/**
	 * Executes handler with parameter stored in a DOMObject
	 */
	public Result execute(ParameterSource parms)
		throws BadParameterException
	{
		Document doc = parms.getDocument();
		// Throws BadParameterException before any profile is loaded when a checked parameter is
		// missing or bad.
		validate(doc);
		String id = getID(doc);

		StringBuilder configTree = new StringBuilder();
		Document resultsTree = null;

		try
		{
            DialingProfileAttribute attr =
                new DialingProfileAttribute(getID(doc), type);
            attr.update();

            // format result tree
			String dpXML = toXML(attr);
			// Only Parser.ParserException is caught, so anything else thrown by update or toXML
			// leaves execute.
			resultsTree = (new Parser()).parse(dpXML);
		}
		catch (Parser.ParserException pe)
		{
			appendExceptionInfo(id, configTree, pe);
			// parseResult throws BadParameterException if even the error text fails to parse.
			resultsTree = parseResult(configTree.toString());
		}

		return new RequestResult(resultsTree);
	}

    private String toXML(DialingProfileAttribute dpattr)
    {
        StringBuilder buf = new StringBuilder();
        buf.append(XML_HEADER);
        buf.append(XML_RESULT);

        append(buf, ID, dpattr.getID());

        Iterator itr = dpattr.getDialingProfiles();
        while (itr.hasNext())
        {
            buf.append(XML_GROUP);

            // The name element's tag comes from dpattr.getType(), so the same loop serves both
            // profile kinds.
            DialingProfile dp = (DialingProfile) itr.next();
            // e.g. <dp>rock</dp>
            append(buf, dpattr.getType(), dp.getName());
            // e.g. <isp>Panix</isp>
            append(buf, ISP, dp.getISP());
            // e.g. <countrycode>US</countrycode>
            append(buf, COUNTRY_CODE, dp.getModemCountryCode());
            // e.g. <disabledialtonedetection>no</disabledialtonedetection>
            append(buf, DISABLE_DIALTONE_DETECTION,
                   dp.getDialtoneDetectionDisabledAsString());
            // e.g. <externaldial>no</externaldial>
            append(buf, EXTERNAL_DIAL, dp.getExternalDialAsString());
            // e.g. <cwprefix>disable</cwprefix>
            append(buf, CALL_WAITING_PREFIX, dp.getCallWaitingPrefix());
            // e.g. <pbxprefixsequence>0</pbxprefixsequence>
            append(buf, PBX_PREFIX_SEQUENCE, dp.getPbxPrefixSequence());

            // e.g. <dialingsequence1>9,1</dialingsequence1>
            ArrayList nums = (ArrayList) dp.getNumbers();
            // The size check keeps get(0) from running on an empty list; only the first two
            // numbers are written, and any further ones are left out.
            PhoneNumber phn = (nums.size() < 1) ?
                              null : (PhoneNumber) nums.get(0);
            // seq and num stay null when there is no first number, and append then writes them
            // through String.valueOf.
            String seq = null;
            String num = null;

            if (phn != null)
            {
                seq = phn.getDialingSequence();
                num = phn.getNumber();
            }
           // <dialingsequence1>9,1</dialingsequence1>
           // <number1>5550100</number1>
           append(buf, DIALING_SEQUENCE + "1", seq);
           append(buf, NUMBER + "1", num);

           phn = (nums.size() < 2) ? null : (PhoneNumber) nums.get(1);

            if (phn != null)
            {
                seq = phn.getDialingSequence();
                num = phn.getNumber();
            }
            else
            {
                // This reset is needed: without it, a profile with one number would repeat that
                // number's sequence and number in the second pair, so 9,1 and 5550100 would be
                // written twice.
                seq = null;
                num = null;
            }
           // <dialingsequence2>9,1</dialingsequence2>
           // <number2>5550199</number2>
           append(buf, DIALING_SEQUENCE + "2", seq);
           append(buf, NUMBER + "2", num);

           // e.g. <loginname>user1</loginname>
           append(buf, LOGINNAME, dp.getLoginName());
           // e.g. <password>secret</password>
           append(buf, PASSWORD, dp.getLoginPassword());
           // e.g. <ipaddr/>
           append(buf, IPADDR, dp.getIPAddress() != null ?
                               dp.getIPAddress().toString() : null);
           // e.g. <dns1>203.0.113.1</dns1>
           ArrayList dnslist = (ArrayList) dp.getDNS();
           // As with the numbers, only the first two DNS entries are written; a missing one is
           // written as an empty element by passing the empty string.
           IPAddress dns1 = (dnslist.size() < 1) ?
                            null : (IPAddress) dnslist.get(0);
           if (dns1 != null)
               append(buf, DNS + "1", dns1.toString());
           else
               append(buf, DNS + "1", "");

           IPAddress dns2 = (dnslist.size() < 2) ?
                            null : (IPAddress) dnslist.get(1);
           if (dns2 != null)
               append(buf, DNS + "2", dns2.toString());
           else
               append(buf, DNS + "2", "");

           // e.g. <updated>yes</updated>
           append(buf, UPDATED, dp.getUpdatedAsString());

           // Closes this profile's group before the next one opens.
           buf.append(XML_END_GROUP);
        }

        buf.append(XML_END_RESULT);

        return buf.toString();
    }
}
