package net.syralia.ispmgr;

/**
 * This class stores information on ISPOption attribute of Internet Manger
 */
public class ISPOption implements Comparable
{
    /**
     * Flags are held as the strings written to XML. The format strategy reads "initial" back by
     * comparing with "yes" ignoring case.
     */
    private static final String NOT_RESTRICTED = "no";
    private static final String RESTRICTED = "yes";
    private static final String NOT_INIT = "no";
    private static final String INIT= "yes";

    /**
     * Both flags start as "unspecified". Only the protected constructor keeps it, and only for
     * restricted when null is passed. isRestricted treats it as not restricted.
     */
    protected static final String UNSPECIFIED = "unspecified";

    private String name;
    private String type;
    private String info;
    private String restricted = UNSPECIFIED;
    private String initial = UNSPECIFIED;

    /**
     * Constructs the <code>ISPOption</code> with the given name, type and option
     * value. By default, restricted is set no.
     */
    public ISPOption(String name, int type, String info)
    {
        // Both flags default to false, stored as "no".
        this(name, type, info, false, false);
    }

    /**
     * Constructs the <code>ISPOption</code> with the given name, type and option
     * value, and restricted flag
     */
    public ISPOption(String name, int type, String info, boolean restricted,
            boolean initial)
    {
        // The name is trimmed, so a null name throws NullPointerException.
        this.name = name.trim();
        this.type = String.valueOf(type);
        this.info = info;
        this.restricted = restricted ? RESTRICTED : NOT_RESTRICTED;
        this.initial = initial ? INIT : NOT_INIT;
    }

    /**
     * Constructs a <code>ISPOption</code> with the given name, type and option
     * value, and restricted flag.
     * @param name                  name of the ISP option
     * @param type                  type of the ISP option
     * @param info                  ISP option value
     * @param restricted            the restricted flag
     */
    protected ISPOption(String name, int type, String info, String restricted)
    {
        this.name = name.trim();
        this.type = String.valueOf(type);
        this.info = info;

        // A non-null flag is kept exactly as given. For example "YES" is stored, but isRestricted
        // reports false because it compares exactly with "yes".
        if (restricted != null)
            this.restricted = restricted;

        // This constructor always starts initial as "no". Callers change it afterwards through
        // setInitial.
        this.initial = NOT_INIT;
    }

    /**
     * Returns true if this ISPOption is restricted to use.
     */
    public boolean isRestricted()
    {
        return restricted.equals(RESTRICTED);
    }

    /**
     * Restricts the use of this ISP Option.
     */
    public void restrict()
    {
        restricted = RESTRICTED;
    }

    /**
     * Returns the restrict flag.
     * e.g. restrict can be restrict="no", restrict="yes", and restrict="unspecified"
     */
    protected String getRestrictedAsString()
    {
        return restricted;
    }

    /**
     * Removes the restriction of this ISP Option.
     */
    public void unrestrict()
    {
        restricted = NOT_RESTRICTED;
    }

    /**
     * Returns the name of this ISPOption.
     * @return the name of this ISPOption
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns the ISPOption type.
     * @return the ISPOption type
     */
    public int getType()
    {
        // The stored type came from String.valueOf(int), so parsing it back cannot fail.
        return new Integer(type).intValue();
    }

    /**
     * Returns this ISPOption type as a String.
     * @return  the ISPOption type in String
     */
    protected String getTypeAsString()
    {
        return type;
    }

    /**
     * Returns this ISPOption information.
     * @return the ISPOption value
     */
    public String getInfo()
    {
        return info;
    }

    protected String getInitialAsString()
    {
        return initial;
    }

    public boolean isInitial()
    {
        return (initial.equals(INIT));
    }

    public void setInitial(boolean init)
    {
        this.initial = (init ? INIT : NOT_INIT);
    }

    public int compareTo(Object obj)
        throws ClassCastException
    {
        // Ordering is by name and is case-sensitive, while ISPOptionAttribute.getISPOption matches
        // names ignoring case. A non-ISPOption argument throws ClassCastException.
        ISPOption opt = (ISPOption) obj;
        return getName().compareTo(opt.getName());
    }

    public String toString()
    {
        return "ISPOption name = " + name +
               ", type = " + type +
               ", restricted = " + restricted +
               ", info = " + info +
               ", initial = " + initial;
    }
}
