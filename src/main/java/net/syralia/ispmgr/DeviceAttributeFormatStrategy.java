package net.syralia.ispmgr;

import java.util.ArrayList;
import java.util.Collection;

import net.syralia.dp.srvcomp.attributes.AttributeHelper;
import net.syralia.dp.srvcomp.attributes.FormatStrategy;
import net.syralia.util.xml.Parser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Format strategy for the DeviceAttribute GET/SET operations.
 */
public class DeviceAttributeFormatStrategy 
    implements FormatStrategy, ISPManagerConstants
{
    // The attribute that this formatter is for.

  private DeviceAttribute attr;


  /**
   * Constructor for the formatter.
   *
   * @param attr The attribute that this format strategy is for.
   */
  public DeviceAttributeFormatStrategy(DeviceAttribute attr)
  {
      this.attr = attr;
  }

  /**
   * @see FormatStrategy
   */
  public void process(Document result)
  {
      // Only the two flags of the bound attribute are filled in; the id is not read from the
      // result. A missing tag means "no". Other values are stored without lowercasing, so "Yes"
      // reads as false.
      String updateIDP = getText(result, UPDATE_IDP);
      if (updateIDP == null)
          updateIDP = DeviceAttribute.UPDATE_NO;

      attr.setUpdateIDPAsString(updateIDP);

      String updateDP = getText(result, UPDATE_DP);
      if (updateDP == null)
          updateDP = DeviceAttribute.UPDATE_NO;

      attr.setUpdateDPAsString(updateDP);
  }

  public Collection processAll(Document document)
  {
      Collection attrSet = new ArrayList();

      if (document != null)
      {
          // Every ENTITY element at any depth becomes one device, in document order. No entity is
          // skipped.
          NodeList entities = document.getElementsByTagName(ENTITY);
          Element entity;

          for (int i = 0; i < entities.getLength(); i++)
          {
              entity = (Element) entities.item(i);

              // If no id is found the device is created with a null id.
              String devID = getText(entity, ID);
              DeviceAttribute da = new DeviceAttribute(devID);

              String updateIDP = getText(entity, UPDATE_IDP);
              if (updateIDP == null)
                  updateIDP = DeviceAttribute.UPDATE_NO;

              da.setUpdateIDPAsString(updateIDP);

              String updateDP = getText(entity, UPDATE_DP);
              if (updateDP == null)
                  updateDP = DeviceAttribute.UPDATE_NO;

              da.setUpdateDPAsString(updateDP);

              attrSet.add(da);
          }
      }

      return attrSet;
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
      // The text from toXML is parsed again, so every value it writes must leave the XML well
      // formed.
      Parser parser = new Parser();
      return parser.parse(toXML());
  }

  /**
   * @see FormatStrategy
   */
  public String toXML()
  {
      StringBuilder sb = new StringBuilder();

      sb.append(XML_HEADER);

      sb.append(XML_REQUEST);

      // Append the entity type to be processed with this request.

      append(sb, ENTITY, ENT_DEVICE);

      // Append the id of the device to be processed with this request.

      append(sb, ID, attr.getID());

      // Append a flag indicating if the server has to update the IDP list
      // for the client.

      append(sb, UPDATE_IDP, attr.getUpdateIDPAsString());

      // Append a flag indicating if the server has to update the DP list
      // for the client.

      append(sb, UPDATE_DP, attr.getUpdateDPAsString());

      sb.append(XML_END_REQUEST);

      return sb.toString();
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

  private void append(StringBuilder sb, String tag, String value)
  {
      // String.valueOf writes a null value as the text "null", not as an empty element.
      sb.append("<" + tag + ">" + escapeXml(String.valueOf(value)) + "</" + tag + ">");
  }

  /**
   * Escapes the five XML special characters so a value cannot break the element structure; for
   * example, "a<b" becomes "a&lt;b".
   */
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
}
