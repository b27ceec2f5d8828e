/*
 * Wraps a numeric gender code, where only 1 counts as male, and builds display labels from
 * TuviLabels.
 */
package org.zalbetro.tuvi.astro;

public class Gender {
	private int gender;

	public Gender(int gender) {
		this.gender = gender;
	}

	public String getGenderName() {
		return (isMale() ? TuviLabels.genderNames[1] : TuviLabels.genderNames[0]);
	}

	/**
	 * A negative direction picks "âm" and zero or above picks "dương", e.g. -1 for a male gives
	 * "âm Nam".
	 */
	public String formatWithYinYang(int intervalDirection) {
		String yinOrYang = ((intervalDirection < 0) ? TuviLabels.yinYangNames[0] : TuviLabels.yinYangNames[1]);
		return (yinOrYang + " " + this.getGenderName());
	}

	public int getGender() {
		return gender;
	}

	public boolean isMale() {
		return (gender == 1);
	}

	public boolean isFemale() {
		return !isMale();
	}
}
