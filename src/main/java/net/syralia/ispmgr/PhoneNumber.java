package net.syralia.ispmgr;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class encapsulates the data structure of a phone number
 */
public class PhoneNumber
{
    private String dialingSequence;
    private String number;

    /**
     * Constructs a <code>PhoneNumber</code> with the given dialing sequence
     * and number.
     *
     * @param dialingSequence           comma-separated dialing sequence
     * @param number                    phone number
     */
    public PhoneNumber(String dialingSequence, String number)
    {
        this.dialingSequence = dialingSequence;
        this.number = number;
    }

    /**
     * Returns the dialing sequence as a <code>String</code> object of the phone number.
     * Comma separated values. E.g. "9,1".
     * 
     * @return the dialing sequence of the phone number
     */
    public String getDialingSequence()
    {
        return dialingSequence;
    }

    /**
     * Returns the parsed dialing sequence of this phone number.
     * 
     * @return the <code>List</code> of dialing sequence
     */
    public List getDialingSequenceList()
    {
        List dialingSequenceList = new ArrayList();

        // A null sequence gives an empty list.
        if (dialingSequence != null)
        {
            // Empty tokens are skipped, so "9,,1" yields two entries.
            StringTokenizer st = new StringTokenizer(dialingSequence, ",");
            while (st.hasMoreTokens())
            {
                // Byte.decode accepts decimal, a 0x hex prefix or a leading-0 octal form, in the
                // range -128 to 127. For example "9,1" gives [9, 1] and "0x1F" gives 31.
                // Out-of-range values, non-numeric tokens and tokens with spaces throw
                // NumberFormatException.
                dialingSequenceList.add(Byte.decode(st.nextToken()));
            }
        }

        return dialingSequenceList;
    }

    /**
     * Returns the phone number String value of this object
     * @return the phone number String
     */
    public String getNumber()
    {
        return number;
    }
}
