/*
 * Manual test driver for the ISP Manager. The constructor provisions three fixed device ids, then
 * runs testISPMgr, which calls ISPManager directly: it sets ISP options, reads and rewrites the
 * initial dialing profile, adds three profiles per device, checks updated and affected profiles,
 * and removes options, printing results and failure lines to the console. testHandlers instead
 * reads request and file pairs from a text file, runs each one through the registered protocol
 * handler, and collects the formatted request and result documents in a TestProcessor that is
 * printed at the end. Both methods print exceptions rather than stopping on them.
 */
package net.syralia.ispmgr.test;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import net.syralia.appproto.Handler;
import net.syralia.appproto.ParameterSource;
import net.syralia.appproto.RemoteApplicationProtocol;
import net.syralia.appproto.Result;
import net.syralia.dp.api.srvint.DeviceManager;
import net.syralia.dp.apicomp.DeviceInfo;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apiint.APIDeviceIdentifier;
import net.syralia.ispmgr.DialingProfile;
import net.syralia.ispmgr.ISPManager;
import net.syralia.ispmgr.ISPOption;
import net.syralia.ispmgr.PhoneNumber;
import net.syralia.util.xml.Formatter;
import net.syralia.util.xml.Parser;

import org.w3c.dom.Document;

public class Test {
    
    /**
     * Application name used both when provisioning devices and when looking up handlers; it
     * matches the app attribute in the request XML built below.
     */
    private final static String APP = "ConnectCam";
    /**
     * PATH and TEST are joined as plain strings to locate TestCases.txt, so PATH must end with a
     * backslash.
     */
    private final static String PATH = "f:\\src\\pluto\\ispmanager\\";
    private final static String TEST = "java\\net\\embr\\ispmgr\\test\\";
    
    /**
     * Accumulates the report for testHandlers; it is created in the constructor after addDevices,
     * so it is still null while addDevices runs.
     */
    private TestProcessor test;
    
    /** Creates a new instance of Test */
    public Test() {
        
        // Devices are provisioned first so the dialing-profile tests in testISPMgr can use the
        // same three ids; testHandlers is not run here and must be called separately.
        addDevices();
        
        test = new TestProcessor();
        testISPMgr();
    }
    
    public void addDevices() {
        try {
        
            DeviceManager dm = ServerInfo.getInstance().getDeviceManager();
            // The list is a raw ArrayList, so each element is cast back to String in the loop.
            ArrayList deviceIds = new ArrayList();

            deviceIds.add("00000000-00000000-00000000-33333333");
            deviceIds.add("00000000-00000000-00000000-11111111");
            deviceIds.add("00000000-00000000-00000000-22222222");    

            Iterator i = deviceIds.iterator();
            while (i.hasNext()) {
                String deviceIdentifier = (String)i.next();
                APIDeviceIdentifier adi = new APIDeviceIdentifier(deviceIdentifier);
                DeviceInfo di = new DeviceInfo(adi, APP);
                // Each id becomes an APIDeviceIdentifier wrapped in a DeviceInfo under APP before
                // provisioning; a failing provision ends the loop because the catch sits outside
                // it.
                dm.provision(di);
                System.out.println("Test: added Device - " + deviceIdentifier);
            }
        
       
        } catch (Exception e) {
          System.out.println("Exception: " + e.getMessage());
          e.printStackTrace();
        }
    }   
    
