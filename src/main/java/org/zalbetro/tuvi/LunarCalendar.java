/*
 * Converts Gregorian dates to lunisolar dates {day, month, year, leap} for a time-zone offset in
 * hours. The astronomical routines give new-moon times and sun longitudes as fractional Julian
 * days. newMoonDay and sunLongitudeAtDay turn these into whole local day numbers. solarToLunar
 * finds the date's new moon, brackets it between two month-11 new moons and counts months, using
 * leapMonthOffset when the bracket holds 13 lunations.
 */
package org.zalbetro.tuvi;

public class LunarCalendar {

	public static int intFloor(double number) {
		return (int) Math.floor(number);
	}

	public static double newMoon(int k) {
		return computeNewMoon(k);
	}

	public static double computeNewMoon(int k) {
		double t = k / 1236.85;
		double t2 = t * t;
		double t3 = t2 * t;
		double dr = Math.PI / 180;
		double jd1 = 2415020.75933 + 29.53058868 * k + 0.0001178 * t2 - 0.000000155 * t3;
		jd1 = jd1 + 0.00033 * Math.sin((166.56 + 132.87 * t - 0.009173 * t2) * dr);
		double m = 359.2242 + 29.10535608 * k - 0.0000333 * t2 - 0.00000347 * t3;
		double mpr = 306.0253 + 385.81691806 * k + 0.0107306 * t2 + 0.00001236 * t3;
		double f = 21.2964 + 390.67050646 * k - 0.0016528 * t2 - 0.00000239 * t3;
		jd1 = jd1 + (0.1734 - 0.000393 * t) * Math.sin(m * dr) + 0.0021 * Math.sin(2 * dr * m)
				- 0.4068 * Math.sin(mpr * dr)
				+ 0.0161 * Math.sin(dr * 2 * mpr)
				- 0.0004 * Math.sin(dr * 3 * mpr)
				+ 0.0104 * Math.sin(dr * 2 * f)
				- 0.0051 * Math.sin(dr * (m + mpr))
				- 0.0074 * Math.sin(dr * (m - mpr))
				+ 0.0004 * Math.sin(dr * (2 * f + m))
				- 0.0004 * Math.sin(dr * (2 * f - m))
				- 0.0006 * Math.sin(dr * (2 * f + mpr))
				+ 0.0010 * Math.sin(dr * (2 * f - mpr))
				+ 0.0005 * Math.sin(dr * (2 * mpr + m));
		double deltat;
		if (t < -11) {
			deltat = 0.001 + 0.000839 * t + 0.0002261 * t2 - 0.00000845 * t3 - 0.000000081 * t * t3;
		} else {
			deltat = -0.000278 + 0.000265 * t + 0.000262 * t2;
		}
		return jd1 - deltat;
	}

	public static double getSunLongitude(double jdn) {
		return computeSunLongitude(jdn);
	}

	public static double computeSunLongitude(double jdn) {
		double t = (jdn - 2451545.0) / 36525; // Time in Julian centuries from
											  // 2000-01-01 12:00:00 GMT
		double t2 = t * t;
		double dr = Math.PI / 180; // degree to radian
		double m = 357.52910 + 35999.05030 * t - 0.0001559 * t2 - 0.00000048
				* t * t2; // mean anomaly, degree
		double l0 = 280.46645 + 36000.76983 * t + 0.0003032 * t2; // mean
																  // longitude,
																  // degree
		double dl = (1.914600 - 0.004817 * t - 0.000014 * t2) * Math.sin(dr * m);
		dl += (0.019993 - 0.000101 * t) * Math.sin(dr * 2 * m)
			+ 0.000290 * Math.sin(dr * 3 * m);
		double l = l0 + dl; // true longitude, degree
		// Normalize to (0, 360)
		return l - 360 * (intFloor(l / 360));
	}

