/*
 * Names two schedule kinds, Interval and Pulse, with codes 0 and 1. fromString matches the exact,
 * case-sensitive name and returns null for any other text; a null key throws NullPointerException.
 */
package com.dortedex.lib.vapix3.event.autogen;

public class SoapEnums {

	public enum ScheduledType
	{
		Interval(0),
		Pulse(1);

		private int code;

		private ScheduledType(int code)
		{
			this.code = code;
		}

		public int getCode()
		{
			return this.code;
		}

		static public ScheduledType fromString(String key) {
			if (key.equals("Interval")) {
				return ScheduledType.Interval;
		    }
			if (key.equals("Pulse")) {
				return ScheduledType.Pulse;
		    }
			return null;
		  }
	}
}
