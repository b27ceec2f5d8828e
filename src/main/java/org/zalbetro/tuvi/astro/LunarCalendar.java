/*
 * Static, stateless conversions from Gregorian dates to lunar dates and to stem and branch
 * indices. solarToLunar turns the date into a day number with jdFromDate and finds the new-moon
 * day that starts its month through getLunationStartDay and computeNewMoonTime. It then counts
 * months from the month holding the winter solstice, which getWinterSolsticeNewMoon finds and
 * getLeapMonthOffset checks for a leap month, both reading solar longitude through
 * getSunLongitudeAt. The time zone, in hours, decides which local day a new moon falls on. The
 * remaining methods derive year, month, day and hour stems and branches with modular arithmetic.
 */
package org.zalbetro.tuvi.astro;

import org.zalbetro.tuvi.util.ArrayUtils;

/*
 * Vietnamese lunar calendar computations based on Julian day numbers.
 */

public class LunarCalendar {

    // Convert day, month, year, and timezone to the lunar date: {day, month, year, leap flag}

    public static int[] solarToLunar(int dd, int mm, int yy, double timeZone) {

        // The lunation count is the day number divided by the mean synodic month; the next
        // lunation's start is tried first and replaced by the current one if it begins after the
        // date, so monthStart is the new-moon day on or before the date.
        int dayNumber = LunarCalendar.jdFromDate(dd, mm, yy);
        int monthStart = LunarCalendar.getLunationStartDay( LunarCalendar.floorToInt( (dayNumber - 2415021.076998695) / 29.530588853 ) + 1, timeZone);
        int monthNumber;

        if (monthStart > dayNumber)
            monthStart = LunarCalendar.getLunationStartDay( LunarCalendar.floorToInt((dayNumber - 2415021.076998695) / 29.530588853), timeZone);

        // Brackets the date between two month-11 starts (the lunar month holding the winter
        // solstice); if this year's is not before monthStart the previous year's is used,
        // otherwise the date lies past it and the lunar year becomes yy + 1.
        int monthOfLastWinterSolstice = LunarCalendar.getWinterSolsticeNewMoon(yy, timeZone);
        int monthOfNextWinterSolstice;
        if (monthOfLastWinterSolstice >= monthStart) {
            monthOfNextWinterSolstice = monthOfLastWinterSolstice;
            monthOfLastWinterSolstice = LunarCalendar.getWinterSolsticeNewMoon(yy - 1, timeZone);
        } else {
            yy++;
            monthOfNextWinterSolstice = LunarCalendar.getWinterSolsticeNewMoon(yy, timeZone);
        }
        int leap = 0;

        dayNumber = dayNumber - monthStart + 1;
        // Whole months since the last month 11; int division by 29 suffices because lunations last
        // 29 or 30 days. A difference of 0 gives month 11, 1 gives 12, and 2 gives 13, which wraps
        // to 1.
        int rawMonthDiff = floorToInt( ( monthStart - monthOfLastWinterSolstice ) / 29 );

        monthNumber = rawMonthDiff + 11;
        if (monthOfNextWinterSolstice - monthOfLastWinterSolstice > 365) { // Lunar year has 13 months
            // From the leap month on, each month number is one lower, and the leap month itself
            // repeats the number of the month before it and is flagged.
            int monthOfLeap = LunarCalendar.getLeapMonthOffset(monthOfLastWinterSolstice, timeZone);
            if (rawMonthDiff >= monthOfLeap) {
                monthNumber = rawMonthDiff + 10;
                if (rawMonthDiff == monthOfLeap) {
                    leap = 1;
                }
            }
        }
        if (monthNumber > 12) {
            monthNumber -= 12;
        }
        // Months 11 and 12 reached within four months of the last month 11 belong to the lunar
        // year before yy.
        if (monthNumber >= 11 && rawMonthDiff < 4) {
            --yy;
        }
        int[] ary = new int[4];

        ary[0] = dayNumber;
        ary[1] = monthNumber;
        ary[2] = yy;
        ary[3] = leap;

        return ary;
    }

    // Offset of the leap month: first lunation whose solar term repeats the previous one
    public static int getLeapMonthOffset(int winterSolsticeMonth, double timeZone) {
        // Starting from month 11's lunation, compares the 30-degree solar sector at the start of
        // each following month with the one before; the first repeat marks the leap month. If no
        // repeat appears, the loop ends at offset 14 and returns 13.
        int offset = 1;
        int lunation = floorToInt( (winterSolsticeMonth - 2415021.076998695) / 29.530588853 + 0.5 );
        int previousSector = LunarCalendar.floorToInt( LunarCalendar.getSunLongitudeAt( LunarCalendar.getLunationStartDay(lunation + 1, timeZone), timeZone ) / 30 );
        while (true) {
            offset += 1;
            int nextSector = LunarCalendar.floorToInt( LunarCalendar.getSunLongitudeAt( LunarCalendar.getLunationStartDay(lunation + offset, timeZone), timeZone ) / 30 );
            if (nextSector == previousSector || offset >= 14) {
                return offset - 1;
            }
            previousSector = nextSector;
        }
    }

