/*
 * Builds the option lists a payment form offers for card expiry dates and card types, once, when
 * the single shared instance is created at class load. Each getter locks its Vector, copies the
 * entries into a new OptionValue array and returns it. Callers can reorder or replace the array's
 * slots without affecting the shared Vector, but the OptionValue objects inside are the same ones
 * held by the list.
 */
package edu.rit.webapps.bean;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

public class CreditCardListUtil {

	private Vector monthList = null;
	private Vector dayList = null;
	private Vector yearList = null;
	private Vector studentCreditCardList = null;
	private Vector kodakCreditCardList = null;
	/**
	 * Created eagerly, so the private constructor runs once and every list is filled before
	 * getInstance can return.
	 */
	private static final CreditCardListUtil instance = new CreditCardListUtil();

	private CreditCardListUtil() {
		String item = null;
		OptionValue optionValue = null;

		dayList = new Vector();
		// Days run 01 to 31 for every month; numbers up to 9 get a leading zero, so 7 becomes
		// "07", and each OptionValue uses that same string for both arguments.
		for (int x = 1; x <= 31; x++) {
			item = null;
			if (x <= 9) {
				item = "0" + String.valueOf(x);
			} else {
				item = String.valueOf(x);
			}
			optionValue = new OptionValue(item,item);
			dayList.add(optionValue);
		}

		monthList = new Vector();
		for (int x = 1; x <= 12; x++) {
			item = null;
			if (x <= 9) {
				item = "0" + String.valueOf(x);
			} else {
				item = String.valueOf(x);
			}
			optionValue = new OptionValue(item,item);
			monthList.add(optionValue);
		}

		yearList = new Vector();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Eleven entries from the year read at load time through ten years later; the list is
		// never rebuilt afterwards.
		for (int x = year; x <= year + 10; x++) {
			optionValue = new OptionValue(String.valueOf(x),String.valueOf(x));
			yearList.add(optionValue);
		}

		// MasterCard and Visa are the same OptionValue objects in both card lists; only the second
		// list gets AmericanExpress, giving it three entries against two.
		studentCreditCardList = new Vector();
		kodakCreditCardList = new Vector();
		optionValue = new OptionValue("MasterCard","MasterCard");
		studentCreditCardList.add(optionValue);
		kodakCreditCardList.add(optionValue);

		optionValue = new OptionValue("Visa","Visa");
		studentCreditCardList.add(optionValue);
		kodakCreditCardList.add(optionValue);

		optionValue = new OptionValue("AmericanExpress","AmericanExpress");
		kodakCreditCardList.add(optionValue);
	}

	public static CreditCardListUtil getInstance() {
		return instance;
	}

	public OptionValue[] getYearList() {
		OptionValue[] results = null;
		Enumeration list = null;
		// Sizing the array and enumerating under one lock keeps the count and the copied elements
		// consistent for any other code that locks the same Vector.
		synchronized (yearList) {
			results = new OptionValue[yearList.size()];
			list = yearList.elements();
			// n advances only in the body, filling slots 0 to size-1 in the Vector's order.
			for (int n = 0; list.hasMoreElements();) {
				results[n++] = (OptionValue) list.nextElement();
			}
		}
		return results;
	}

	public OptionValue[] getDayList() {
		OptionValue[] results = null;
		Enumeration list = null;
		synchronized (dayList) {
			results = new OptionValue[dayList.size()];
			list = dayList.elements();
			for (int n = 0; list.hasMoreElements();) {
				results[n++] = (OptionValue) list.nextElement();
			}
		}
		return results;
	}

	public OptionValue[] getMonthList() {
		OptionValue[] results = null;
		Enumeration list = null;
		synchronized (monthList) {
			results = new OptionValue[monthList.size()];
			list = monthList.elements();
			for (int n = 0; list.hasMoreElements();) {
				results[n++] = (OptionValue) list.nextElement();
			}
		}
		return results;
	}

	public OptionValue[] getStudentCreditCardList() {
		OptionValue[] results = null;
		Enumeration list = null;
		synchronized (monthList) {
			results = new OptionValue[studentCreditCardList.size()];
			list = studentCreditCardList.elements();
			for (int n = 0; list.hasMoreElements();) {
				results[n++] = (OptionValue) list.nextElement();
			}
		}
		return results;
	}

	public OptionValue[] getKodakCreditCardList() {
		OptionValue[] results = null;
		Enumeration list = null;
		synchronized (monthList) {
			results = new OptionValue[kodakCreditCardList.size()];
			list = kodakCreditCardList.elements();
			for (int n = 0; list.hasMoreElements();) {
				results[n++] = (OptionValue) list.nextElement();
			}
		}
		return results;
	}
}