	/** Convert solar date dd/mm/yyyy to the corresponding lunar date {day, month, year, leap} */
	public static int[] solarToLunar(int day, int month, int year, double timeZone) {
		// The lunation index comes from the day distance to a fixed epoch divided by the mean
		// lunation length. The next new moon is tried first, and the previous one is used if it
		// falls after the date, so dayNew is the local day the date's month begins.
		int dayNumber = toJulianDay(day, month, year);
		int dayNew = newMoonDay(intFloor((dayNumber - 2415021.076998695) / 29.530588853) + 1, timeZone);
		if (dayNew > dayNumber) {
			dayNew = newMoonDay(intFloor((dayNumber - 2415021.076998695) / 29.530588853), timeZone);
		}
		int monthStart = getWinterSolsticeNewMoon(year, timeZone);
		int monthEnd;
		// If the month begins on or before this year's month-11 new moon, the bracket runs from
		// last year's to this year's. Otherwise year is advanced and the bracket runs from this
		// year's to next year's.
		if (monthStart >= dayNew) {
			monthEnd = monthStart;
			monthStart = getWinterSolsticeNewMoon(year - 1, timeZone);
		} else {
			year++;
			monthEnd = getWinterSolsticeNewMoon(year, timeZone);
		}
		int resultDay = dayNumber - dayNew + 1;
		// Whole 29-day steps from the bracket start count months, so a11 = 0 gives month 11 and
		// a11 = 2 gives 13, which is wrapped below to 1.
		int a11 = intFloor((dayNew - monthStart) / 29);
		int resultMonth = a11 + 11;
		boolean leap = false;
		// Twelve lunations span about 354 days and thirteen about 384, so a bracket over 365 days
		// holds a leap month. Months from the leap onward are numbered one lower, and the leap
		// month itself is flagged.
		if (monthEnd - monthStart > 365) {
			int leapMonthOffset = leapMonthOffset(monthStart, timeZone);
			if (a11 >= leapMonthOffset) {
				resultMonth = a11 + 10;
				if (a11 == leapMonthOffset) {
					leap = true;
				}
			}
		}
		if (resultMonth > 12) {
			resultMonth = resultMonth - 12;
		}
		// Months 11 and 12 in the first four steps of the bracket belong to the lunar year before
		// year.
		int resultYear = resultMonth >= 11 && a11 < 4 ? year - 1 : year;
		return new int[] {resultDay, resultMonth, resultYear, leap ? 1 : 0};
	}

	public static int leapMonthOffset(int a11, double timeZone) {
		// Rounds to the nearest lunation because a11 is itself a new-moon day. Returns i - 1,
		// where k + i is the first new moon whose 30-degree sun sector equals that of the new moon
		// before it. If no match appears by i = 14, the result is 13.
		int k = intFloor((a11 - 2415021.076998695) / 29.530588853 + 0.5);
		int last = 0;
		int i = 1;
		int arc = intFloor(sunLongitudeAtDay(newMoonDay(k + i, timeZone), timeZone) / 30);
		do {
			last = arc;
			i++;
			arc = intFloor(sunLongitudeAtDay(newMoonDay(k + i, timeZone), timeZone) / 30);
		} while (arc != last && i < 14);
		return i - 1;
	}

	public static int getWinterSolsticeNewMoon(int year, double timeZone) {
		int lunar11 = toJulianDay(31, 12, year);
		int k = intFloor((lunar11 - 2415021.076998695) / 29.530588853);
		int d = newMoonDay(k, timeZone);
		int arc = intFloor(sunLongitudeAtDay(d, timeZone) / 30);
		if (arc >= 9) {
			d = newMoonDay(k - 1, timeZone);
		}
		return d;
	}

	public static int newMoonDay(int k, double timeZone) {
		// Adding 0.5 moves the noon-based Julian day to a midnight boundary, and timeZone / 24
		// shifts it to local time. sunLongitudeAtDay applies the inverse shift.
		return intFloor(newMoon(k) + 0.5 + timeZone / 24);
	}

	public static double sunLongitudeAtDay(int dayNumber, double timeZone) {
		return getSunLongitude(dayNumber - 0.5 - timeZone / 24);
	}

	public static int toJulianDay(int day, int month, int year) {
		// February and January count as months 11 and 12 of a year starting in March. Example:
		// 1/1/2000 gives y = 6799, m = 10 and 2451545. Results below 2299161 are redone without
		// the century corrections.
		int a = (14 - month) / 12;
		int y = year + 4800 - a;
		int m = month + 12 * a - 3;
		int jdn = day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
		if (jdn < 2299161) {
			jdn = day + (153 * m + 2) / 5 + 365 * y + y / 4 - 32083;
		}
		return jdn;
	}

	/** Convert a Julian day number to the solar date {day, month, year} */
	public static int[] fromJulianDay(int jdn) {
		// Inverse of toJulianDay. b counts Gregorian centuries and carry moves months 10 and 11 to
		// the next year. Example: 2451545 gives b = 67, c = 36465, d = 99, e = 306, m = 10, so
		// 1/1/2000.
		int b, c;
		if (jdn > 2299160) {
			int a = jdn + 32044;
			b = (4 * a + 3) / 146097;
			c = a - (146097 * b) / 4;
		} else {
			c = jdn + 32082;
			b = 0;
		}
		int d = (4 * c + 3) / 1461;
		int e = c - (d * 1461) / 4;
		int m = (5 * e + 2) / 153;
		int day = e - (153 * m + 2) / 5 + 1;
		int carry = m / 10;
		int month = m + 3 - 12 * carry;
		int year = b * 100 + d - 4800 + carry;
		return new int[] {day, month, year};
	}

}
