/*
 * Holds an hour and minute, starting at 08:00, and formats them as zero-padded HH:MM text.
 */
package unnamed;

public final class TimeOfDay
{
	public int hour = 8;
	public int minute = 0;

	public final String toString()
	{
		StringBuffer sb = new StringBuffer();
		// Values under ten get a leading zero, so hour 8 and minute 5 give "08:05".
		if (hour < 10)
			sb.append("0");
		sb.append(hour);
		sb.append(':');
		if (minute < 10)
			sb.append(0);
		sb.append(minute);
		return sb.toString();
	}
}
