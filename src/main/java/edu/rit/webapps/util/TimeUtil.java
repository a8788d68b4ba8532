package edu.rit.webapps.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date and Time related utilities, mostly formatting to application-specific needs
 *
 */
public class TimeUtil {

	/**
	 * Return currentdate as MM/YYYY
	 * @return	Current month and year in MM/YYYY format
	 */
	public static String getShortDate () {
		String m;
		Calendar c = Calendar.getInstance ();
		int month = (c.get (Calendar.MONTH)+1);
		
		m = Integer.toString (month);
		String y = Integer.toString (c.get (Calendar.YEAR));
		
		if(month < 10)
		{
			m = "0"+m;
		}
		return m+"/"+y;
	}

	/**
	 * Return current hour out of 24 hours
	 * @return current hour of the day (0-23)
	 */
	public static int getHour () {
		Calendar c = Calendar.getInstance ();
		return c.get (c.HOUR_OF_DAY);
	}

	/**
	 * Return current day of month (01-28|31)
	 * @return current day 
	 */
	public static String getDayOfMonth () {
		String d;
		Calendar c = Calendar.getInstance ();
		int date = c.get (Calendar.DAY_OF_MONTH);

		d = Integer.toString (date);
		
		if(date < 10)
		{
			d = "0"+d;
		}

		return d;
	}

	/**
	 * Return date of the tomorrow day of month
	 * @return	tomorrow's day of month as a two-digit string
	 */
	public static String getTomorrowDayOfMonth () {
		String d;
		Calendar c = Calendar.getInstance ();
		c.roll (Calendar.DAY_OF_MONTH, true);
		
		int date = c.get (Calendar.DAY_OF_MONTH);
		d = Integer.toString (date);
		
		if(date < 10)
		{
			d = "0"+d;
		}

		return d;
	}

	public static String getTimestamp () {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * get current date in mmddyyyy format
	 * @return current date in mmddyyyy format
	 */
	public static String getCurrentDate() {
		Calendar c = Calendar.getInstance();
		StringBuffer dateBuffer = new StringBuffer();

		dateBuffer.append(StringUtil.getRightZeroPaddedNumber(2, Integer
				.toString(c.get(Calendar.MONTH) + 1))).append(StringUtil.getRightZeroPaddedNumber(2, Integer
				.toString(c.get(Calendar.DAY_OF_MONTH)))).append(
				Integer.toString(c.get(Calendar.YEAR)));

		return dateBuffer.toString();
	}

	/**
	 * Return date for today as object
	 * @return Current date as Date object
	 */
	public static Date getCurrentDateAsObject() {
		return Calendar.getInstance().getTime();
	}

	/**
	 * Return date for yesterday in yymmdd format
	 * @return yesterday's date
	 */
	public static String getYesterdayDate() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);

		StringBuffer d = new StringBuffer();

		String y = Integer.toString(c.get(Calendar.YEAR));

		d.append(y.substring(2, 4)).append(StringUtil.getRightZeroPaddedNumber(2,
				Integer.toString(c.get(Calendar.MONTH) + 1))).append(StringUtil
				.getRightZeroPaddedNumber(2, Integer.toString(c
						.get(Calendar.DAY_OF_MONTH))));

		return d.toString();
	}
	
	/**
	 * Return date for tomorrow in yymmdd format
	 * @return	Tomorrow's date
	 */
	public static String getTomorrowDate() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);

		StringBuffer d = new StringBuffer();

		String y = Integer.toString(c.get(Calendar.YEAR));

		d.append(y.substring(2, 4)).append(StringUtil.getRightZeroPaddedNumber(2,
				Integer.toString(c.get(Calendar.MONTH) + 1))).append(StringUtil
				.getRightZeroPaddedNumber(2, Integer.toString(c
						.get(Calendar.DAY_OF_MONTH))));

		return d.toString();
	}

	/**
	 * Return current time in HH:MM format (12-hour clock)
	 * @return Current time
	 */
	public static String getCurrentTime() {
		Calendar c = Calendar.getInstance();
		StringBuffer dateBuffer = new StringBuffer();

		dateBuffer.append(StringUtil.getRightZeroPaddedNumber(2, Integer
				.toString(c.get(Calendar.HOUR)))).append(":").append(
				StringUtil.getRightZeroPaddedNumber(2, Integer.toString(c
						.get(Calendar.MINUTE))));

		return dateBuffer.toString();
	}

	/**
	 * Return current time in long format (milliseconds since the epoch)
	 * @return current time in milliseconds
	 */
	public static long getCurrentTimeAsLong() {
		return getCurrentDateAsObject().getTime();
	}
}
