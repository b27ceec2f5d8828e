/*
 * Looks up fixed tables for a chart: a year star picked from one of two nine-name lists by gender,
 * major and minor group names for a branch index, and a one-letter symbol for a named star at a
 * branch. The group and year lookups are static. The symbol lookup needs an instance, whose
 * starName is fixed at construction and chooses which per-star table getStarSymbol calls. Every
 * branch table expects an index from 0 to 11. Each per-star table returns one of V, H, M, Đ or B,
 * and every branch table returns null outside that range.
 */
package org.zalbetro.tuvi.astro;

public class StarTable {

    /**
     * Set only by the constructor; getStarSymbol switches on it, so only its fourteen listed names
     * yield a symbol.
     */
    private String starName;

    /**
     * Both lists hold the same nine names, and at every index they differ, so the same year number
     * gives a different star for each gender.
     */
    private static final String[] yangStarNames = { "La Hầu", "Thổ Tú", "Thủy Diệu", "Thái Bạch", "Thái Dương", "Vân Hớn", "Kế Đô", "Thái Âm", "Mộc Đức" };
    private static final String[] yinStarNames = { "Kế Đô", "Vân Hớn", "Mộc Đức", "Thái Âm", "Thổ Tú", "La Hầu", "Thái Dương", "Thái Bạch", "Thủy Diệu" };

    public StarTable(String starName) {
        this.starName = starName;
    }

    /**
     * Subtracting one makes counting start at 1: year numbers 1 and 10 both give index 0, so "La
     * Hầu" for a male and "Kế Đô" otherwise. The number must be at least 1, because Java's % keeps
     * the sign and 0 would give index -1 and an ArrayIndexOutOfBoundsException.
     */
    public static String getStarNameByYear(int yearNominalNumber, Gender gender) {
        if (gender.isMale())
            return yangStarNames[(yearNominalNumber-1) % 9];
        else
            return yinStarNames[(yearNominalNumber-1) % 9];
    }

    /**
     * Indexes i and 12 - i share a name (2 and 10 both give "Lộc Tồn"), leaving 0 and 6 unpaired.
     */
    public static String getMajorStarGroup(int branchIndex) {
        switch (branchIndex) {
        case 0:
            return "Tham Lang";
        case 1:
        case 11:
            return "Cự Môn";
        case 2:
        case 10:
            return "Lộc Tồn";
        case 3:
        case 9:
            return "Văn Khúc";
        case 4:
        case 8:
            return "Liêm Trinh";
        case 5:
        case 7:
            return "Vũ Khúc";
        case 6:
            return "Phá Quân";
        default:
            return null;
        }
    }

    /**
     * Here the pairing is i and i + 6 instead (3 and 9 give "Thiên Đồng"), except that 0 and 6
     * differ.
     */
    public static String getMinorStarGroup(int branchIndex) {
        switch (branchIndex) {
        case 0:
            return "Linh Tinh";
        case 1:
        case 7:
            return "Thiên Tướng";
        case 2:
        case 8:
            return "Thiên Lương";
        case 3:
        case 9:
            return "Thiên Đồng";
        case 4:
        case 10:
            return "Văn Xương";
        case 5:
        case 11:
            return "Thiên Cơ";
        case 6:
            return "Hỏa Tinh";
        default:
            return null;
        }
    }

    /**
     * For example, "Tử Vi" with branch 4 returns "V". Names must match exactly, diacritics
     * included. A null starName throws NullPointerException, as Java's string switch does.
     */
    public String getStarSymbol(int branchIndex) {
        switch (starName) {
        case "Thiên Phủ":
            return getThienPhuSymbol(branchIndex);
        case "Thái Âm":
            return getThaiAmSymbol(branchIndex);
        case "Tham Lang":
            return getThamLangSymbol(branchIndex);
        case "Thiên Đồng":
            return getThienDongSymbol(branchIndex);
        case "Cự Môn":
            return getCuMonSymbol(branchIndex);
        case "Vũ Khúc":
            return getZalbeTroSymbol(branchIndex);
        case "Thiên Tướng":
            return getThienTuongSymbol(branchIndex);
        case "Liêm Trinh":
            return getLiemTrinhSymbol(branchIndex);
        case "Thái Dương":
            return getThaiDuongSymbol(branchIndex);
        case "Thiên Lương":
            return getThienLuongSymbol(branchIndex);
        case "Thất Sát":
            return getThatSatSymbol(branchIndex);
        case "Thiên Cơ":
            return getThienCoSymbol(branchIndex);
        case "Phá Quân":
            return getPhaQuanSymbol(branchIndex);
        case "Tử Vi":
            return getTuViSymbol(branchIndex);
        default:
            return null;
        }
    }

    /**
     * Not periodic: 2 gives "V" but 8 gives "Đ".
     */
    public String getCuMonSymbol(int branchIndex) {
        switch (branchIndex) {
        case 0:
        case 2:
        case 6:
            return "V";
        case 1:
        case 4:
        case 5:
        case 7:
        case 10:
            return "H";
        case 3:
        case 9:
            return "M";
        case 8:
        case 11:
            return "Đ";
        default:
            return null;
        }
    }

    /**
     * Repeats every six branches; 4 and 10 both give "M".
     */
    public String getLiemTrinhSymbol(int branchIndex) {
        switch (branchIndex) {
        case 0:
        case 2:
        case 6:
        case 8:
            return "V";
        case 1:
        case 7:
            return "Đ";
        case 3:
        case 5:
        case 9:
        case 11:
            return "H";
        case 4:
        case 10:
            return "M";
        default:
            return null;
        }
    }

