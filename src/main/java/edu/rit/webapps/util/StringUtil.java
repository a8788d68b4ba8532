package edu.rit.webapps.util;

import edu.rit.webapps.api.ApplicationConstants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

public class StringUtil {
	
    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so the dateToString overloads
     * format with a clone of this shared instance.
     */
    public static DateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static String DEFAULT_TRUNCATE_SUFFIX = "...";
	
    /**
     * Entries are lowercase because input is lowercased and trimmed before lookup.
     */
    private static List<String> booleanStrings = new Vector<String>();
	
    static
    {
        booleanStrings.add("true");
        booleanStrings.add("t");
        booleanStrings.add("yes");
        booleanStrings.add("y");
    }
	
    /**
	 * Right aligns a String with zero padding
	 * @param totalLength	Desired length of the String
	 * @param input A String to be padded
	 * @return			Resultant padded number
	 */
	public static String getRightZeroPaddedNumber(int totalLength, String input)
	{
		// "R" puts the padding in front, e.g. (5, "16") gives "00016".
		return getPaddedString(totalLength, "0", "R", input);
	}
	
	/**
	 * Left aligns a String with zero padding
	 * @param totalLength	Desired length of the String
	 * @param input A String to be padded
	 * @return			Resultant padded number
	 */
	public static String getLeftZeroPaddedNumber(int totalLength, String input)
	{
		// "L" puts the padding after, e.g. (5, "58") gives "58000".
		return getPaddedString(totalLength, "0", "L", input);
	}

	/**
	 * Right aligns a String with space padding
	 * @param totalLength	Desired length of the String
	 * @param input A String to be padded
	 * @return			Resultant padded number
	 */
	public static String getRightSpacePaddedAlpha(int totalLength, String input)
	{
		return getPaddedString(totalLength, " ", "R", input);
	}
	
	/**
	 * Left aligns a String with space padding
	 * @param totalLength	Desired length of the String
	 * @param input A String to be padded
	 * @return			Resultant padded number
	 */
	public static String getLeftSpacePaddedAlpha(int totalLength, String input)
	{
		return getPaddedString(totalLength, " ", "L", input);
	}	
	
	/**
	 * Pad a string with the specified character to the given length
	 * @param stringLen	Maximum length of the string.<br>
	 * If the supplied <code>input</code> is less than the desired field length,
	 * it will be padded with the supplied <code>padString</code>.<br>
	 * If the supplied <code>input</code> is greater than the desired field, no padding 
	 * will take place.<br>
	 * @param padString	Character to pad the string with.
	 * @param justification	Alignment of the string. (L) left, (R) right.
	 * @param input	String to be padded.
	 * @return	Resultant string
	 * 
	 * <b>Example - Increase field value to 5 digits</b>
	 * <p><pre>
	 * String result = getPaddedString( 5, "0", "R", "16" )
	 * // result would now have the value "00016"
	 * 
	 * result = getPaddedString( 5, "0", "L", "58" )
	 * // result would now have the value "58000"
	 * 
	 * </pre></p>
	 */
	public static String getPaddedString(int stringLen, String padString, String justification, String input)
	{
		// input must not be null. Input already at or above stringLen is returned unchanged, not
		// truncated, since padLen is then zero or negative.
		int currentLength = input.length();
		// the stringbuffer to store the characters to pad the input.
		StringBuffer pad = new StringBuffer();
		StringBuffer paddedString = new StringBuffer();
		int padLen = stringLen - currentLength; // Get how many characters required to obtain desired width
		// padString is appended padLen times whatever its length, so a two-character pad doubles
		// the padding. For example, (5, "ab", "R", "x") gives "ababababx".
		for (int i=0; i < padLen; i++)
		{
			pad.append( padString );
		}
	
		// left justification puts the padding characters after the value, otherwise in front
		if( justification.toUpperCase().startsWith("L"))	{
			paddedString.append(input).append(pad.toString());
		}
		else {
			paddedString.append(pad.toString()).append(input); 
		}	
		return paddedString.toString();
	}
	
	
	/**
	 * Capitalizes the first character of the supplied String <code>s</code>.  
	 * If the supplied String is empty, no manipulations are performed and a 
	 * reference to the input String is returned (s == output).
	 * 
	 * @param s, the String to manipulate
	 * @return the string with the first character upper cased.
	 */
    public static String capitalize(final String s) 
    {
        // Only the first character changes, and s must not be null.
        return s.length() > 0 ? Character.toUpperCase(s.charAt(0)) + s.substring(1) : s;
    }
    
