package edu.rit.webapps.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

/**
 * Checks DataValidator's static checks on sample input. It covers emptiness over null and blank
 * strings, integer, decimal and range parsing, phone numbers whole or in three parts, dates in two
 * layouts along with the class's own SHORT_DATE_FORMAT output, birth dates bounded by a past limit
 * and by today, postal codes and email. datesAreCheckedAcrossThreads submits many valid dates from
 * four threads, so any sharing of parse state between calls would show up as a false result.
 */
class DataValidatorTest {

  @Test
  void emptiness() {
    assertTrue(DataValidator.isEmpty(null));
    // A string of only whitespace counts as empty.
    assertTrue(DataValidator.isEmpty("  "));
    assertTrue(DataValidator.isAnyEmpty("a", ""));
    assertFalse(DataValidator.isAnyEmpty("a", "b"));
    // areAllEmpty is true only when every argument is empty or null.
    assertTrue(DataValidator.areAllEmpty("", null));
    assertFalse(DataValidator.areAllEmpty("", "x"));
  }

  @Test
  void numbersAndRanges() {
    assertTrue(DataValidator.isInteger("12"));
    assertFalse(DataValidator.isInteger("1.5"));
    assertTrue(DataValidator.isDecimal("1.5"));
    assertFalse(DataValidator.isNumeric("abc"));
    // Both ends of the range are inclusive: 10 passes for 1 to 10 and 11 fails.
    assertTrue(DataValidator.inRange("10", 1, 10));
    assertFalse(DataValidator.inRange("11", 1, 10));
    // Text that is not a number gives false rather than an exception.
    assertFalse(DataValidator.inRange("x", 1, 10));
  }

  @Test
  void phoneNumbers() {
    assertTrue(DataValidator.isValidPhone("(585) 475-2411"));
    assertTrue(DataValidator.isValidPhone("5854752411"));
    // Nine digits fail the whole-number form.
    assertFalse(DataValidator.isValidPhone("585-475-241"));
    assertTrue(DataValidator.isValidPhone("585", "475", "2411"));
    // An empty area code is allowed, but a two-digit one fails, as does a non-digit in the line
    // number.
    assertTrue(DataValidator.isValidPhone("", "475", "2411"));
    assertFalse(DataValidator.isValidPhone("58", "475", "2411"));
    assertFalse(DataValidator.isValidPhone("585", "475", "24a1"));
  }

  @Test
  void datesAndBirthDates() {
    assertTrue(DataValidator.isValidDate("12/31/2024"));
    assertTrue(DataValidator.isValidDate("2024-12-31"));
    // Today's date written by the validator's own format must be accepted.
    assertTrue(DataValidator.isValidDate(DataValidator.SHORT_DATE_FORMAT.format(Calendar.getInstance().getTime())));
    // The literal text "null" is rejected like any other non-date.
    assertFalse(DataValidator.isValidDate("null"));
    assertFalse(DataValidator.isValidDate("someday"));

    assertTrue(DataValidator.isValidBirthDate("01/15/1990"));
    // A date in 1899 falls below the accepted range, and a date a year from now is refused as
    // lying in the future.
    assertFalse(DataValidator.isValidBirthDate("12/31/1899"));
    Calendar nextYear = Calendar.getInstance();
    nextYear.add(Calendar.YEAR, 1);
    assertFalse(DataValidator.isValidBirthDate(new SimpleDateFormat("MM/dd/yyyy").format(nextYear.getTime())));
    // The ISO layout is accepted for birth dates as well.
    assertTrue(DataValidator.isValidBirthDate("1990-01-15"));
  }

  @Test
  void datesAreCheckedAcrossThreads() throws Exception {
    ExecutorService pool = Executors.newFixedThreadPool(4);
    List<Future<Boolean>> results = new ArrayList<>();
    for (int i = 0; i < 2000; i++) {
      // Even i gives an ISO date and odd i gives a slashed date. Days run from 10 to 28, for
      // example i = 0 gives "2024-12-10" and i = 1 gives "11/11/2023", so every input is valid.
      String date = (i % 2 == 0) ? "2024-12-" + (10 + i % 19) : "11/" + (10 + i % 19) + "/2023";
      results.add(pool.submit(() -> DataValidator.isValidDate(date)));
    }
    pool.shutdown();
    for (Future<Boolean> result : results) {
      // get waits for each task and rethrows any exception it raised.
      assertTrue(result.get());
    }
  }

  @Test
  void postalCodesAndEmail() {
    assertTrue(DataValidator.isValidPostalCode("14623"));
    // The five-digit form with a four-digit suffix is also accepted.
    assertTrue(DataValidator.isValidPostalCode("14623-5603"));
    assertFalse(DataValidator.isValidPostalCode("1462"));
    assertTrue(DataValidator.isValidEmail("jdoe@rit.edu"));
    // A domain with no dot is rejected, and so is an address with no @.
    assertFalse(DataValidator.isValidEmail("j.doe@edu"));
    assertFalse(DataValidator.isValidEmail("jdoe.rit.edu"));
  }
}
