/*
 * Converts decimal dollar strings to whole-cent digit strings and back by moving the decimal point
 * in the text, with no numeric parsing, so leading zeros and other characters are kept as they
 * are.
 */
package edu.rit.webapps.util;

public class CurrencyUtil
{

  public static String getCentsFromDollars(String sDollarAmount)
  {
    StringBuffer sbCentString = new StringBuffer();

    int iDecimalPosition = sDollarAmount.indexOf(".");
    // Only meaningful when a point exists; with none it equals the whole length, but the first
    // branch ignores it.
    int iDecimalDigits = sDollarAmount.length() - (iDecimalPosition + 1);

    if (iDecimalPosition == -1)
    {
      sbCentString.append(sDollarAmount).append("00");
    }
    else
    {
      if (iDecimalDigits >= 2)
      {
        // Digits past the second are dropped, not rounded: "12.349" gives "1234".
        sbCentString.append(sDollarAmount.substring(0, iDecimalPosition)).append(sDollarAmount
                .substring(iDecimalPosition + 1, iDecimalPosition + 3));
      }
      else
      {
        // One decimal digit is padded: "0.5" gives "050".
        if (iDecimalDigits == 1)
        {
          sbCentString.append(sDollarAmount.substring(0, iDecimalPosition)).append(sDollarAmount
                  .substring(iDecimalPosition + 1, iDecimalPosition + 2)).append("0");
        }
        else
        {
          if (iDecimalDigits == 0)
          {
            sbCentString.append(sDollarAmount.substring(0, iDecimalPosition)).append("00");
          }
        }
      }
    }
    return sbCentString.toString();
  }

  public static String getDollarsFromCents(String sCentAmount)
  {
    StringBuffer sbDollarString = new StringBuffer();
    int iDollarDigits = sCentAmount.length();
    // Inserts a point before the last two digits, so "123" gives "1.23"; shorter inputs are
    // zero-padded, so "5" gives "0.05" and "" gives "0.00".
    if (iDollarDigits > 2)
    {
      sbDollarString.append(sCentAmount.substring(0, iDollarDigits - 2)).append(".").append(
              sCentAmount.substring(iDollarDigits - 2));
    }
    else
    {
      if (iDollarDigits == 2)
      {
        sbDollarString.append("0.").append(sCentAmount);
      }
      else
      {
        if (iDollarDigits == 1)
        {
          sbDollarString.append("0.0").append(sCentAmount);
        }
        else
        {
          if (iDollarDigits == 0)
          {
            sbDollarString.append("0.00");
          }
        }
      }

    }
    return sbDollarString.toString();
  }
}