    /**
     * Returns a String that eases comparison, returns a lowercased and trimmed 
     * String representation of supplied input String
     * 
     * @param s, the String to be simplified
     * @return
     */
    public static String simplify(String s)
    {
        String simpleString = "";
        
        // Null or empty input gives "", never null.
        if(!DataValidator.isEmpty(s))
        {
            simpleString = s.toLowerCase().trim();
        }
        
        return simpleString;
    }
    
    /**
     * Returns true if the simplified String is one of "true", "t", "yes" or "y".
     * 
     * @param s
     * @return
     */
    public static boolean stringToBoolean(String s)
    {
    	boolean booleanValue = false;
    	
    	if(!DataValidator.isEmpty(s))
    	{
            s = simplify(s);
            // Matches exactly after simplify, e.g. " YES " is true while "1" or "on" is false.
            booleanValue = booleanStrings.contains(s);
    	}
    	
    	return booleanValue;
    }
    
    public static String dateToString(Date date, DateFormat dateFormat)
    {
        String dateString = "";
        
        if(date != null)
        {
            // The given format is used as is, so a shared DateFormat must not be used from several
            // threads at once. A null date gives "".
            dateString = dateFormat.format(date);
        }
        
        return dateString;
    }

    public static String dateToString(long date)
    {
        return dateToString(new Date(date), (DateFormat) DEFAULT_DATE_FORMAT.clone());
    }

    
    public static String dateToString(Date date)
    {
        return dateToString(date, (DateFormat) DEFAULT_DATE_FORMAT.clone());
    }

    public static String dateToString(Date date, String format)
    {
        // A new formatter is built per call, and an invalid pattern throws
        // IllegalArgumentException.
        return dateToString(date, new SimpleDateFormat(format));
    }

    /**
     * Converts a delimited string to a List
     * 
     * @param list, a delimited String representation of a List<String>
     * @param delimiter
     * @return
     */
    public static List<String> stringToList(String list, String delimiter)
    {
    	List<String> returnList = new Vector<String>();

    	if (!DataValidator.isAnyEmpty(list, delimiter))
    	{
            // Pattern.quote treats the delimiter literally, so "|" or "." work. split drops
            // trailing empty elements but keeps leading and inner ones, e.g. ",a,,b,," gives ["",
            // "a", "", "b"]. If DataValidator finds either argument empty, the list is empty.
            String[] element = list.split(Pattern.quote(delimiter));

            for (int i =0; i < element.length; i++)
            {
                returnList.add(element[i]);
            }
    	}

    	return returnList;
    }
    
    
    public static String listToString(List<String> list, String delimiter)
    {
    	StringBuffer returnString = new StringBuffer();

    	for(String element: list)
    	{
            returnString.append(element);
            // The delimiter follows every element, including the last: [a, b] with "," gives
            // "a,b,". stringToList drops that trailing empty piece when reading it back.
            returnString.append(delimiter);
    	}

    	return returnString.toString();
    }

    public static String truncate(String string, int maxLength)
    {
        String newString = string;
        
        if(string.length() > maxLength)
        {
            newString = string.substring(0, maxLength);
        }
        
        return newString;
    }

    public static String truncateWithSuffix(String string, int maxLength, String suffix)
    {
        String newString = string;
        
        if(string.length() > maxLength)
        {
        	// The result is exactly maxLength long including the suffix, e.g. ("abcdefgh", 5,
        	// "...") gives "ab...". maxLength must be at least the suffix length, or substring
        	// throws.
        	newString = string.substring(0, maxLength - suffix.length()) + suffix;
        }
        return newString;
    }

    public static String truncateWithSuffix(String string, int maxLength)
    {
    	// A non-empty configured suffix overrides DEFAULT_TRUNCATE_SUFFIX.
    	String suffix = ApplicationConstants.getString("stringUtil.truncate.suffix");
    	if (DataValidator.isEmpty(suffix)) 
    	{
    		suffix = DEFAULT_TRUNCATE_SUFFIX;
    	}
    	return truncateWithSuffix(string, maxLength, suffix);
    }

}