    public void testISPMgr() {
       try {
           
           System.out.println("Testing ISP Manager...");
           ISPManager ispMgr = ISPManager.getInstance();
           Iterator i;
           Iterator getIter;
           
           // Four options with types 0 to 3, where MSN alone has restricted set to yes.
           StringBuilder setXML = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><set_ispoption app='ConnectCam'>");
           setXML.append("<entity>im_isp</entity>");
           setXML.append("<id>ispmgr</id>");
           setXML.append("<group><op>StandardPPP</op><type>0</type><info>Some kind of dialup script</info><restricted>no</restricted></group>");
           setXML.append("<group><op>AOL</op><type>1</type><info>It sucks!</info><restricted>no</restricted></group>");
           setXML.append("<group><op>MSN</op><type>2</type><info>Where do you want to go today?</info><restricted>yes</restricted></group>");
           setXML.append("<group><op>Scripted</op><type>3</type><info>dialup script goes here</info><restricted>no</restricted></group>");
           setXML.append("</set_ispoption>");
           
           System.out.println("Testing addISPOptions");
           // addISPOptions is called here with a string, whereas SetISPOption passes a parsed
           // Document.
           ispMgr.addISPOptions(setXML.toString());
           
           getIter = ispMgr.getISPOptions().iterator();
           System.out.println("Testing getISPOptions");
           while (getIter.hasNext()) {
              ISPOption option = (ISPOption)getIter.next();
              System.out.println(option);
           }
           
           getIter = ispMgr.getRestrictedISPOptions().iterator();
           System.out.println("Testing getRestrictedISPOptions");
           while (getIter.hasNext()) {
              ISPOption option = (ISPOption)getIter.next();
              System.out.println(option);
           }
           
           System.out.println("Testing getInitialDialingProfile");
           // The profile read here is changed, written back through
           // setInitialDialingProfile(DialingProfile), then read again to show the change.
           DialingProfile idp = ispMgr.getInitialDialingProfile();
           System.out.println("Initial  DialingProfile = \n" + idp);
          
           idp.setISP("Viking");
           idp.setLoginName("loginuser");
           idp.setLoginPassword("loginpass");
           
           System.out.println("Testing setInitialDialingProfile");
           ispMgr.setInitialDialingProfile(idp);
           
           idp = ispMgr.getInitialDialingProfile();
           System.out.println("Initial  DialingProfile after set = \n" + idp);
             
           //Test of setInitialDialingProfile for XML string input
           StringBuilder idpXML = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><set_initial_dialing_profile app='ConnectCam'>");
           // The XML variant carries two numbers with their dialing sequences plus the network
           // fields, and is set over the profile written just above.
           idpXML.append("<entity>im_isp</entity>");
           idpXML.append("<id>ispidp</id>");
           idpXML.append("<group>");
           idpXML.append("<idp>connectAOL</idp>");
           idpXML.append("<isp>AOL</isp>");
           idpXML.append("<disabledialtonedetection>yes</disabledialtonedetection>");
           idpXML.append("<externaldial>no</externaldial>");
           idpXML.append("<cwprefix>*69</cwprefix>");
           idpXML.append("<pbxprefixsequence>8,9,/</pbxprefixsequence>");
           idpXML.append("<dialingsequence1>7,8,9</dialingsequence1>");
           idpXML.append("<number1>5555550108</number1>");
           idpXML.append("<dialingsequence2>7,10,11</dialingsequence2>");
           idpXML.append("<number2>5555550109</number2>");
           idpXML.append("<loginname>loginuser</loginname>");
           idpXML.append("<password>loginpass</password>");
           idpXML.append("<ipaddr>203.0.113.0</ipaddr>");
           idpXML.append("<dns1>203.0.113.1</dns1>");
           idpXML.append("<dns2>203.0.113.2</dns2>");
           idpXML.append("</group></set_initial_dialing_profile>");
           
           System.out.println("Testing setInitialDialingProfile via XML");
           ispMgr.setInitialDialingProfile(idpXML.toString());
           idp = ispMgr.getInitialDialingProfile();
           System.out.println("Initial  DialingProfile after set via XML = \n" + idp);
           
           // The result is only printed; a false outcome does not stop the run.
           if (ispMgr.isUsingInitialDialingProfile("9, 1-800-5555550109")) {
             System.out.println("Test of isUsingInitialDialingProfile() method was successful");
           } else System.out.println("Test of isUsingInitialDialingProfile() method failed");
            
       
           // The same three ids as addDevices; each gets three profiles, and each profile gets two
           // phone numbers.
           ArrayList deviceIds = new ArrayList();

           deviceIds.add("00000000-00000000-00000000-33333333");
           deviceIds.add("00000000-00000000-00000000-11111111");
           deviceIds.add("00000000-00000000-00000000-22222222");    
            
           i = deviceIds.iterator();
           while (i.hasNext()) {
              String deviceId = (String)i.next();
              Collection dpCol = new ArrayList();
              Collection phList = new ArrayList();
              
              // phList is replaced with a fresh list before each profile, so no two profiles share
              // a number list.
              phList = new ArrayList();
              phList.add(new PhoneNumber("7,11,12", "1-800-999-9999"));
              phList.add(new PhoneNumber("6,10,11", "1-800-888-8888"));
              
              DialingProfile newProfile = new DialingProfile(deviceId, "ConnectStandardPPP", "StandardPPP", 
                                                             phList, "myname", "mypassword");
              // Only this first profile disables dialtone detection and sets external dial; the
              // other two keep DialingProfile's defaults.
              newProfile.setDialtoneDetectionDisabled(true);
              newProfile.setExternalDial(true);
              dpCol.add(newProfile);
        
              
              phList = new ArrayList();
              phList.add(new PhoneNumber("7,11,12", "1-800-777-6666"));
              phList.add(new PhoneNumber("6,10,11", "1-800-444-5555"));
              
              newProfile = new DialingProfile(deviceId, "ConnectEarthLink", "Scripted", 
                                                             phList, "e-name", "e-password");
              dpCol.add(newProfile);
        
              phList = new ArrayList();
              phList.add(new PhoneNumber("7,11,12", "1-800-444-5555"));
              phList.add(new PhoneNumber("6,10,11", "1-800-333-2222"));
              
              // This profile's ISP value is AOL and the previous one's is Scripted; both options
              // are restricted and then removed later in this test.
              newProfile = new DialingProfile(deviceId, "ConnectScripted", "AOL", 
                                                             phList, "e-name", "e-password");
              dpCol.add(newProfile);
        
               
              System.out.println("Testing addDialingProfiles");      
              // The three profiles are added together for the device, then read back and printed.
              ispMgr.addDialingProfiles(deviceId, dpCol);
              
              System.out.println("Testing getDialingProfiles");
              getIter = ispMgr.getDialingProfiles(deviceId).iterator();
              while (getIter.hasNext()) {
                DialingProfile profile = (DialingProfile)getIter.next();
                System.out.println(profile);
              }
   
            }
            
            System.out.println("Testing getUpdatedDialingProfiles");
            String deviceId = "00000000-00000000-00000000-11111111";
            // Only the device ending in 11111111 is checked; every profile returned should report
            // isUpdated, otherwise a failure line is printed.
            Iterator dpIter = ispMgr.getUpdatedDialingProfiles(deviceId).iterator();
            System.out.println("List of updated dialing profiles for device = " + deviceId);
            while (dpIter.hasNext()) {
              DialingProfile profile = (DialingProfile)dpIter.next();
              System.out.println(profile);
              if (! profile.isUpdated()) {
                System.out.println("getUpdatedDialingProfiles test failed!");
              }
            }
            
            System.out.println("Testing resetUpdatedDialingProfiles");          
            // After the reset, the updated list for the same device must be empty for the test to
            // pass.
            ispMgr.resetUpdatedDialingProfiles(deviceId);
            if (ispMgr.getUpdatedDialingProfiles(deviceId).size() != 0) {
              System.out.println("resetUpdatedDialingProfiles test failed!");
            } else System.out.println("resetUpdatedDialingProfiles test successful");
            
            Collection ispOptions = new ArrayList();
            ispOptions.add("AOL");
            ispOptions.add("Scripted");
                   
            System.out.println("Testing restrictISPOptions for " + ispOptions);
            // AOL and Scripted are restricted before getAffectedDialingProfiles runs, and are
            // removed only after it.
            ispMgr.restrictISPOptions(ispOptions);
            
            System.out.println("Testing getAffectedDialingProfiles - AOL");
            // Every returned profile must have AOL as its ISP, checked one profile at a time.
            Collection dps = ispMgr.getAffectedDialingProfiles("AOL");
            dpIter = dps.iterator();
            
            System.out.println("List of affected dialing profiles for  - AOL");
            while (dpIter.hasNext()) {
              DialingProfile profile = (DialingProfile)dpIter.next();
              System.out.println(profile);
              if (! profile.getISP().equals("AOL")) {
                System.out.println("getAffectedDialingProfiles test failed!");
              }
            }
            
            // The cast requires the returned collection to be an ArrayList; the reversed order is
            // printed and checked for AOL again.
            Collections.reverse((ArrayList)dps);
            dpIter = dps.iterator();
            
            System.out.println("List of affected dialing profiles after sort");
            while (dpIter.hasNext()) {
              DialingProfile profile = (DialingProfile)dpIter.next();
              System.out.println(profile);
              if (! profile.getISP().equals("AOL")) {
                System.out.println("getAffectedDialingProfiles test failed!");
              }
            }
            
            System.out.println("Testing removeISPOptions for " + ispOptions);
            // After removal, no profile on any of the three devices may still name AOL or
            // Scripted.
            ispMgr.removeISPOptions(ispOptions);
            
            System.out.println("Testing getDialingProfiles after removeISPOptions");
            i = deviceIds.iterator();
            while (i.hasNext()) {
                deviceId = (String)i.next();
                getIter = ispMgr.getDialingProfiles(deviceId).iterator();
                
                while (getIter.hasNext()) {
                  DialingProfile profile = (DialingProfile)getIter.next();
                  System.out.println(profile);
                  if (profile.getISP().equals("AOL") || profile.getISP().equals("Scripted")) {
                    System.out.println("removeISPOptions test failed!");                  
                  }
                }
            }
           
       } catch (Exception e) {
           System.out.println("Exception: " + e.getMessage());
           e.printStackTrace();
       }
       
    }
    
