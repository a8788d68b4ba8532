/*
 * Checks user-entered strings for blankness, numbers, phone numbers, dates, postal codes and
 * e-mail shape, returning false rather than throwing on bad input. Most checks call isEmpty first,
 * so null or blank input is rejected before any parsing or regex matching. The shared date formats
 * are cloned in isValidDate before being made strict. isValidBirthDate builds on isValidDate by
 * also bounding the parsed date.
 */
package edu.rit.webapps.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class DataValidator
{

  /**
   * These format instances are shared, so isValidDate parses with clones rather than with the
   * instances themselves, because a DateFormat keeps mutable state.
   */
  public static final DateFormat SHORT_DATE_FORMAT = DateFormat.getDateInstance(DateFormat.SHORT);
  public static final DateFormat STANDARD_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");
  public static final DateFormat ORACLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
  public static final DateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
  public static final String LOWER_DATE_LIMIT = "1/1/1900";

  protected static Logger logger = Logger.getLogger("DataValidator");

  public static boolean isEmpty(String s)
  {
    // Whitespace-only strings count as empty, so "  " gives true.
    return ((s == null) || s.trim().equals(""));
  }

  /**
   * Stops at the first empty string; with no arguments the loop never runs and the result is
   * false.
   */
  public static boolean isAnyEmpty(String... strings)
  {

    boolean anyEmpty = false;
    for (int i = 0; i < strings.length; i++)
    {
      if (isEmpty(strings[i]))
      {
        anyEmpty = true;
        break;
      }
    }
    return anyEmpty;
  }

  /**
   * With no arguments the result is true, the opposite of isAnyEmpty.
   */
  public static boolean areAllEmpty(String... strings)
  {

    boolean allEmpty = true;
    for (int i = 0; i < strings.length; i++)
    {
      if (!isEmpty(strings[i]))
      {
        allEmpty = false;
        break;
      }
    }
    return allEmpty;
  }

  public static boolean isNumeric(String s)
  {
    return (isInteger(s) || isDecimal(s));
  }

  public static boolean isInteger(String s)
  {
    boolean valid = false;
    if (!DataValidator.isEmpty(s))
    {
      try
      {
        Integer.parseInt(s);
        valid = true;
      } catch (NumberFormatException nfe)
      {
        valid = false;
      }
    }
    return valid;
  }

  public static boolean isDecimal(String s)
  {
    boolean valid = false;
    if (!DataValidator.isEmpty(s))
    {
      try
      {
        // Accepts anything Double.parseDouble takes, such as "1e3".
        Double.parseDouble(s);
        valid = true;
      } catch (NumberFormatException nfe)
      {
        valid = false;
      }
    }
    return valid;
  }

  public static boolean inRange(String s, double min, double max)
  {
    boolean valid = false;
    if (isNumeric(s))
    {
      double n = Double.parseDouble(s);
      // Both bounds are inclusive: inRange("5", 1, 5) is true.
      if ((n >= min) && (n <= max))
      {
        valid = true;
      }
    }
    return valid;
  }

  public static boolean isValidPhone(String s)
  {
    boolean valid = false;
    if (!DataValidator.isEmpty(s))
    {
      // The whole string must match, so "(555) 123-4567", "555-123-4567" and "5551234567" all
      // pass.
      valid = s.matches("\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{4})");
    }
    return valid;
  }

  public static boolean isValidPhone(String areaCode, String exchange, String number)
  {
    boolean valid = false;
    // An empty area code is allowed, so only the exchange and the number are required.
    if ((DataValidator.isInteger(areaCode) && areaCode.length() == 3)
            || DataValidator.isEmpty(areaCode))
    {
      if (DataValidator.isInteger(exchange) && exchange.length() == 3)
      {
        if (DataValidator.isInteger(number) && number.length() == 4)
        {
          valid = true;
        }
      }

    }

    return valid;
  }

  public static boolean isValidDate(String s)
  {
    boolean valid = false;
    if (!DataValidator.isEmpty(s) && !s.equalsIgnoreCase("null"))
    {
      DateFormat format = null;

      try
      {
        // Each attempt uses a strict clone, so "02/30/2000" is rejected rather than rolled into
        // March, and the shared formats stay unchanged; the order tried is MM/dd/yyyy, then
        // yyyy-MM-dd, then the locale's short form.
        format = (DateFormat) DataValidator.STANDARD_DATE_FORMAT.clone();
        format.setLenient(false);
        format.parse(s);
        valid = true;
      } catch (ParseException e1)
      {

        try
        {
          format = (DateFormat) DataValidator.ORACLE_DATE_FORMAT.clone();
          format.setLenient(false);
          format.parse(s);
          valid = true;
        } catch (ParseException e2)
        {

          try
          {
            format = (DateFormat) DataValidator.SHORT_DATE_FORMAT.clone();
            format.setLenient(false);
            format.parse(s);
            valid = true;
          } catch (ParseException e3)
          {
            valid = false;
          }
        }
      }
    }
    return valid;
  }

  public static boolean isValidBirthDate(String sDate)
  {
    boolean valid = false;
    if (DataValidator.isValidDate(sDate))
    {
      valid = true;

      Date date = null;
      Date lowerLimit = null;
      Date upperLimit = null;

      try
      {
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        // The ParsePosition overload returns null instead of throwing, which lets the yyyy-MM-dd
        // form be tried next; if that also fails, its ParseException is caught below and the
        // result is false.
        date = dateFormat.parse(sDate, new ParsePosition(0));
        if (date == null)
        {
          date = new SimpleDateFormat("yyyy-MM-dd").parse(sDate);
        }
        lowerLimit = dateFormat.parse(LOWER_DATE_LIMIT);
        upperLimit = TimeUtil.getCurrentDateAsObject();

        // For example, "12/31/1899" passes isValidDate but falls before 1/1/1900 here, giving
        // false.
        if (date.compareTo(lowerLimit) < 0)
        {
          valid = false;
        }

        if (date.compareTo(upperLimit) > 0)
        {
          valid = false;
        }
      } catch (Exception e)
      {
        valid = false;
        logger.info("Exception: ", e);
      }

    }

    return valid;
  }

  public static boolean isValidPostalCode(String s)
  {
    boolean valid = false;
    if (!DataValidator.isEmpty(s))
    {
      // Five digits with an optional four-digit suffix, as in "14623" or "14623-1234".
      valid = s.matches("\\d{5}(-\\d{4})?");
    }
    return valid;
  }

  public static boolean isValidEmail(String s)
  {
    boolean valid = false;
    if (!DataValidator.isEmpty(s))
    {
      valid = s.contains("@") && s.contains(".")
              && (s.lastIndexOf(".") > s.lastIndexOf("@"));
    }
    return valid;
  }
}
