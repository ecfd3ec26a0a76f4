/*
 * Holds an id and a collection of ISPOption objects for one ISP option record, and ties them to
 * persistence through PersistentAttribute. Its ISPOptionFormatStrategy, built with this attribute,
 * turns group elements into options through addISPOption and writes the options back out as XML.
 * The lookup and removal methods work on the same collection that retrieveISPOptions returns.
 */
package net.syralia.ispmgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import net.syralia.dp.api.srvint.AttributeException;
import net.syralia.dp.srvcomp.attributes.FormatStrategy;
import net.syralia.dp.srvcomp.attributes.PersistentAttribute;

/**
 * ISP Option Attribute. This class is responsible for getting and setting
 * persistent ISP option configuration information for dp.
 */
public class ISPOptionAttribute extends PersistentAttribute
  implements ISPManagerConstants
{
    private FormatStrategy formatter;
    private String identifier;
    // ISP Option Elements
    private Collection ispos = null;

    /**
     * Constructs a ISPOptionAttribute with the given id and an empty
     * collection of ISP options
     */
    public ISPOptionAttribute(String id)
    {
        this(id, new ArrayList());
    }

    /**
     * Constructs a ISPOptionAttribute with id and ispos passed in as parameters
     */
    public ISPOptionAttribute(String id, Collection ispos)
    {
        this.identifier = id;
        // Kept by reference, not copied, so the caller's later changes to this collection show
        // here, and changes made here show to the caller.
        this.ispos = ispos;

        // Bound to this attribute, so parsing adds options to this collection.
        this.formatter = new ISPOptionFormatStrategy(this);
    }

    public FormatStrategy getFormatter()
    {
        return formatter;
    }

    public String getID()
    {
        return identifier;
    }

    /**
     * Returns the number of ISPOption availble in this attribute.
     */
    public int getNumberOfISPOptions()
    {
        return ispos.size();
    }

    public void setFormatter(FormatStrategy formatter)
    {
        this.formatter = formatter;
    }

    public void addISPOption(ISPOption ispo)
    {
        ispos.add(ispo);
    }

    public Iterator getISPOptions()
    {
        return ispos.iterator();
    }

    public void setISPOptions(Collection ispos)
    {
        this.ispos = ispos;
    }

    public void replace(String attributeName)
           throws AttributeException
    {
        super.replaceMulti(getID(), attributeName);
    }

    public Collection retrieveISPOptions()
           throws ISPManagerException
    {
        try
        {
            super.retrieve();
        }
        catch (AttributeException dpe)
        {
            // Only the message is kept; the new exception has no cause, so the original type and
            // stack trace are lost.
            throw new ISPManagerException(dpe.getMessage());
        }

        // Returns the live collection, not a copy.
        return ispos;
    }

    public Collection retrieveISPOptions(String key, String value)
           throws ISPManagerException
    {
        try
        {
            super.retrieve(key, value);
        }
        catch (AttributeException dpe)
        {
            throw new ISPManagerException(dpe.getMessage());
        }

        return ispos;
    }

    public ISPOption getISPOption(String name)
    {
        Iterator iter = ispos.iterator();
        ISPOption o;
        while (iter.hasNext())
        {
            o = (ISPOption) iter.next();
            // The match ignores case and the first match wins, so "Proxy" finds an option named
            // "proxy"; a null name throws NullPointerException, and no match returns null.
            if (name.equalsIgnoreCase(o.getName()))
                return o;
        }

        return null;
    }

    public void removeISPOption(String name)
    {
        // When names differ only in case, only the first match found is removed; a name with no
        // match leaves the collection unchanged.
        ISPOption opt = getISPOption(name);
        if (opt != null)
            ispos.remove(opt);
    }

    // implements PersistentAttribute
	public String getEntityName()
	{
	    return DEV_TYPE;
	}

	public String getEntityType()
	{
        return ENT_ISP;
	}

	public String getApplName()
	{
	    return APP_NAME;
	}
}