    /**
     * Day stems cycle every ten days with the day number; the 0–9 result is passed to Stem by
     * getHourStem.
     */
    public static int getDayStem(int dd, int mm, int yy) {
        return (LunarCalendar.jdFromDate(dd, mm, yy) + 3) % 10;
    }

    public static int getDayBranch(int dd, int mm, int yy) {
        return (LunarCalendar.jdFromDate(dd, mm, yy) + 1) % 12;
    }

    /**
     * Maps a day stem name to the stem that starts that day's hours, since the two stems in each
     * row share a start. Returns an empty string when s matches no listed name.
     */
    public static String getFiveTigerStem(String s) {
        String[][] arr = new String[5][];
        arr[0] = new String[] { "giap", "ky" }; // Giáp
        arr[1] = new String[] { "at", "canh" }; // Ất
        arr[2] = new String[] { "binh", "tan" }; // Bính
        arr[3] = new String[] { "dinh", "nham" }; // Đinh
        arr[4] = new String[] { "mau", "quy" }; // Mậu
        String[] newArr = { "giap", "binh", "mau", "canh", "nham" };
        for (int i = 0; i < 5; i++) {
            if (ArrayUtils.contains(arr[i], s))
                return newArr[i];
        }
        return "";
    }

    public static int getHourStem(int hour, int dd, int mm, int yy) {
        // Builds the day stem, looks up its starting stem by name, then advances that stem by the
        // hour's branch index.
        Stem stem = new Stem( getFiveTigerStem( new Stem( LunarCalendar.getDayStem(dd, mm, yy) ).getStemName() ) );
        stem.advance( LunarCalendar.getHourBranch(hour) );
        return stem.getStemIndex();
    }

    /**
     * Each branch covers two clock hours: hours 23 and 0 give 0, hours 1 and 2 give 1, and hour 22
     * gives 11.
     */
    public static int getHourBranch(int hour) {
        return ( (hour + 1) / 2 ) % 12;
    }

    public static int getWinterSolsticeNewMoon(int yy, double timeZone) {
        // Takes the lunation near 31 December; if the sun is already at or past 270 degrees
        // (sector 9 or more) at its start, the solstice fell before it, so the previous lunation's
        // start is used.
        int lunation = LunarCalendar.floorToInt( ( LunarCalendar.jdFromDate(31, 12, yy) - 2415021.076998695 ) / 29.530588853 );
        int monthStart = LunarCalendar.getLunationStartDay(lunation, timeZone);
        if ( LunarCalendar.floorToInt( LunarCalendar.getSunLongitudeAt(monthStart, timeZone)/30 ) >= 9) {
            monthStart = LunarCalendar.getLunationStartDay(lunation - 1, timeZone);
        }
        return monthStart;
    }

    public static int getMonthStem(int month, int yy) {
        // The year stem decides month 1's stem; e.g. 2024 gives 4 (Giáp), so month 1 starts at 6
        // (Bính), and month 3 gives (16 + 2) % 10 = 8 (Mậu).
        int firstMonthStem = 0;
        switch ( getStemIndex(yy) )
        {
        case 0: // canh
        case 5: // ất
            firstMonthStem = 8; // mậu
            break;
        case 1: // tân
        case 6: // bính
            firstMonthStem = 0; // canh
            break;
        case 2: // nhâm
        case 7: // đinh
            firstMonthStem = 2; // nhâm
            break;
        case 3:  // quý
        case 8:  // mậu
            firstMonthStem = 4; // giáp
            break;
        case 4: // giáp
        case 9: // kỷ
            firstMonthStem = 6; // bính
            break;
        default:
            firstMonthStem = -1;
        }
        // Adding 10 keeps the sum non-negative, including for the default of -1.
        firstMonthStem += 10;
        return ( firstMonthStem + month - 1 ) % 10;
    }

    public static int nextBranchIndex(int branchIndex) {
        // Returns the following branch with wraparound, e.g. 11 gives 0.
        return (branchIndex + 2 - 1) % 12;
    }

    public static int getStemIndex(int year) {
        // Matches the order of TuviLabels.stemNames, which starts at Canh: 2024 gives 4, Giáp.
        return year % 10;
    }

    public static int getBranchIndex(int year) {
        // 2024 gives (8 + 2024) % 12 = 4, which is Thìn in TuviLabels.branchNames.
        return ( 8 + year ) % 12;
    }

    public static int floorToInt(double d) {
        return (int) Math.floor(d);
    }

    public static double getNewMoonTime(int lunation) {
        return computeNewMoonTime(lunation);
    }

