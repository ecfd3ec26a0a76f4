package net.syralia.ispmgr.handlers;

import net.syralia.appproto.BadParameterException;
import net.syralia.appproto.Handler;
import net.syralia.appproto.ParameterSource;
import net.syralia.appproto.Result;
import net.syralia.dp.api.srvint.Checker;
import net.syralia.dp.srvcomp.attributes.AttributeHelper;
import net.syralia.dp.srvcomp.attributes.Validator;
import net.syralia.dp.srvcomp.attributes.ValueChecker;
import net.syralia.ispmgr.ISPManagerConstants;
import net.syralia.util.xml.Parser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base handler class for ISP Manager. These methods are commonly used by
 * subclasses.
 */
public abstract class ISPModuleHandler implements Handler, ISPManagerConstants
{
	/** name of this handler */
	protected String handlerName;
	/** validator to validate parameter */
	protected Validator validator;

	/**
	 * Constructs a ISPModuleHandler with generic Validation data checkers,
     * i.e. check ID and entity
	 *
	 * @param name              name of the Handler
	 */
	public ISPModuleHandler(String name)
	{
		handlerName = name;

		// Every handler validates ID and ENTITY. Subclasses add further checks through addChecker.
		validator = new Validator();
		// id parameter for checking must exist
		validator.add(new ValueChecker (ID));
        validator.add(new ValueChecker (ENTITY));
	}

	/**
	 * Adds another validator checker
     *
     * @param checker           checker another checker
	 */
	public void addChecker(Checker checker)
	{
		validator.add(checker);
	}

	/**
	 * Executes the handler
     *
     * @param params             params parameters
     *
     * @return the Result instance after executing this method
	 */
	abstract public Result execute(ParameterSource params)
		throws BadParameterException;

	/**
	 * @see Handler#getName()
	 */
	public String getName()
	{
		return this.handlerName;
	}

	/**
	 * Validate the input parameters.
     * @throws BadParameterException thrown when bad parameter is detected
	 */
	public void validate(Document doc) throws BadParameterException
	{
		// The thrown message includes the validator's description of the failing checker.
		if (!validator.isValid(doc))
			throw new BadParameterException("Bad or missing parameter: "
				+ validator.getBadCheckerInfo());
	}

	/**
	 * Gets ID.
     * @param doc   Document
	 */
	public String getID(Document doc)
	{
		return getText(doc, ID);
	}

	/**
	 * Gets text.
     *
     * @param doc   Document
     * @param key   attribute
	 */
	public String getText(Document doc, String key)
	{
		return AttributeHelper.getText(doc, key);
	}

	/**
	 * Gets text.
     *
     * @param nl   NodeList
     * @param key   attribute
	 */
	public String getText(NodeList nl, String key)
	{
		return AttributeHelper.findText(nl, key);
	}

	/**
	 * Gets text.
     *
     * @param ele   Element
     * @param key   attribute
	 */
	public String getText(Element ele, String key)
	{
		return AttributeHelper.getText(ele, key);
	}

	/**
	 * Format result tree.
     *
     * @param configTree   configuration tree
     * @param entityName   entity name
	 */
	public Document format(Document configTree, String entityName)
	{
		return AttributeHelper.formatResults(configTree, entityName);
	}

	/**
	 * Gets Application name.
	 */
	public String getAppName()
    {
		return APP_NAME;
	}

	/**
	 * Dump object from Document.
     *
     * @param doc   Document
	 */
	public String dump(Document doc)
	{
		return AttributeHelper.dump(doc);
	}

	/**
	 * Return a Document format of the <code>result</code>.  Throw a<code> BadParameterException</code>
	 * when parser exception is caught.
	 * @param result              the String result to be parsed
	 */
	protected Document parseResult(String result) throws BadParameterException
	{
		try
    	{
			// A parse failure becomes a BadParameterException with the unparsable text appended,
			// so callers can see the XML that failed.
			return (new Parser()).parse(result);
		}
		catch (Parser.ParserException pe)
    	{
			throw new BadParameterException(pe.getMessage() +
				"\nOffending text: " + result);
		}
	}

// helper methods
    //  <?xml version="1.0" encoding="utf-8"?>
    //  <result>
    //      <id>p1</id>
    //      <error>Configuration of dp fails.</error>
    //      <status>Failed</status>
    //  </result>
	protected void appendExceptionInfo(String id, StringBuilder buf, Exception e)
	{
		// A null exception message is written as the text "null".
		buf.append(XML_HEADER);
		buf.append(XML_RESULT);
		append(buf, ID, id);
		append(buf, ERROR, e.getMessage());
		append(buf, STATUS, "Failed");
		buf.append(XML_END_RESULT);
	}

