/*
 * Plain JUnit tests with no Robolectric. The two LunarCalendar classes must agree on every case,
 * and Julian day numbers must round-trip across the Gregorian switch. Rc4Cipher must keep its
 * state between calls, and AppUtils.removeDiacritics must produce distinct lookup keys.
 */
package org.zalbetro.tuvi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The rules the screens rest on: the lunar calendars, the asset cipher and the lookup keys. */
public class RulesTest {

    @Test
    public void bothLunarCalendarsNumberTheLeapMonthAndTheYearBoundary() {
        // 2020 has a leap fourth month, from 23/5 to 20/6; 1/1/2000 still belongs to lunar 1999.
        int[][] cases = {{23, 5, 2020, 1, 4, 2020, 1}, {21, 6, 2020, 1, 5, 2020, 0}, {22, 5, 2020, 30, 4, 2020, 0},
                {1, 1, 2000, 25, 11, 1999, 0}, {2, 2, 1984, 1, 1, 1984, 0}};
        // Each row holds the solar day, month and year, then the lunar day, month and year and a
        // leap flag of 1 or 0. Both calendars get the same 7.0 argument.
        for (int[] c : cases) {
            int[] lunar = {c[3], c[4], c[5], c[6]};
            assertArrayEquals(lunar, LunarCalendar.solarToLunar(c[0], c[1], c[2], 7.0));
            assertArrayEquals(lunar, org.zalbetro.tuvi.astro.LunarCalendar.solarToLunar(c[0], c[1], c[2], 7.0));
        }
    }

    @Test
    public void julianDaysSwitchToTheJulianCalendarBefore1582AndRoundTrip() {
        assertEquals(2451545, LunarCalendar.toJulianDay(1, 1, 2000));
        // 4 and 15 October 1582 are consecutive days, so the ten dates between them do not exist.
        assertEquals(LunarCalendar.toJulianDay(4, 10, 1582) + 1, LunarCalendar.toJulianDay(15, 10, 1582));
        // Dates on both sides of the switch, a negative year and a leap day must all come back
        // unchanged.
        for (int[] date : new int[][]{{4, 10, 1582}, {15, 10, 1582}, {1, 3, -4000}, {29, 2, 2024}}) {
            assertArrayEquals(date, LunarCalendar.fromJulianDay(LunarCalendar.toJulianDay(date[0], date[1], date[2])));
        }
    }

    @Test
    public void rc4KeepsOneKeystreamAcrossCallsAndRefusesAnEmptyKey() {
        byte[] expected = {(byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40, (byte) 0xAF, 0x0A, (byte) 0xD3};
        assertArrayEquals(expected, new Rc4Cipher("Key".getBytes(StandardCharsets.US_ASCII)).crypt("Plaintext".getBytes(StandardCharsets.US_ASCII)));
        Rc4Cipher split = new Rc4Cipher("Key".getBytes(StandardCharsets.US_ASCII));
        // Splitting the input over two calls on one cipher must continue the keystream, so the
        // joined output equals the single-call result.
        byte[] head = split.crypt("Plain".getBytes(StandardCharsets.US_ASCII));
        byte[] tail = split.crypt("text".getBytes(StandardCharsets.US_ASCII));
        assertArrayEquals(expected, new byte[]{head[0], head[1], head[2], head[3], head[4], tail[0], tail[1], tail[2], tail[3]});
        // An empty key fails at construction with NullPointerException.
        assertThrows(NullPointerException.class, () -> new Rc4Cipher(new byte[0]));
        // The app's asset key must be 16 bytes long.
        assertEquals(16, Config.rc4Key.length);
    }

    @Test
    public void lookupKeysDropDiacriticsAndKeepTiApartFromTy() {
        // Đ becomes D and the tone marks are dropped.
        assertEquals("Dinh Ty", AppUtils.removeDiacritics("Đinh Tỵ"));
        assertEquals("ti", AppUtils.removeDiacritics("Tí".toLowerCase()));
        // The lower-case spellings tí and tỵ must stay different keys after stripping.
        assertNotEquals(AppUtils.removeDiacritics("tí"), AppUtils.removeDiacritics("tỵ"));
    }
}