    public static double computeNewMoonTime(int lunation) {

        double newMoonTime;

        // Returns a fractional Julian date built from a linear term, polynomial terms in T and
        // periodic sine terms, using the angles Mi, Mm and F in degrees.
        double T = lunation;
        T /= 1236.85;

        newMoonTime = 29.53058868 * lunation + 2415020.75933;

        newMoonTime += 0.0001178 * T * T;
        newMoonTime -= 0.000000155 * T * T * T;
        newMoonTime += 0.00033 * Math.sin( (166.56 + 132.87 * T - 0.009173 * T * T) * Math.PI / 180);

        double Mi = 359.2242;
        Mi += 29.10535608 * lunation;
        Mi -= 0.0000333 * T * T;
        Mi -= 0.00000347 * T * T * T;

        double Mm = 306.0253;
        Mm += 385.81691806 * lunation;
        Mm += 0.0107306 * T * T;
        Mm += 0.00001236 * T * T * T;

        double F = 21.2964;
        F += 390.67050646 * lunation;
        F -= 0.0016528 * T * T;
        F -= 0.00000239 * T * T * T;

        // Subtracts a time-correction polynomial, using a different one for T below -11.
        if (T < -11)
            newMoonTime -= (0.001 + 0.000839 * T + 0.0002261 * T * T - 0.00000845 * T * T * T - 0.000000081 * T * T * T * T);
        else
            newMoonTime -= (-0.000278 + 0.000265 * T + 0.000262 * T * T);

        // C sums the periodic corrections; each angle is in degrees and is converted with Math.PI
        // / 180 inside its sine.
        double C = (0.1734 - 0.000393 * T) * Math.sin(Math.PI / 180 * Mi) + 0.0021 * Math.sin(2 * Math.PI / 180 * Mi);
        C = C - 0.4068 * Math.sin(Math.PI / 180 * Mm) + 0.0161 * Math.sin(2 * Math.PI / 180 * Mm);
        C = C - 0.0004 * Math.sin(3 * Math.PI / 180 * Mm);
        C = C + 0.0104 * Math.sin(2 * Math.PI / 180 * F) - 0.0051 * Math.sin(Math.PI / 180 * (Mi + Mm));
        C = C - 0.0074 * Math.sin(Math.PI / 180 * (Mi - Mm)) + 0.0004 * Math.sin(Math.PI / 180 * (2 * F + Mi));
        C = C - 0.0004 * Math.sin(Math.PI / 180 * (2 * F - Mi)) - 0.0006 * Math.sin(Math.PI / 180 * (2 * F + Mm));
        C = C + 0.0010 * Math.sin(Math.PI / 180 * (2 * F - Mm)) + 0.0005 * Math.sin(Math.PI / 180 * (2 * Mm + Mi));

        newMoonTime += C;

        return newMoonTime;

    }

    public static int getLunationStartDay(int lunation, double timeZone) {
        // Shifts the Julian date into the zone (hours / 24) and adds 0.5 before flooring because
        // Julian dates begin at noon; zone 7 adds about 0.29 day.
        return floorToInt(0.5 + LunarCalendar.getNewMoonTime(lunation) + timeZone / 24);
    }

    public static double getSunLongitude(double jdn) {
        return computeSunLongitude(jdn);
    }

    public static double computeSunLongitude(double jdn) {

        // T counts Julian centuries from 2451545.0. The result stays in degrees within [0, 360),
        // which is why callers divide it by 30 to get one of twelve sectors.
        double T = jdn;

        T -= 2451545.0;
        T /= 36525;

        double T2 = T * T;

        double dr = Math.PI / 180;

        double M = 357.52910 + 35999.05030 * T - 0.0001559 * T2 - 0.00000048 * T * T2;
        double L0 = 280.46645 + 36000.76983 * T + 0.0003032 * T2;
        double DL = (1.914600 - 0.004817 * T - 0.000014 * T2) * Math.sin(dr * M);
        DL += (0.019993 - 0.000101 * T) * Math.sin(dr * 2 * M) + 0.000290 * Math.sin(dr * 3 * M);

        L0 += DL;

        double sunLong = L0 - LunarCalendar.floorToInt(L0 / 360) * 360; // phần dư của 360 độ

        return sunLong;

    }

    public static double getSunLongitudeAt(int dayNumber, double timeZone) {
        // Subtracting 0.5 and the zone offset gives the Julian date of local midnight at the start
        // of that day.
        return LunarCalendar.getSunLongitude(dayNumber - .5 - timeZone / 24);
    }

    public static int jdFromDate(int dd, int mm, int yy)
    {
        // January and February count as months 13 and 14 of the year before, so the leap day comes
        // last: mm = 1 gives a = 1 and m = 10, while mm = 3 gives a = 0 and m = 0. Every division
        // here is int division.
        int a = floorToInt( (14 - mm) / 12);
        int y = floorToInt( (yy + 4800 - a) );
        int m = (mm + 12 * a - 3);

        int jd = dd + floorToInt( (153 * m + 2) / 5 ) + 365 * y + floorToInt( y / 4 ) - floorToInt( y / 100 ) + floorToInt( y / 400 ) - 32045;

        // Julian calendar before the Gregorian reform
        if (jd < 2299161)
            jd = dd + floorToInt( (153 * m + 2) / 5 ) + 365 * y + floorToInt( y / 4 ) - 32083;
        return jd;
    }

}