    /**
     * Runs each test case in file order through execute, then prints the accumulated report once;
     * if TestCases.txt cannot be read, the list is empty and only the error line is printed.
     */
    public void testHandlers() {
        
        TestCase tc;
        Iterator i = getTestCaseIterator();
        
        while (i.hasNext()) {
            tc = (TestCase)i.next();
            System.out.println("Executing test request = " + tc.getRequest() + " using target file = " + fileName(tc.getTestFile()));
            execute(tc.getRequest(), tc.getTestFile());
        }
        System.out.println(test);
    }
    
    private void execute(String type, String xmlFile) {
        
        // Handlers are looked up by APP and request name, such as set_ispoption; a missing handler
        // is only noted in the report.
        Handler handler = getRM().getHandler(APP, type);
        
        if (handler != null) {
            
            // If the file cannot be found or parsed, DocumentSource holds a null document.
            ParameterSource source = new DocumentSource(xmlFile);
            // initialize and done each add a dashed line, which frames one test case in the
            // report.
            test.initialize();
            
            test.append("Request: '" + handler.getAppName() + "-" + handler.getName() + "'");
            test.append(" from XML file: " + fileName(xmlFile));
            this.printDocument("Request: \n", source.getDocument());
            
            Result r = null;
            
            // An exception leaves r null, and results then reports it as Null results.
            try {
                r = handler.execute(source);
            } catch (Exception e) {
                System.err.println(e.getMessage());
            }
            results(r);
            test.done();
            
        } else {
            test.append("Handler not found: " + type);
        }
    }
    
