/*
 * Checks the option lists CreditCardListUtil gives a card form: two-digit month and day values, a
 * year list counted from the current year, and two lists of card types in a fixed order.
 */
package edu.rit.webapps.bean;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

class CreditCardListUtilTest {

  /**
   * Keeps only the value of each option, in order, so the lists can be compared as string arrays.
   */
  static String[] values(OptionValue[] options) {
    return Arrays.stream(options).map(OptionValue::getValue).toArray(String[]::new);
  }

  @Test
  void listsForACardForm() {
    CreditCardListUtil lists = CreditCardListUtil.getInstance();

    String[] months = values(lists.getMonthList());
    assertEquals(12, months.length);
    assertEquals("01", months[0]);
    assertEquals("12", months[11]);

    String[] days = values(lists.getDayList());
    assertEquals(31, days.length);
    // Index 8 is the ninth day, and day values are zero-padded to two digits, so 9 becomes "09".
    assertEquals("09", days[8]);

    OptionValue[] years = lists.getYearList();
    int year = Calendar.getInstance().get(Calendar.YEAR);
    // Eleven years: the current year at index 0 through year + 10 at index 10.
    assertEquals(11, years.length);
    assertEquals(String.valueOf(year), years[0].getLabel());
    assertEquals(String.valueOf(year + 10), years[10].getValue());

    assertArrayEquals(new String[] { "MasterCard", "Visa" }, values(lists.getStudentCreditCardList()));
    assertArrayEquals(new String[] { "MasterCard", "Visa", "AmericanExpress" }, values(lists.getKodakCreditCardList()));
  }
}