    /**
     * Repeats every six branches; 4 and 10 give "Đ".
     */
    public String getPhaQuanSymbol(int branchIndex) {
        switch (branchIndex) {
        case 0:
        case 6:
            return "M";
        case 1:
        case 7:
            return "V";
        case 2:
        case 3:
        case 5:
        case 8:
        case 9:
        case 11:
            return "H";
        case 4:
        case 10:
            return "Đ";
        default:
            return null;
        }
    }

    /**
     * Runs in blocks rather than pairs: 2 through 6 give "H", 9 through 11 give "M".
     */
    public String getThaiAmSymbol(int branchIndex) {
        switch (branchIndex) {
        case 0:
        case 8:
            return "V";
        case 1:
        case 7:
            return "Đ";
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            return "H";
        case 9:
        case 10:
        case 11:
            return "M";
        default:
            return null;
        }
    }

    /**
     * Blocks again: 2 through 4 give "V", and 8 through 11 join 0 in giving "H".
     */
    public String getThaiDuongSymbol(int branchIndex) {
        switch (branchIndex) {
        case 0:
        case 8:
        case 9:
        case 10:
        case 11:
            return "H";
        case 1:
        case 7:
            return "Đ";
        case 2:
        case 3:
        case 4:
            return "V";
        case 5:
        case 6:
            return "M";
        default:
            return null;
        }
    }

    /**
     * Repeats every six branches; 4 and 10 give "V".
     */
    public String getThamLangSymbol(int branchIndex) {
        switch (branchIndex) {
        case 0:
        case 3:
        case 5:
        case 6:
        case 9:
        case 11:
            return "H";
        case 1:
        case 7:
            return "M";
        case 2:
        case 8:
            return "Đ";
        case 4:
        case 10:
            return "V";
        default:
            return null;
        }
    }

    /**
     * Repeats every six branches; only 5 and 11 give "V".
     */
    public String getThatSatSymbol(int branchIndex) {
        switch (branchIndex) {
        case 0:
        case 2:
        case 6:
        case 8:
            return "M";
        case 1:
        case 7:
            return "Đ";
        case 3:
        case 4:
        case 9:
        case 10:
            return "H";
        case 5:
        case 11:
            return "V";
        default:
            return null;
        }
    }

    /**
     * Not periodic: 2 gives "H" but 8 gives "V".
     */
    public String getThienCoSymbol(int branchIndex) {
        switch (branchIndex) {
        case 0:
        case 1:
        case 6:
        case 7:
            return "Đ";
        case 2:
        case 11:
            return "H";
        case 3:
        case 4:
        case 9:
        case 10:
            return "M";
        case 5:
        case 8:
            return "V";
        default:
            return null;
        }
    }

    /**
     * Only branch 0 gives "V"; six branches give "H".
     */
    public String getThienDongSymbol(int branchIndex) {
        switch (branchIndex) {
        case 0:
            return "V";
        case 1:
        case 4:
        case 6:
        case 7:
        case 9:
        case 10:
            return "H";
        case 2:
        case 8:
            return "M";
        case 3:
        case 5:
        case 11:
            return "Đ";
        default:
            return null;
        }
    }

    /**
     * Four branches give "V", three each give "M" and "H".
     */
    public String getThienLuongSymbol(int branchIndex) {
        switch (branchIndex) {
        case 0:
        case 2:
        case 3:
        case 8:
            return "V";
        case 1:
        case 7:
            return "Đ";
        case 4:
        case 6:
        case 10:
            return "M";
        case 5:
        case 9:
        case 11:
            return "H";
        default:
            return null;
        }
    }

    /**
     * One of two tables able to return "B", here for 1, 3 and 9.
     */
    public String getThienPhuSymbol(int branchIndex) {
        switch (branchIndex) {
        case 0:
        case 2:
        case 6:
        case 8:
            return "M";
        case 1:
        case 3:
        case 9:
            return "B";
        case 4:
        case 10:
            return "V";
        case 5:
        case 7:
        case 11:
            return "Đ";
        default:
            return null;
        }
    }

    /**
     * Repeats every six branches; 2 and 8 give "M".
     */
    public String getThienTuongSymbol(int branchIndex) {
        switch (branchIndex) {
        case 0:
        case 4:
        case 6:
        case 10:
            return "V";
        case 1:
        case 5:
        case 7:
        case 11:
            return "Đ";
        case 2:
        case 8:
            return "M";
        case 3:
        case 9:
            return "H";
        default:
            return null;
        }
    }

    /**
     * The other table returning "B" (0, 3, 9, 11); 0 gives "B" but 6 gives "M".
     */
    public String getTuViSymbol(int branchIndex) {
        switch (branchIndex) {
        case 0:
        case 3:
        case 9:
        case 11:
            return "B";
        case 1:
        case 7:
            return "Đ";
        case 2:
        case 5:
        case 6:
        case 8:
            return "M";
        case 4:
        case 10:
            return "V";
        default:
            return null;
        }
    }

    /**
     * Reached from getStarSymbol for "Vũ Khúc"; repeats every six branches.
     */
    public String getZalbeTroSymbol(int branchIndex) {
        switch (branchIndex) {
        case 0:
        case 2:
        case 6:
        case 8:
            return "V";
        case 1:
        case 4:
        case 7:
        case 10:
            return "M";
        case 3:
        case 9:
            return "Đ";
        case 5:
        case 11:
            return "H";
        default:
            return null;
        }
    }

    /**
     * The constructor stores any string unchecked, so this may name no table.
     */
    public String getStarName() {
        return starName;
    }

}