	//  <?xml version="1.0" encoding="utf-8"?>
	//  <result>
	//      <id>p1</id>
    //      <error></error>
    //      <status>Success</status
	//  </result>
	protected void appendStatusInfo(String id, StringBuilder buf, String status)
	{
		buf.append(XML_HEADER);
		buf.append(XML_RESULT);
		append(buf, ID, id);
		// On success the error element is present but empty.
		append(buf, ERROR, "");
		append(buf, STATUS, status);
		buf.append(XML_END_RESULT);
	}

	//  <?xml version="1.0" encoding="utf-8"?>
	//  <result>
	//      <id>p1</id>
	//      <error>X.X.X.X is a not valid IP.</error>
	//      <status>Failed</status>
	//  </result>
	protected void appendErrorInfo(String id, StringBuilder buf, String error)
	{
		buf.append(XML_HEADER);
		buf.append(XML_RESULT);
		append(buf, ID, id);
		append(buf, ERROR, error);
		append(buf, STATUS, "Failed");
		buf.append(XML_END_RESULT);
	}

    /**
     * Appends the tag and value
     *
     * @param buf       StringBuilder
     * @param tag       tagname
     * @param value     value
     */
	protected void append(StringBuilder buf, String tag, String value)
	{
		// String.valueOf writes null as the text "null", unlike ISPOptionFormatStrategy.append,
		// which writes an empty element. Escaping keeps the output parseable by parseResult, even
		// for error messages containing angle brackets.
		buf.append("<" + tag + ">" + escapeXml(String.valueOf(value)) + "</" + tag + ">");
	}

	private static String escapeXml(String value)
	{
		// For example a"b becomes a&quot;b.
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

	//------ StringBuffer version -------------------//
	//  <?xml version="1.0" encoding="utf-8"?>
	//  <result>
	//      <id>p1</id>
	//      <error>Configuration of dp fails.</error>
	//      <status>Failed</status>
	//  </result>
	protected void appendExceptionInfo(String id, StringBuffer buf, Exception e)
	{
		// The StringBuffer overloads must produce the same output as the StringBuilder ones above.
		buf.append(XML_HEADER);
		buf.append(XML_RESULT);
		append(buf, ID, id);
		append(buf, ERROR, e.getMessage());
		append(buf, STATUS, "Failed");
		buf.append(XML_END_RESULT);
	}

	//  <?xml version="1.0" encoding="utf-8"?>
	//  <result>
	//      <id>p1</id>
    //      <error></error>
    //      <status>Success</status
	//  </result>
	protected void appendStatusInfo(String id, StringBuffer buf, String status)
	{
		buf.append(XML_HEADER);
		buf.append(XML_RESULT);
		append(buf, ID, id);
		append(buf, ERROR, "");
		append(buf, STATUS, status);
		buf.append(XML_END_RESULT);
	}

	//  <?xml version="1.0" encoding="utf-8"?>
	//  <result>
	//      <id>p1</id>
	//      <error>X.X.X.X is a not valid IP.</error>
	//      <status>Failed</status>
	//  </result>
	protected void appendErrorInfo(String id, StringBuffer buf, String error)
	{
		buf.append(XML_HEADER);
		buf.append(XML_RESULT);
		append(buf, ID, id);
		append(buf, ERROR, error);
		append(buf, STATUS, "Failed");
		buf.append(XML_END_RESULT);
	}

	protected void append(StringBuffer buf, String tag, String value)
	{
		buf.append("<" + tag + ">" + escapeXml(String.valueOf(value)) + "</" + tag + ">");
	}
}
