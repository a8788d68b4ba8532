/*
 * Exercises small static helpers with worked inputs. StringUtil is checked for padding, case,
 * parsing, truncation and date formatting, CurrencyUtil for cent and dollar conversion, NumberUtil
 * for narrowing to int, and TimeUtil for formatting against the clock. CollectionsUtil
 * intersection, MapUtil map building and AuthorizationResult's acceptance flag are covered too.
 * Clock-based checks go through assertNow, which formats the clock just before and just after the
 * call and accepts either, so a call that crosses a minute or day boundary does not fail.
 * defaultDateFormatUsesA24HourClockAcrossThreads formats dates from four threads and compares each
 * result with a fresh SimpleDateFormat.
 */
package edu.rit.webapps.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.rit.webapps.bean.AuthorizationResult;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

/**
 * StringUtil, CurrencyUtil, NumberUtil, TimeUtil, CollectionsUtil, MapUtil and AuthorizationResult.
 */
class HelpersTest {

  @Test
  void stringUtil() {
    // Right padding places zeros before the digits, so "16" at width 5 becomes "00016", while left
    // padding appends them.
    assertEquals("00016", StringUtil.getRightZeroPaddedNumber(5, "16"));
    assertEquals("58000", StringUtil.getLeftZeroPaddedNumber(5, "58"));
    // The same naming holds for spaces: right padding puts them in front.
    assertEquals("  ab", StringUtil.getRightSpacePaddedAlpha(4, "ab"));
    assertEquals("ab  ", StringUtil.getLeftSpacePaddedAlpha(4, "ab"));
    // A value longer than the width comes back whole, not cut.
    assertEquals("123", StringUtil.getPaddedString(2, "0", "R", "123"));

    assertEquals("Hello", StringUtil.capitalize("hello"));
    assertEquals("", StringUtil.capitalize(""));
    // The text is trimmed and lower-cased, and null gives an empty string.
    assertEquals("mixed case", StringUtil.simplify("  MiXed Case "));
    assertEquals("", StringUtil.simplify(null));
    // A trimmed, case-insensitive "yes" is true, as is "t", while "no" and null give false.
    assertTrue(StringUtil.stringToBoolean(" Yes "));
    assertTrue(StringUtil.stringToBoolean("t"));
    assertFalse(StringUtil.stringToBoolean("no"));
    assertFalse(StringUtil.stringToBoolean(null));

    assertEquals(Arrays.asList("a", "b", "c"), StringUtil.stringToList("a,b,c", ","));
    // An empty string gives an empty list, not a list holding one empty item.
    assertTrue(StringUtil.stringToList("", ",").isEmpty());
    // The separator follows every element, the last included.
    assertEquals("a,b,", StringUtil.listToString(Arrays.asList("a", "b"), ","));

    assertEquals("abc", StringUtil.truncate("abcdef", 3));
    assertEquals("ab", StringUtil.truncate("ab", 3));
    // The result is six characters long with the suffix counted: four kept characters plus "..".
    assertEquals("abcd..", StringUtil.truncateWithSuffix("abcdefghij", 6, ".."));
    // Input within the limit comes back unchanged, with no suffix.
    assertEquals("abc", StringUtil.truncateWithSuffix("abc", 6, ".."));

    Date date = new Date(0);
    // The expected value uses the same default zone, so the check holds in any zone.
    assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(date), StringUtil.dateToString(date, "yyyy-MM-dd"));
    assertEquals(StringUtil.DEFAULT_DATE_FORMAT.format(date), StringUtil.dateToString(0L));
    // The cast selects the Date overload, and null gives an empty string.
    assertEquals("", StringUtil.dateToString((Date) null));
  }

  @Test
  void defaultDateFormatUsesA24HourClockAcrossThreads() throws Exception {
    Calendar afternoon = Calendar.getInstance();
    afternoon.set(2024, Calendar.JANUARY, 2, 15, 30, 0);
    // 15:30 must print as 15, not 03, so the default format uses a 24-hour clock.
    assertEquals("2024-01-02 15:30:00", StringUtil.dateToString(afternoon.getTime()));

    ExecutorService pool = Executors.newFixedThreadPool(4);
    List<Future<String>> results = new ArrayList<>();
    for (int i = 0; i < 2000; i++) {
      // Times step by seven hours, so i = 1 is 25,200,000 ms after the epoch, and hours and days
      // vary across tasks.
      long time = i * 3_600_000L * 7;
      results.add(pool.submit(() -> StringUtil.dateToString(time)));
    }
    pool.shutdown();
    for (int i = 0; i < results.size(); i++) {
      assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(i * 3_600_000L * 7)), results.get(i).get());
    }
  }

  @Test
  void currencyUtil() {
    assertEquals("1200", CurrencyUtil.getCentsFromDollars("12"));
    // A third decimal place is dropped, not rounded: 12.345 gives 1234 cents.
    assertEquals("1234", CurrencyUtil.getCentsFromDollars("12.345"));
    assertEquals("1250", CurrencyUtil.getCentsFromDollars("12.5"));
    // A trailing dot counts as zero cents.
    assertEquals("1200", CurrencyUtil.getCentsFromDollars("12."));

    assertEquals("12.50", CurrencyUtil.getDollarsFromCents("1250"));
    assertEquals("0.50", CurrencyUtil.getDollarsFromCents("50"));
    // Cents are padded to two digits after a leading 0, and empty input gives 0.00.
    assertEquals("0.05", CurrencyUtil.getDollarsFromCents("5"));
    assertEquals("0.00", CurrencyUtil.getDollarsFromCents(""));
  }

  @Test
  void numberUtil() {
    // A BigDecimal is truncated (7.9 gives 7), a double is rounded half up (2.5 gives 3), and a
    // float is rounded (1.4 gives 1).
    assertEquals(7, NumberUtil.convertToInteger(new BigDecimal("7.9")));
    assertEquals(3, NumberUtil.convertToInteger(2.5d));
    assertEquals(1, NumberUtil.convertToInteger(1.4f));
    assertEquals(5, NumberUtil.convertToInteger(5L));
    // Longs outside the int range clamp to the nearest int bound.
    assertEquals(Integer.MAX_VALUE, NumberUtil.convertToInteger(Long.MAX_VALUE));
    assertEquals(Integer.MIN_VALUE, NumberUtil.convertToInteger(Long.MIN_VALUE));
    assertEquals(42, NumberUtil.convertToInteger("42"));
    assertEquals(9, NumberUtil.convertToInteger(9));
    // An unsupported type such as Boolean gives Integer.MIN_VALUE.
    assertEquals(Integer.MIN_VALUE, NumberUtil.convertToInteger(Boolean.TRUE));
  }

  /** The value is what the pattern gives for now, a day moved by dayOffset, read before or after the call. */
  static void assertNow(String pattern, int dayOffset, Supplier<Object> value) {
    // Shifting both calendars by dayOffset lets the same helper check yesterday and tomorrow.
    Calendar before = Calendar.getInstance();
    before.add(Calendar.DAY_OF_MONTH, dayOffset);
    String actual = String.valueOf(value.get());
    Calendar after = Calendar.getInstance();
    after.add(Calendar.DAY_OF_MONTH, dayOffset);
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    assertTrue(actual.equals(format.format(before.getTime())) || actual.equals(format.format(after.getTime())), actual);
  }

  @Test
  void timeUtilFormats() {
    assertNow("MM/yyyy", 0, TimeUtil::getShortDate);
    // "H" is the hour from 0 to 23 with no leading zero.
    assertNow("H", 0, TimeUtil::getHour);
    assertNow("dd", 0, TimeUtil::getDayOfMonth);
    assertNow("dd", 1, TimeUtil::getTomorrowDayOfMonth);
    assertNow("MMddyyyy", 0, TimeUtil::getCurrentDate);
    assertNow("yyMMdd", -1, TimeUtil::getYesterdayDate);
    assertNow("yyMMdd", 1, TimeUtil::getTomorrowDate);
    // "KK" is the hour from 0 to 11 with a leading zero.
    assertNow("KK:mm", 0, TimeUtil::getCurrentTime);
    long now = TimeUtil.getCurrentTimeAsLong();
    // The timestamp text is read as epoch milliseconds and must lie within five seconds of
    // getCurrentTimeAsLong.
    assertTrue(Math.abs(now - Long.parseLong(TimeUtil.getTimestamp())) < 5000);
  }

  @Test
  void collectionsUtilIntersection() {
    Collection<Integer> both = CollectionsUtil.getIntersection(new ArrayList<>(Arrays.asList(1, 2, 3)), Arrays.asList(2, 3, 4));
    // The result keeps the order of the first collection.
    assertEquals(Arrays.asList(2, 3), both);
    assertTrue(CollectionsUtil.getIntersection(new ArrayList<>(Arrays.asList(1)), new ArrayList<Integer>()).isEmpty());
  }

  @Test
  void mapUtil() {
    // The map is a list of kN and vN pairs. The trimmed value of each kN becomes a key for the
    // trimmed value of vN, so " name " and " Ann " give name mapped to Ann.
    Map<String, String> pairs = new LinkedHashMap<>();
    pairs.put("k1", " name ");
    pairs.put("v1", " Ann ");
    pairs.put("k2", "term");
    pairs.put("v2", "2241");
    Map<?, ?> map = MapUtil.getMapFromBinaryMapList(Arrays.asList(pairs));
    assertEquals(Map.of("name", "Ann", "term", "2241"), map);

    Map<Object, Object> raw = new HashMap<>();
    raw.put(1, 2);
    raw.put("x", null);
    // Keys and values come back as strings, and an entry with a null value keeps its key.
    Map<String, String> strings = MapUtil.convertToStringMap(raw);
    assertEquals("2", strings.get("1"));
    assertTrue(strings.containsKey("x"));
  }

  @Test
  void authorizationResultAcceptsOnlyY() {
    // Only the code "Y" counts as accepted payment.
    assertTrue(new AuthorizationResult("Y", "T1", "R1", "ok").processorAcceptedPayment());
    assertFalse(new AuthorizationResult("N", "T1", "R1", "declined").processorAcceptedPayment());
  }
}
