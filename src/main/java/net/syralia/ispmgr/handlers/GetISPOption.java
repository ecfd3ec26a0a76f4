package net.syralia.ispmgr.handlers;

import net.syralia.appproto.BadParameterException;
import net.syralia.appproto.ParameterSource;
import net.syralia.appproto.Result;
import net.syralia.dp.srvcomp.attributes.ValueChecker;
import net.syralia.ispmgr.ISPManagerConstants;
import net.syralia.ispmgr.ISPOptionAttribute;
import net.syralia.ispmgr.ISPOptionFormatStrategy;

import org.w3c.dom.Document;

/**
 * Get entity configuration command handler. This Handler is responsible for
 * getting ISPOption information from Internet Manager program via API.
 */
public class GetISPOption extends ISPModuleHandler implements ISPManagerConstants
{
    /**
     * Inside this class NAME hides the "op" tag constant inherited from ISPManagerConstants.
     */
    static public final String NAME = "get_ispoption";

	/**
	 * Contructs a get isp option info handler
	 */
	public GetISPOption()
	{
		super(NAME);

		// add value checker to ValidationManager
		addChecker(new ValueChecker (ENTITY));
		addChecker(new ValueChecker (ID));
	}

	/**
	 * Execute method requires one parameter:  id
	 * @see Handler#execute(ParameterSource)
	 */
	public Result execute(ParameterSource parms)
		throws BadParameterException
	{
		Document doc = parms.getDocument();
		this.validate(doc);
		String id = getID(doc);
		StringBuilder configTree = new StringBuilder();
		Document resultsTree = null;

		try
		{
			ISPOptionAttribute attribute = new ISPOptionAttribute(getID(doc));
			// The constructor installs an ISPOptionFormatStrategy, which the cast below relies on.
			// Any exception, including a cast or parse failure, becomes a Failed reply.
			attribute.update();

            // format result tree
            ISPOptionFormatStrategy formatter =
                    (ISPOptionFormatStrategy) attribute.getFormatter();
			// Passing true gives a result root without an entity tag.
			resultsTree = formatter.toDocument(true);
		}
		catch (Exception e)
		{
			appendExceptionInfo(id, configTree, e);
			resultsTree = parseResult(configTree.toString());
		}
		return new RequestResult(resultsTree);
	}
}