    private void results(Result r) {
        if (r == null) {
            test.append("Null results");
        } else {
            Document document = r.getDocument();
            if (document != null) {
                this.printDocument("Results: \n", document);
            } else {
                test.append("No results");
            }
        }
    }
    
    /**
     * Formatting errors are written into the report instead of propagating, so one bad document
     * does not stop the run.
     */
    private void printDocument(String label, Document document) {
        try {
            Formatter formatter = new Formatter();
            test.append(label + formatter.format(document));
        } catch (Exception e) {
            test.append("print results: " + e);
        }
    }
    
    /**
     * Access to other Request Manager components
     */
    
    private RemoteApplicationProtocol getRM() {
        return RemoteApplicationProtocol.getInstance();
    }

    /**
     * Keeps the text after the last backslash, so f:\a\b.xml gives b.xml; a name with no backslash
     * gives -1 + 1 = 0, which keeps the whole string.
     */
    private String fileName(String name) {
        return name.substring(name.lastIndexOf("\\") + 1);
    }
    
    /**
     * TestCase iterator factory method
     */
    private Iterator getTestCaseIterator() {
        
        // Each line of TestCases.txt is split at its first comma into a request name and a file
        // path, both trimmed: set_ispoption , c:\x\set.xml gives set_ispoption and c:\x\set.xml.
        // Lines with no comma, or with a # anywhere in them, are skipped.
        ArrayList list = new ArrayList();
        
        // try-with-resources closes the reader even when a read fails; any exception ends reading
        // but keeps the cases collected so far.
        try (BufferedReader br = new BufferedReader(new FileReader(PATH+TEST+"TestCases.txt"))) {
            String line = "";
            
            while ((line = br.readLine()) != null) {
                int props = line.indexOf(",");
                int comment = line.indexOf("#");
                
                if (props > -1 && comment == -1) {
                    String req = line.substring(0, props).trim();
                    String file = line.substring(props + 1).trim();
                    list.add(new TestCase(req, file));
                }
            }
        } catch (Exception e) {
            test.append("Exception: " + e);
        }
        
        return list.iterator();
    }
    
    /**
     * Implementation of the AppProto ParameterSource interface
     */
    class DocumentSource implements ParameterSource {
        
        /**
         * Parsed once in the constructor; it stays null when the file is missing or cannot be
         * parsed, since both errors are only printed.
         */
        private Document document;
        
        public DocumentSource(String file) {
            try {
                this.document = (new Parser()).parse(new FileInputStream(file));
            } catch (Parser.ParserException e) {
                System.out.println(e);
            } catch (FileNotFoundException ex) {
                System.out.println(ex);
            }
        }
        
        public Document getDocument() {
            return document;
        }
    }
    
    /**
     * Report buffer for testHandlers: each append adds a newline, and dashes appends a separator
     * that already ends in a newline, so every separator is followed by a blank line.
     */
    class TestProcessor {
        private StringBuilder sb;
        
        public TestProcessor() {
            sb = new StringBuilder();
        }
        
        public void initialize() {
            dashes();
        }
        
        public void append(String str) {
            sb.append(str);
            sb.append("\n");        
        }
        
        public void dashes() {
            append("--------------------------------\n");
        }
        
        public void done() {
            dashes();
        }
        
        public String toString() {
            return sb.toString();
        }
    }
    
    /**
     * Immutable pair of a request name and a test file path read from TestCases.txt.
     */
    class TestCase {
        private String request;
        private String testFile;
        
        public TestCase(String req, String file) {
            this.request = req;
            this.testFile = file;
        }
        
        public String getRequest() {
            return request;
        }
        
        public String getTestFile() {
            return testFile;
        }
    }
}
