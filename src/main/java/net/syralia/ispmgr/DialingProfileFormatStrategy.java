package net.syralia.ispmgr;

import java.util.ArrayList;
import java.util.Iterator;

import net.syralia.dp.attributes.security.ObscureAttributeCodec;
import net.syralia.dp.srvcomp.attributes.AttributeHelper;
import net.syralia.dp.srvcomp.attributes.FormatStrategy;
import net.syralia.util.net.IPAddress;
import net.syralia.util.xml.Parser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Format strategy for the DialingProfileAttribute GET/SET operations.
 */
public class DialingProfileFormatStrategy 
    implements FormatStrategy, ISPManagerConstants
{
    /**
     * The attribute that this formatter is for.
     */
    private DialingProfileAttribute attr;

    /**
     * Used to encode/decode the passwords for the dialing profiles.
     */
    private ObscureAttributeCodec codec;

    /**
    * Constructor for the formatter.
    *
    * @param attr The attribute that this format strategy is for.
    */
    public DialingProfileFormatStrategy(DialingProfileAttribute attr )
    {
        this.attr = attr;
        // Passwords are encoded by toXML and decoded by process, so the stored form is always the
        // codec's.
        this.codec = new ObscureAttributeCodec();
    }

    /**
     * @see FormatStrategy
     */
    public void process(Document result)
    {
        // Each GROUP element anywhere in the result becomes one profile, in document order.
        if (result == null)
            return;
        
        // Find all of the dialing profile groups
        
        NodeList dps = result.getElementsByTagName(GROUP);
        
        for (int i=0; i<dps.getLength(); ++i)
        {
            Element dp = (Element) dps.item(i);
            
            // The id is taken from the siblings of the group's own parent. This ties each group to
            // its enclosing entity when several entities share one document.
            NodeList parents = dp.getParentNode().getChildNodes();
            
            String id = getText(parents, ID);
            
            DialingProfile profile = addDialingProfile(id, dp);

            // Only process decodes passwords; processDocument leaves them as stored.
            profile.setLoginPassword(
                codec.decode(profile.getLoginPassword()));
        }
   }

    /**
     * Adds every dialing profile group in the document under the given id,
     * leaving the passwords as stored.
     *
     * @param id The id of the parent entity.
     * @param document The document holding the dialing profile groups.
     */
    public void processDocument(String id, Document document)
    {
        // Every group is filed under the caller's id, and the passwords stay encoded.
        if (document == null)
            return;

        NodeList dps = document.getElementsByTagName(GROUP);
        
        for (int i=0; i<dps.getLength(); ++i)
        {
            Element dp = (Element) dps.item(i);
            
            addDialingProfile(id, dp);
        }
    }

    /**
     * Adds a dialing profile formatted in XML.
     *
     * @param id The id of the parent entity.
     * @param group The XML representation of the dialing profile.
     */
    private DialingProfile addDialingProfile(String id, Element group)
    {
        // These are used to initialize the dialing profile:

        String dpName = getText(group, attr.getType());

        String isp = getText(group, ISP);

      String modemCountryCode = getText(group, COUNTRY_CODE);

      // A missing tag means detection disabled, and a missing external-dial tag means external
      // dial on. This is the reverse of the short DialingProfile constructor, which turns both
      // off. Lowercasing lets "YES" count as on.
      String dialtoneDetectionDisabled = getText(group, DISABLE_DIALTONE_DETECTION);

      // Set this to a default value if it's missing, else make it lowercase:

      if (dialtoneDetectionDisabled == null)
         dialtoneDetectionDisabled = DialingProfile.YES;
      else
         dialtoneDetectionDisabled = dialtoneDetectionDisabled.toLowerCase();

        String externalDial = getText(group, EXTERNAL_DIAL);

        // Set this to a default value if it's missing, else make it lowercase:

        if (externalDial == null)
        externalDial = DialingProfile.YES;
        else
            externalDial = externalDial.toLowerCase();

        // Missing prefixes become empty strings, which verifySettings treats the same as null.
        String callWaitingPrefix = getText(group, CALL_WAITING_PREFIX);
        if (callWaitingPrefix == null)
            callWaitingPrefix = "";

        String pbxPrefixSequence = getText(group, PBX_PREFIX_SEQUENCE);
        if (pbxPrefixSequence == null)
            pbxPrefixSequence = "";

        String loginName = getText(group, LOGINNAME);

        String loginPassword = getText(group, PASSWORD);

        // Default value if updated tag is missing:

        String updated = getText(group, UPDATED);
      if (updated == null)
          updated = DialingProfile.YES;
        else
            updated = updated.toLowerCase();

        // Now run some checks:

        if ( (dpName == null) || (isp == null) || (id == null) ||
             (loginName == null) || (loginPassword == null) )
            throw new IllegalArgumentException("A required XML tag is missing");

        // These are optional:

        IPAddress ipAddress;

        // This point is reached only when name, ISP, id, login name and password are all present.
        // A missing one throws IllegalArgumentException, and profiles added from earlier groups
        // stay in the attribute.
        String ipAddr = getText(group, IPADDR);

        if (ipAddr != null)
        {
            try
            {
                ipAddress = new IPAddress(ipAddr);
            }
            catch (IllegalArgumentException e)
            {
                ipAddress = new IPAddress("0.0.0.0");
            }
        }
        else
            ipAddress = new IPAddress("0.0.0.0");

        String dialingSequence1 = getText(group, DIALING_SEQUENCE + "1");
        if (dialingSequence1 == null)
            dialingSequence1 = "";

        String phoneNumber1 = getText(group, NUMBER + "1");
        if (phoneNumber1 == null)
            phoneNumber1 = "";

        String dialingSequence2 = getText(group, DIALING_SEQUENCE + "2");
        if (dialingSequence2 == null)
            dialingSequence2 = "";

        String phoneNumber2 = getText(group, NUMBER + "2");
        if (phoneNumber2 == null)
            phoneNumber2 = "";

        // Exactly two numbers are always stored, with empty strings for missing parts, so indexes
        // 0 and 1 always exist on a loaded profile.
        ArrayList phoneNumbers = new ArrayList();
        phoneNumbers.add(new PhoneNumber(dialingSequence1, phoneNumber1));
        phoneNumbers.add(new PhoneNumber(dialingSequence2, phoneNumber2));

        String dns = getText(group, DNS + "1");

        IPAddress dns1, dns2;

        if (dns != null)
        {
            try
            {
                dns1 = new IPAddress(dns);
            }
            catch (IllegalArgumentException e)
            {
                dns1 = new IPAddress("0.0.0.0");
            }
        }
        else
          dns1 = new IPAddress("0.0.0.0");

        dns = getText(group, DNS + "2");

        if (dns != null)
        {
            try
            {
                dns2 = new IPAddress(dns);
            }
            catch (IllegalArgumentException e)
            {
                dns2 = new IPAddress("0.0.0.0");
            }
        }
        else
          dns2 = new IPAddress("0.0.0.0");

        ArrayList dnsServers = new ArrayList();
        dnsServers.add(dns1);
        dnsServers.add(dns2);

        DialingProfile dp =
            new DialingProfile(
                id,
                dpName,
                isp,
                modemCountryCode,
                dialtoneDetectionDisabled.equals(DialingProfile.YES),
                externalDial.equals(DialingProfile.YES),
                callWaitingPrefix,
                pbxPrefixSequence,
                phoneNumbers,
                loginName,
                loginPassword,
                ipAddress,
                dnsServers,
                updated.equals(DialingProfile.YES));

        // The profile is added before it is returned, so process decodes the password on the same
        // object the attribute holds.
        attr.addDialingProfile(dp);
        return dp;
    }

    /**
     * @see FormatStrategy#format
     */
    public Document format(Document result, String entityName)
    {
        return AttributeHelper.formatResults(result, entityName);
    }

    /**
     * @see FormatStrategy
     */
    public Document toDocument()
        throws Parser.ParserException
    {
        Parser parser = new Parser();
        return parser.parse(toXML());
    }

    /**
     * @see FormatStrategy
     */
    public String toXML()
    {
        // Writes the entity type and id, then one group per profile in iteration order.
        StringBuffer sb = new StringBuffer();

        sb.append(XML_HEADER);

        sb.append(XML_REQUEST);

        // Append the entity type to be processed with this request.

      append(sb, ENTITY, attr.getEntityType());

      // Append the id of the entity to be processed with this request.

      append(sb, ID, attr.getID());

      // Get all dialing profiles to be added in order to gather their
      // information.

      for (Iterator i = attr.getDialingProfiles(); i.hasNext(); )
      {
		sb.append(XML_GROUP);

         DialingProfile dp = (DialingProfile) i.next();

		// The name goes under the attribute's type as its tag, which is the tag addDialingProfile
		// reads it back from.
		append(sb, attr.getType(), dp.getName());
		append(sb, ISP, dp.getISP());
		append(sb, COUNTRY_CODE, dp.getModemCountryCode());
      append(sb, DISABLE_DIALTONE_DETECTION, dp.getDialtoneDetectionDisabledAsString());
		append(sb, EXTERNAL_DIAL, dp.getExternalDialAsString());
		append(sb, CALL_WAITING_PREFIX, dp.getCallWaitingPrefix());
		append(sb, PBX_PREFIX_SEQUENCE, dp.getPbxPrefixSequence());

             // Since there are 2 phone numbers, obtain both and their respective
         // dialing sequences. Missing numbers are written as empty values.

        ArrayList numbers = (ArrayList) dp.getNumbers();

         PhoneNumber primary = 
               numbers.size() < 1 ? null : (PhoneNumber) numbers.get(0);
         String pnd1 = null, pn1 = null;
         if (primary != null)
         {
            pnd1 = primary.getDialingSequence();
            pn1 = primary.getNumber();
         }
         append(sb, DIALING_SEQUENCE + "1", pnd1);
         append(sb, NUMBER + "1", pn1);
         PhoneNumber secondary = 
               numbers.size() < 2 ? null : (PhoneNumber) numbers.get(1);
         String pnd2 = null, pn2 = null;
         if (secondary != null)
         {
           pnd2 = secondary.getDialingSequence();
           pn2 = secondary.getNumber();
         }
         append(sb, DIALING_SEQUENCE + "2", pnd2);
         append(sb, NUMBER + "2", pn2);

		append(sb, LOGINNAME, dp.getLoginName());
		// Written encoded and decoded again in process.
		append(sb, PASSWORD, codec.encode(dp.getLoginPassword()));

		IPAddress ipAddress = dp.getIPAddress();
		// The constructors never store a null address, but setIPAddress can; a null address is
		// written as an empty element.
		String ipa = (ipAddress != null) ?
			ipAddress.toString() : null;
		append(sb, IPADDR, ipa);

		// Since there are 2 DNS servers, obtain and append the IP addresses:

                ArrayList dnses = (ArrayList) dp.getDNS();

		// A missing server is written as an empty element so that both DNS tags are always
		// present.
		IPAddress ipAddress1 = dnses.size() < 1 ? null : (IPAddress) dnses.get(0);
		if (ipAddress1 != null)
		    append(sb, DNS + "1", ipAddress1.toString());
		else
		    append(sb, DNS + "1", "");

		IPAddress ipAddress2 = dnses.size() < 2 ? null : (IPAddress) dnses.get(1);
		if (ipAddress2 != null)
		    append(sb, DNS + "2", ipAddress2.toString());
		else
		    append(sb, DNS + "2", "");

		// Finally, append whether it has been updated or not.

		append(sb, UPDATED, dp.getUpdatedAsString());
		sb.append(XML_END_GROUP);
		}

        sb.append(XML_END_REQUEST);

        return sb.toString();
    }

    private void append(StringBuffer sb, String tag, String value)
    {
      // Null is written as an empty element here, unlike DeviceAttributeFormatStrategy, which
      // writes the text "null".
      sb.append("<" + tag + ">" + (value == null ? "" : escapeXml(value)) + "</" + tag + ">");
    }

    private static String escapeXml(String value)
    {
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&':  out.append("&amp;");  break;
                case '<':  out.append("&lt;");   break;
                case '>':  out.append("&gt;");   break;
                case '"':  out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default:   out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Helper method for extracting text.
     */
    public String getText(Document request, String name)
    {
        return AttributeHelper.getText(request, name);
    }

    /**
     * Helper method for extracting text.
     */
    public String getText(Element entity, String name)
    {
        return AttributeHelper.getText(entity, name);
    }

    /**
     * Searches a list of sibling nodes, not a subtree; process uses it to find the entity id
     * beside each group.
     */
    public String getText(NodeList entity, String name)
    {
        return AttributeHelper.findText(entity, name);
    }
}
