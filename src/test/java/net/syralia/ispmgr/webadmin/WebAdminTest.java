/*
 * Serves the webapp from src/main/webapp in an embedded Jetty and drives its pages over HTTP,
 * checking both the returned HTML and the resulting ISPManager state. A default CookieManager
 * carries the session cookie between requests, and last keeps the latest connection so a test can
 * read response headers after request returns. The restricted-ISP tests each add their own option,
 * device and profile through restrictedWithProfile, so they don't depend on one another.
 */
package net.syralia.ispmgr.webadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.syralia.ispmgr.DialingProfile;
import net.syralia.ispmgr.ISPManager;
import net.syralia.ispmgr.ISPManagerTest;
import net.syralia.ispmgr.ISPOption;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The web admin pages, served by the real webapp in an embedded Jetty on a free loopback port. */
public class WebAdminTest
{
    private static Server server;
    private static String base;
    /**
     * The connection of the latest request, read by downloadTheRestrictionReport for its
     * Content-disposition header.
     */
    private static HttpURLConnection last;

    @BeforeClass
    public static void startWebapp() throws Exception
    {
        server = new Server();
        // No port is set, so Jetty binds a free one; getLocalPort after start gives the actual
        // port for base.
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        // Adds annotation scanning before the jetty-web.xml step so annotated servlets and
        // container initializers in the webapp are found.
        Configuration.ClassList.setServerDefault(server).addBefore(
            "org.eclipse.jetty.webapp.JettyWebXmlConfiguration", "org.eclipse.jetty.annotations.AnnotationConfiguration");
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
        // Parent-first loading makes the webapp use the test classpath's classes, so pages and
        // tests share one ISPManager singleton.
        webapp.setParentLoaderPriority(true);
        // Among the container's jars only those matching this pattern, the Struts and apache-jsp
        // jars, are scanned for descriptors and annotations.
        webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
            ".*/struts-[^/]*\\.jar$|.*/apache-jsp-[^/]*\\.jar$");
        server.setHandler(webapp);
        server.start();
        base = "http://127.0.0.1:" + connector.getLocalPort();
        // Installed JVM-wide so every later HttpURLConnection sends the session cookie back.
        CookieHandler.setDefault(new CookieManager());
    }

    @AfterClass
    public static void stopWebapp() throws Exception
    {
        server.stop();
    }

    /**
     * A null body makes this a GET; with a body, setDoOutput turns it into a POST of the given
     * content type. Any status but 200 fails the test before the body is read.
     */
    private static String request(String path, String type, byte[] body) throws Exception
    {
        last = (HttpURLConnection) new URL(base + path).openConnection();
        if (body != null)
        {
            last.setDoOutput(true);
            last.setRequestProperty("Content-Type", type);
            try (OutputStream out = last.getOutputStream())
            {
                out.write(body);
            }
        }
        assertEquals(200, last.getResponseCode());
        try (InputStream in = last.getInputStream())
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String post(String path, String form) throws Exception
    {
        return request(path, "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds the multipart body by hand with a fixed boundary; the file field must be named
     * fileData, and the CRLF endings and closing --b0undary-- mark the part's limits.
     */
    private static String upload(String content) throws Exception
    {
        String body = "--b0undary\r\nContent-Disposition: form-data; name=\"fileData\"; filename=\"pack.xml\"\r\n"
            + "Content-Type: text/xml\r\n\r\n" + content + "\r\n--b0undary--\r\n";
        return request("/installPack.do", "multipart/form-data; boundary=b0undary", body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Adds an option that the restricted-ISP page lists, provisions the device and gives it one
     * profile, viaOld, on that ISP.
     */
    private static void restrictedWithProfile(String isp, String devID) throws Exception
    {
        ISPManager.getInstance().addISPOptions(Arrays.asList(new ISPOption(isp, 1, "", true, false)));
        ISPManagerTest.provision(devID);
        ISPManager.getInstance().addDialingProfiles(devID, Arrays.asList(ISPManagerTest.profile(devID, "viaOld", isp, "pw")));
    }

    @Test
    public void editAndSaveTheInitialDialingProfile() throws Exception
    {
        // Before any save the form shows the placeholder profile's prompt text.
        String page = request("/editDialingProfile.do", null, null);
        assertTrue(page, page.contains("name=\"profileName\" value=\"Update dialing profiles\""));
        assertTrue(page, page.contains("value=\"Enter primary ISP phone number\""));

        String form = "deviceId=ispmgr&ISPName=Panix&phoneNumberPrimary=555-0100&phoneNumberSecondary=555-0199"
            + "&userName=user&password=pw&externalDialEnabled=on";
        // An empty profile name redisplays the form with an error and stores nothing.
        page = post("/saveDialingProfile.do", form + "&profileName=");
        assertTrue(page, page.contains("A profile name is required."));
        assertFalse(ISPManager.getInstance().hasInitialDialingProfile());

        page = post("/saveDialingProfile.do", form + "&profileName=first");
        assertTrue(page, page.contains("Initial dialing profile update successful"));
        assertTrue(page, page.contains("name=\"profileName\" value=\"first\""));
        DialingProfile initial = ISPManager.getInstance().getInitialDialingProfile();
        assertEquals("first", initial.getName());
        assertEquals("Panix", initial.getISP());
        // externalDialEnabled=on sets external dial; the test also expects dialtone detection
        // disabled though the form sends no field for it.
        assertTrue(initial.isExternalDial());
        assertTrue(initial.isDialtoneDetectionDisabled());
    }

    @Test
    public void uploadAnISPOptionPack() throws Exception
    {
        String page = upload("<pack><entity>im_isp</entity><id>ispop</id>"
            + "<group><op>Packed</op><type>4</type><info>from a pack</info><restricted>no</restricted></group></pack>");
        assertTrue(page, page.contains("ISP Option Pack processing was successful."));
        assertEquals("from a pack", ISPManager.getInstance().getISPOption("Packed").getInfo());

        // Content that isn't a pack is reported on the page as an invalid file, still with status
        // 200.
        page = upload("not a pack");
        assertTrue(page, page.contains("ISP Option Pack processing failed. Invalid file."));
    }

    @Test
    public void theRestrictedPageListsTheAffectedProfiles() throws Exception
    {
        restrictedWithProfile("Listed", "dev-list");
        // The action field picks what the page does with the chosen option: view, download or
        // delete.
        String page = post("/selectRestrictedISP.do", "ispName=Listed&action=view");
        assertTrue(page, page.contains("<option value=\"Listed\" selected=\"selected\">"));
        assertTrue(page, page.contains("<td>dev-list</td><td>viaOld</td>"));
    }

    @Test
    public void downloadTheRestrictionReport() throws Exception
    {
        restrictedWithProfile("Reported", "dev-report");
        String report = post("/selectRestrictedISP.do", "ispName=Reported&action=download");
        // The download answers with the report as an XML attachment instead of a page.
        assertEquals("attachment; filename=report.xml", last.getHeaderField("Content-disposition"));
        assertTrue(report, report.contains("<ISPRestrictionReport name=\"Reported\">"));
        assertTrue(report, report.contains("<device id=\"dev-report\">"));
        assertTrue(report, report.contains("<dialingProfile name=\"viaOld\"/>"));
    }

    @Test
    public void deleteARestrictedISPOption() throws Exception
    {
        restrictedWithProfile("Deleted", "dev-delete");
        // Deleting removes the option and also the device's profiles on it.
        String page = post("/selectRestrictedISP.do", "ispName=Deleted&action=delete");
        assertTrue(page, page.contains("Removed ISP option Deleted"));
        assertTrue(ISPManager.getInstance().getRestrictedISPOptions().stream()
            .noneMatch(option -> ((ISPOption) option).getName().equals("Deleted")));
        assertTrue(ISPManager.getInstance().getDialingProfiles("dev-delete").isEmpty());
    }
}
