package unnamed;

import java.util.Date;

// ================================================================
//  Class: DateUtil2
// ================================================================


public final class DateUtil2 {


    public static int getMonthNumber () {
        Date date = new Date ();
        String s = date.toString ();
        // Date.toString starts "EEE MMM dd ...", so characters 4 to 6 hold the English month
        // abbreviation.
        String month = s.substring (4, 7);
        int monthNumber = 0;
        
        // If no name matches, the loop ends at 12 and the result is 13.
        for (monthNumber = 0; monthNumber < 12; monthNumber ++)
            if (DateUtil.MONTH_NAMES [monthNumber].compareTo (month) == 0)
                break;
        return monthNumber + 1;
    }
}
