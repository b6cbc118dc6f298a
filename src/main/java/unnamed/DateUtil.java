/*
 * Converts Gregorian dates to the Persian calendar by counting days from a fixed base year, and
 * finds the current month by parsing the platform's date text.
 */
package unnamed;

import java.util.Date;

public final class DateUtil {
    private static byte[] persianDaysInMonth =
            new byte[]{31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};

    /**
     * Example: 2000-03-21 counts 146177 days, so pDayNo is 146098, which is 12 cycles with 1462
     * left; pYear is 979+396+4 = 1379 with 1 day left, giving 1379/1/2.
     */
    public static DateStamp gregorianToPersian(DateStamp d) {
        int gYear = d.year - 1600;
        int gMonth = d.month - 1;
        int gDay = d.day - 1;
        // Counts the days before January 1 of that year using the Gregorian leap rule.
        int gDayNo = 365 * gYear + (gYear + 3) / 4
                - (gYear + 99) / 100 + (gYear + 399) / 400;
        for (int i = 0; i < gMonth; ++i)
            gDayNo += daysInMonth[i];
        // February 29 lies before the date only when the month is March or later.
        if (gMonth > 1
                && ((gYear % 4 == 0 && gYear % 100 != 0) || (gYear % 400 == 0)))
            gDayNo += 1;
        gDayNo += gDay;
        int pDayNo = gDayNo - 79;

        // 12053 is 33 years of 365 days plus 8 extra days, matching the 33 years added per cycle.
        int cycleCount = pDayNo / 12053;
        pDayNo %= 12053;

        int pYear = 979 + 33 * cycleCount + 4 * (pDayNo / 1461);
        pDayNo %= 1461;

        // In a 4-year block the first year has 366 days, and the years after it have 365.
        if (pDayNo >= 366) {
            pYear += (pDayNo - 1) / 365;
            pDayNo = (pDayNo - 1) % 365;
        }

        int i = 0;
        // Month lengths are subtracted until the remainder fits, and the cap of 11 keeps any
        // overflow in the last month.
        while (i < 11 && pDayNo >= persianDaysInMonth[i])
            pDayNo -= persianDaysInMonth[i++];
        int pMonth = i + 1;
        int pDay = pDayNo + 1;
        return new DateStamp(pYear, pMonth, pDay);
    }

    private static byte[] daysInMonth =
            new byte[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public static final String[] MONTH_NAMES =
            new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun",
                    "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    static {
        String[] dayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        short[][] firstEncodedTable = {{67, 136, 126, 69}, {111, 86, 126}, {127, 161, 48, 96, -2, 165, 71, 164, 61, 73},
                {127, 161, 48, 96, -2, 165, 71, 148, 164, 63, 50}, {145, 66, 164, 131, 51, -2, 165, 71, 164, 61, 73},
                {145, 66, 164, 131, 51, -2, 165, 71, 148, 164, 63, 50}, {127, 145, 162}, {115, 94, 160, 164, 65},
                {127, 67, 106, 164, 65}, {115, 60, 165, 73}, {129, 51, -2, 165, 71, 82, 94, 130, 57},
                {129, 51, -2, 165, 71, 136, 144, 56}};
        short[][] secondEncodedTable = {{87, 126, 61, 127, 131, 49, 64}, {165, 127, 131, 49, 160, 54, 114, 154},
                {133, 126, 131, 165, 131}, {153, 48, 126}, {67, 126, 131, 165, 131}, {115, 54, 126, 49, 60, 127},
                {67, 54, 126}, {171, 161, 164, 65}, {171, 129, 127}, {131, 51}, {161, 54, 66, 64},
                {165, 119, 86, 62, 130}};
        short[][] thirdEncodedTable = {{115, 62, 160, 56}, {49, 78, 114, 62, 160, 56}, {131, 61, 115, 62, 160, 56},
                {119, 56, -2, 115, 62, 160, 56}, {141, 54, 164, 127, 115, 62, 160, 56},
                {157, 62, 144, 114, 62, 160, 56}, {145, 66, 94, 56}};
    }

    public static int getMonthNumber () {
        Date date = new Date ();
        String s = date.toString ();
        // Date.toString starts with a 3-letter day and a space, so characters 4 to 6 hold the
        // month abbreviation.
        String month = s.substring (4, 7);
        int monthNumber = 0;
        
        // If no name matches, the loop ends at 12 and 13 is returned.
        for (monthNumber = 0; monthNumber < 12; monthNumber ++)
            if (DateUtil.MONTH_NAMES [monthNumber].compareTo (month) == 0)
                break;
        return monthNumber + 1;
    }
}
