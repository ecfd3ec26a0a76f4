package net.syralia.ispmgr.handlers;

import net.syralia.appproto.BadParameterException;
import net.syralia.appproto.ParameterSource;
import net.syralia.appproto.Result;
import net.syralia.dp.srvcomp.attributes.ValueChecker;
import net.syralia.ispmgr.DialingProfileAttribute;
import net.syralia.ispmgr.ISPManagerConstants;

import org.w3c.dom.Document;

/**
 * Removes Dialing Profile handler. This Handler is responsible for reconfiguring
 * Dialing Profile information from Internet Manager program via API.
 */
public class RemoveDialingProfile extends ISPModuleHandler implements ISPManagerConstants
{
    private String type;

	/**
	 * Contructs a remove dialing profile handler
     * @param type      the type of DialingProfile
	 */
	public RemoveDialingProfile(String type)
	{
         // The handler name matches "idp" case-sensitively, but the checker choice below ignores
         // case. So "IDP" gets the plain name but the idp checker.
         super(IDP.equals(type) ? "remove_initial_dialing_profile" : "remove_dialing_profile");
    
        this.type = type;

		// add value checker to ValidationManager
		addChecker(new ValueChecker (ENTITY));
		// The request must also carry the profile name under the idp or dp tag.
		addChecker(new ValueChecker (ID));
        // specifies whether im_dp or im_idp will request id
		if (IDP.equalsIgnoreCase(type))
			addChecker (new ValueChecker(IDP));
		else
			addChecker (new ValueChecker(DP));
	}

	/**
	 * Execute method requires one parameters:  id/dp
	 * @see Handler#execute(ParameterSource)
	 */
	@Override
	public Result execute(ParameterSource parms)
		throws BadParameterException
	{
		Document doc = parms.getDocument();
		validate(doc);
		String id = getID(doc);
		StringBuilder configTree = new StringBuilder();

        // execute action
        // retrieve device configuration information
        DialingProfileAttribute dpattr =
            new DialingProfileAttribute(getID(doc), type);
        // These calls run before the try, so their exceptions propagate instead of becoming a
        // Failed reply.
        dpattr.update();
        // read dialingprofiles info
        dpattr.getFormatter().process(doc);

        // The profile name is read from the tag named by type.
        String name= getText(doc, type);

        try
        {
            // report an error if the dialing profile doesn't exist
		    if (dpattr.getDialingProfile(name) == null)
            {
                // A missing profile is reported as a Failed reply, not thrown, and nothing is
                // written.
                String error = "Dialing profile '" + name +
                               "' doesn't exist";
            	appendErrorInfo(id, configTree, error);
            }
            else
            {
                // delete the dialing profile
                dpattr.removeDialingProfile(name);

                // update config file
                dpattr.replace(type);

                // write back the result of this action
                appendStatusInfo(id, configTree, "Success");
            }
        }
		catch (Exception e)
		{
			appendExceptionInfo(id, configTree, e);
		}

		// parseResult throws BadParameterException if the built XML does not parse.
		return new RequestResult(parseResult(configTree.toString()));
	}
}
