/*
 * Shared tables of Vietnamese display names, indexed by the ints other classes store, so their
 * order matters. stemNames starts at Canh so that year % 10 picks the year stem directly,
 * genderNames puts Nam at 1 to match Gender.isMale, and bureauNames runs from bureau number 2 to
 * 6, matching Bureau.getNumber.
 */
package org.zalbetro.tuvi.astro;

public class TuviLabels {

	public static int defaultOffset = 7;

	public static final String[] stemNames = new String[] {
		"Canh", "Tân", "Nhâm", "Quý", "Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ",
	};

	public static final String[] stemAbbreviations = new String[] {
			"C", "T", "N", "Q", "G", "Ấ", "B", "Đ", "M", "K",
	};

	public static final String[] branchNames = new String[] {
		"Tí",  "Sửu", "Dần", "Mão", "Thìn", "Tỵ",  "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi",
	};

	public static final String[] palaceNames = new String[] {
		"Mệnh",
		"Phụ mẫu",
		"Phúc đức",
		"Điền trạch",
		"Quan lôc",
		"Nô bộc",
		"Thiên di",
		"Tật ách",
		"Tài bạch",
		"Tử tức",
		"Phu/thê",
		"Huynh đệ",
	};

	public static final String[] genderNames = new String[] {
		"Nữ",
		"Nam",
	};

	public static final String[] bureauNames = new String[] {
		"Thủy nhị cục", // 2
		"Mộc tam cục", // 3
		"Kim tứ cục", // 4
		"Thổ ngũ cục", // 5
		"Hỏa lục cục", // 6
	};

	public static final String[] yinYangNames = new String[] {
		"âm", "dương"
	};

}
