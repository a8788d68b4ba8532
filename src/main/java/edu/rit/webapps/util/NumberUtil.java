package edu.rit.webapps.util;

import java.math.BigDecimal;

/**
 * Maintains convenience methods for Number manipulation.
 *
 */
public class NumberUtil {
    
    /**
     * Given an Object converts it to an integer. If the object is of an 
     * unsupported type Integer.MIN_VALUE is returned.
     * 
     * @param value
     * @return
     */
    public static int convertToInteger(Object value){
        
        /* default when the value cannot be converted */
        int integer = Integer.MIN_VALUE;
        
        /* 
         * Conversion logic
         */    
        if (value instanceof BigDecimal )
            integer = ((BigDecimal)value).intValue();
        
        else if ( value instanceof Float || value instanceof Double )
            integer = convertToInteger(Math.round(((Number)value).doubleValue()));
        
        else if ( value instanceof Long )
        {
            // Also reached from the Float/Double branch, since Math.round(double) returns a long.
            // Values outside int range are clamped, e.g. 3e10 gives Integer.MAX_VALUE, and 2.5
            // gives 3.
            long longValue = ((Long)value).longValue();
            
            if(longValue > Integer.MAX_VALUE)
            {
                integer = Integer.MAX_VALUE;
            }
            else if(longValue < Integer.MIN_VALUE)
            {
                integer = Integer.MIN_VALUE;
            }
            else
            {
                integer =  (int) longValue;
            }
        }
        else if ( value instanceof String)
            integer    = Integer.parseInt((String)value);
        
        else if ( value instanceof Integer )
            integer   = ((Integer)value).intValue();
        
        // Null and unsupported types return Integer.MIN_VALUE, which a clamped Long can also
        // yield. Non-numeric Strings throw NumberFormatException instead.
        return integer;
    }

}
