package unnamed;

import java.util.Date;

/**
 * Date as year, month and day, with no range checks.
 */
public final class DateStamp {
   public int year;
   public int month;
   public int day;

   /**
    * Reads today's Gregorian date from Date.toString() and the month from DateUtil, then stores
    * the DateUtil.gregorianToPersian result.
    */
   public DateStamp() {
      // year is the last four characters of Date.toString(), day is characters 8-9
      String now = (new Date()).toString();
      DateStamp date = DateUtil.gregorianToPersian(new DateStamp(Integer.valueOf(
         now.substring(now.length() - 4)).intValue(), DateUtil.getMonthNumber(), Integer.valueOf((new Date()).toString().substring(8, 10)).intValue()));
      this.year = date.year;
      this.month = date.month;
      this.day = date.day;
   }

   public DateStamp(int year, int month, int day) {
      this.year = year;
      this.month = month;
      this.day = day;
   }

   /**
    * Formats as dd/mm/year, e.g. 5/3/1390 becomes 05/03/1390; the year gets no padding.
    */
   public final String toString() {
      StringBuffer buffer = new StringBuffer();
      if (this.day < 10) {
         buffer.append("0");
      }

      buffer.append(this.day + "/");
      if (this.month < 10) {
         buffer.append(0);
      }

      buffer.append(this.month + "/");
      buffer.append(this.year);
      return buffer.toString();
   }
}
