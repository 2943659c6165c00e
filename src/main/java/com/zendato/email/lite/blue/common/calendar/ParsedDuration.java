/*
 * A plain mutable holder: the reader sets sign and the counts directly, and toString writes them
 * back as a DURATION string.
 */
package com.zendato.email.lite.blue.common.calendar;

/**
 * The parts of a DURATION value; the caller fills them while it reads the value.
 */
public final class ParsedDuration {

	public int sign;
	public int weeks;
	public int days;
	public int hours;
	public int minutes;
	public int seconds;

	/**
	 * The value written back in DURATION form, e.g. "-P1DT2H30M".
	 */
	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		// Only a negative sign is written; 0 and positive both mean forward.
		if (this.sign < 0) {
			builder.append('-');
		}
		builder.append('P');
		if (this.weeks != 0) {
			builder.append(this.weeks).append('W');
		}
		if (this.days != 0) {
			builder.append(this.days).append('D');
		}
		// The T appears only with a nonzero time part, so an all-zero value gives just "P".
		if (this.hours != 0 || this.minutes != 0 || this.seconds != 0) {
			builder.append('T');
			if (this.hours != 0) {
				builder.append(this.hours).append('H');
			}
			if (this.minutes != 0) {
				builder.append(this.minutes).append('M');
			}
			if (this.seconds != 0) {
				builder.append(this.seconds).append('S');
			}
		}
		return builder.toString();
	}
}
