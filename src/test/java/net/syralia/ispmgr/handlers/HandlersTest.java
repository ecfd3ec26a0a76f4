/*
 * Runs the app-protocol requests end to end: the plug-in is started once, each request string is
 * parsed and handed to the handler registered under its root tag, and the answer's status, error
 * and values are checked. Two failure paths are told apart: a handled but unsuccessful request
 * returns status Failed with an error text, while a malformed one throws BadParameterException.
 * Registered handlers and stored data persist across tests.
 */
package net.syralia.ispmgr.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import net.syralia.appproto.BadParameterException;
import net.syralia.appproto.RemoteApplicationProtocol;
import net.syralia.dp.apicomp.DeviceInfo;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apiint.APIDeviceIdentifier;
import net.syralia.dp.srvcomp.attributes.AttributeHelper;
import net.syralia.ispmgr.main.Plugin;
import net.syralia.util.xml.Parser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/** The nine app-protocol requests, as the plug-in registers them in the server. */
public class HandlersTest
{
    /**
     * Starting the plug-in registers its handlers; dev-1 is provisioned for the dialing-profile
     * requests, while dev-9 is left out so it triggers the undefined-device error.
     */
    @BeforeClass
    public static void startPlugin()
    {
        new Plugin("ISPManager").start();
        ServerInfo.getInstance().getDeviceManager().provision(
            new DeviceInfo(new APIDeviceIdentifier("dev-1"), "ConnectCam"));
    }

    /**
     * The root element's tag picks the handler; the registry ignores the app name, and the
     * parameter source just returns the parsed document.
     */
    private static Document call(String request) throws Exception
    {
        Document doc = new Parser().parse(request);
        return RemoteApplicationProtocol.getInstance()
            .getHandler("ConnectCam", doc.getDocumentElement().getTagName())
            .execute(() -> doc).getDocument();
    }

    /**
     * The assertNull checks rely on this giving null when the tag is absent.
     */
    private static String text(Document doc, String tag)
    {
        return AttributeHelper.getText(doc, tag);
    }

    /**
     * Builds count groups named p0, p1 and so on under the given tag (dp or idp), all on ISP Panix
     * with the same login.
     */
    private static String profiles(String name, int count)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++)
            sb.append("<group><" + name + ">p" + i + "</" + name + "><isp>Panix</isp>"
                + "<loginname>alice</loginname><password>s3cret</password></group>");
        return sb.toString();
    }

    private static void assertFailed(Document result, String error)
    {
        assertEquals("Failed", text(result, "status"));
        assertEquals(error, text(result, "error"));
    }

    /**
     * Only a BadParameterException with the given text passes; any other exception propagates and
     * fails the test.
     */
    private static void refused(String request, String info) throws Exception
    {
        try
        {
            call(request);
            fail("accepted: " + request);
        }
        catch (BadParameterException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains(info));
        }
    }

    @Test
    public void ispOptionRequests() throws Exception
    {
        Document result = call("<set_ispoption app='ConnectCam'><entity>im_isp</entity><id>ispop</id>"
            + "<group><op>Panix</op><type>1</type><info>dial-up</info></group></set_ispoption>");
        assertEquals("Success", text(result, "status"));

        result = call("<get_ispoption><entity>im_isp</entity><id>ispop</id></get_ispoption>");
        assertEquals("Panix", text(result, "op"));
        // The request gave no <restricted>, and the option is reported as not restricted.
        assertEquals("no", text(result, "restricted"));

        String remove = "<remove_ispoption><entity>im_isp</entity><id>ispop</id><op>Panix</op></remove_ispoption>";
        assertEquals("Success", text(call(remove), "status"));
        assertNull(text(call("<get_ispoption><entity>im_isp</entity><id>ispop</id></get_ispoption>"), "op"));
        // Removing the same option twice: the second call reports Failed naming the missing
        // option.
        assertFailed(call(remove), "ISP Option 'Panix' doesn't exist");
    }

    @Test
    public void dialingProfileRequests() throws Exception
    {
        String set = "<set_dialing_profile><entity>im_device</entity><id>dev-1</id>";
        assertEquals("Success", text(call(set + profiles("dp", 2) + "</set_dialing_profile>"), "status"));
        // Eleven profiles exceed the limit of 10 and are refused as a bad parameter, while an
        // unprovisioned device is a handled failure instead.
        refused(set + profiles("dp", 11) + "</set_dialing_profile>", "at most 10 <dp>");
        assertFailed(call("<set_dialing_profile><entity>im_device</entity><id>dev-9</id>"
            + profiles("dp", 1) + "</set_dialing_profile>"), "Device id 'dev-9' is undefined");

        String get = "<get_dialing_profile><entity>im_device</entity><id>dev-1</id></get_dialing_profile>";
        Document result = call(get);
        assertEquals(2, result.getElementsByTagName("group").getLength());
        // The get answer carries the password in clear text.
        assertEquals("s3cret", text(result, "password"));

        String remove = "<remove_dialing_profile><entity>im_device</entity><id>dev-1</id><dp>p0</dp></remove_dialing_profile>";
        assertEquals("Success", text(call(remove), "status"));
        // With p0 removed, p1 is the only profile left.
        assertEquals("p1", text(call(get), "dp"));
        assertFailed(call(remove), "Dialing profile 'p0' doesn't exist");
    }

    @Test
    public void initialDialingProfileRequests() throws Exception
    {
        String set = "<set_initial_dialing_profile><entity>im_isp</entity><id>ispidp</id>";
        // The initial-profile request accepts at most one group.
        refused(set + profiles("idp", 2) + "</set_initial_dialing_profile>", "at most 1 <idp>");
        assertEquals("Success", text(call(set + profiles("idp", 1) + "</set_initial_dialing_profile>"), "status"));

        String get = "<get_initial_dialing_profile><entity>im_isp</entity><id>ispidp</id></get_initial_dialing_profile>";
        assertEquals("p0", text(call(get), "idp"));

        assertEquals("Success", text(call("<remove_initial_dialing_profile><entity>im_isp</entity><id>ispidp</id>"
            + "<idp>p0</idp></remove_initial_dialing_profile>"), "status"));
        // After removal the get answer holds no <idp>.
        assertNull(text(call(get), "idp"));
    }

    @Test
    public void aRequestWithoutIdIsABadParameter() throws Exception
    {
        refused("<get_dialing_profile><entity>im_device</entity></get_dialing_profile>", "<id> needs a value");
    }
}
