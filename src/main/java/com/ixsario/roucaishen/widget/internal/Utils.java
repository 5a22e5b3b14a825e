package com.ixsario.roucaishen.widget.internal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * The app's static text helpers.
 */
public class Utils {
	/** True when s has text (not null and not ""). */
	public static boolean hasText(String s) {
		return s != null && s.length() > 0;
	}

	/** The number in s, or 0 when s is no number (a lone "." for example). */
	public static double toDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The amount with two decimals and a '.' point (the text is also sent to the server). */
	public static String setTwocount(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	/** An 11-digit mainland mobile number starting with 1. */
	public static boolean isValidPhoneNum(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void systemMessage(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	/** 16 to 19 digits passing the Luhn check. */
	public static boolean isValidBankCard(String card) {
		if (card == null || !card.matches("\\d{16,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = card.length() - 1, n = 0; i >= 0; i--, n++) {
			int d = card.charAt(i) - '0';
			if (n % 2 == 1) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
		}
		return sum % 10 == 0;
	}

	/** The card as shown to the user: the first and last four digits, the rest masked. */
	public static String bankCard(String card) {
		if (card.length() < 8) {
			return card;
		}
		return card.substring(0, 4) + " **** **** " + card.substring(card.length() - 4);
	}

	/** True when the date ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") has been reached; false for text that is no date. */
	public static boolean dateCompare(String date) {
		if (date == null) {
			return false;
		}
		for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" }) {
			try {
				Date d = new SimpleDateFormat(pattern, Locale.US).parse(date.trim());
				return !new Date().before(d);
			} catch (ParseException e) {
				// try the next form
			}
		}
		return false;
	}
}
