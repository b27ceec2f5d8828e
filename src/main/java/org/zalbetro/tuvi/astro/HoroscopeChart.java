/*
 * Builds a Tử Vi horoscope chart from a solar birth date, hour, gender and view year, then renders
 * it as an HTML table. The constructor converts the date to lunar and derives the stems and
 * branches of year, month, day, hour and view year. calculate then fills a twelve-slot palace
 * array, indexed by branch, in a fixed order, because later steps read positions that earlier
 * steps store in fields. cycleStep and bureau, both set in setupPalaceLayout, set the direction
 * and starting numbers of several sequences. toHtml and toInlineHtml place the twelve palaces
 * around a 4x4 grid with birth data in the centre, and both need calculate to have run first.
 */
package org.zalbetro.tuvi.astro;

/**
 * Use it by constructing, calling calculate, then rendering. calculate starts with createPalaces,
 * which replaces all twelve Palace objects, so calling it again rebuilds the chart rather than
 * adding stars twice.
 */
public class HoroscopeChart {

    /**
     * Set in setupPalaceLayout as year-stem polarity times the gender value. placeAges,
     * placeLocTonStars, placeLifeStages and placeHoaLinhStars multiply their step offsets by it,
     * and computeKimXaThietToa reads only whether it is <= 0.
     */
    private int cycleStep;

    /**
     * Built from the life palace's stem and branch. Its number seeds placeAges and placeTuViStars,
     * and its kind picks the start of placeLifeStages.
     */
    private Bureau bureau;

    /* Palace Index */
    private int lifePalaceIndex;
    /**
     * Life palace moves forward by month and back by hour, while this one moves forward by both.
     * Month 3 and hour branch 4 give 0 for life and 8 for body.
     */
    private int bodyPalaceIndex;
    /**
     * Written by placeTuViStars and read by placeThienPhuStars (the mirror point for Thiên Phủ)
     * and placeStemStars.
     */
    private int tuViPalaceIndex;
    private int thienCoPalace;
    private int thaiDuongIndex;

    /**
     * The year the chart is read for, used directly as a lunar year number for its stem and
     * branch. The HTML uses it for the age lines.
     */
    private int viewYear;

    /**
     * Solar inputs are kept for the day stem and branch, which are computed from the solar date,
     * and for display.
     */
    private int solarDay;
    private int solarMonth;
    private int solarYear;
    private Gender gender;

    /**
     * Filled from positions 0, 1 and 2 of the array returned by solarToLunar.
     */
    private int lunarDay;
    private int lunarMonth;
    private int lunarYear;
    private Stem yearStem;
    private Stem viewYearStem;
    private Branch yearBranch;
    private Branch viewYearBranch;

    private Stem monthStem;
    private Branch monthBranch;

    private Stem dayStem;
    private Branch dayBranch;
    private Stem hourStem;
    private Branch hourBranch;

    /**
     * Holds the birth-year branch index; placeEarthlyStars counts Đẩu Quân from it.
     */
    private int thaiTuePalace;

    // Star Palace Index
    private int cuMonPalace;
    /**
     * Each of these fields holds a branch index, which is also a slot in palaces. One place method
     * writes it and later ones read it, mostly placeStemStars for the four Hóa stars.
     */
    private int vanKhucPalace;
    private int vanXuongPalace;
    private int thamLangPalace;
    private int phaQuanPalace;
    private int quaTuPalace;
    private int coThanPalace;
    private int liemTrinhPalace;
    private int thienVietPalace;
    private int thienQuanPalace;
    private int thienKhoiPalace;
    private int hoaLocPalace;
    private int hoaQuyenPalace;
    private int hoaKhoaPalace;
    private int hoaKyPalace;
    private int taPhuPalace;
    private int huuBatPalace;
    private int thienPhuPalace;
    private int thaiAmPalace;
    private int thienTuongPalace;
    private int thienLuongPalace;
    private int kiepSatPalace;
    private int thienTruPalace;
    private int thatSatPalace;
    private int luuHaPalace;
    private int thienDongPalace;
    private int vuKhucPalace;
    private int hoaCaiPalace;
    private int linhTinhPalace;
    private int hoaTinhPalace;
    private int daoHoaPalace;
    private int thienMaPalace;
    private int phaToaiPalace;
    private int thienPhucPalace;
    private int lifeCyclePalace;
    private int locTonPalace;

    /**
     * Recomputed from false on every computeKimXaThietToa call; toHtml adds an extra line when it
     * is true.
     */
    private boolean hasKimXaThietToa;

    /**
     * Slot i holds the palace of branch i. The slots stay null until createPalaces runs, so any
     * palaces[...] access before calculate throws NullPointerException.
     */
    private Palace[] palaces;

    public HoroscopeChart(String name, int hour, int day, int month, int year,
            int genderInt, int viewYear) {
        // The name parameter is not stored or used here.
        this.viewYear = viewYear;
        solarDay = day;
        solarMonth = month;
        solarYear = year;
        gender = new Gender(genderInt);

        // The conversion uses TuviLabels.defaultOffset; the returned array is read as day, month,
        // year.
        int[] lunarDate = LunarCalendar.solarToLunar(day, month, year,
                TuviLabels.defaultOffset);
        lunarDay = lunarDate[0];
        lunarMonth = lunarDate[1];
        lunarYear = lunarDate[2];

        // Birth-year stem and branch come from the lunar year, so a date that converts to the
        // previous lunar year takes that year's stem and branch.
        yearStem = new Stem(LunarCalendar.getStemIndex(lunarYear));
        viewYearStem = new Stem(LunarCalendar.getStemIndex(this.viewYear));
        yearBranch = new Branch(LunarCalendar.getBranchIndex(lunarYear));
        viewYearBranch = new Branch(LunarCalendar.getBranchIndex(this.viewYear));
        monthStem = new Stem(LunarCalendar.getMonthStem(lunarMonth, lunarYear));
        // The month branch comes from nextBranchIndex(lunarMonth), while the month stem comes from
        // getMonthStem, the same call createPalaces uses.
        monthBranch = new Branch(LunarCalendar.nextBranchIndex(lunarMonth));

        // Day and hour stems and branches take the solar date, not the lunar one; the hour branch
        // depends only on the hour.
        dayStem = new Stem(LunarCalendar.getDayStem(day, month, year));
        dayBranch = new Branch(LunarCalendar.getDayBranch(day, month, year));
        hourStem = new Stem(LunarCalendar.getHourStem(hour, day, month, year));
        hourBranch = new Branch(LunarCalendar.getHourBranch(hour));

        // Only allocated here; createPalaces fills the slots inside calculate.
        palaces = new Palace[12];
    }

    /**
     * The palace for lunar month n goes to branch n+1 (month 1 at 2, month 11 at 0, month 12 at
     * 1). Its stem comes from the same getMonthStem call the constructor uses for the month stem.
     */
    private void createPalaces() {
        // i + 2 runs over 2..13, and normalize maps these onto twelve distinct slots, so each
        // palace exists before any later step indexes it.
        for (int i = 0; i < 12; i++) {
            int stemIndex = LunarCalendar.getMonthStem(i + 1, lunarYear);
            palaces[Branch.normalize(i + 2)] = new Palace(stemIndex,
                    Branch.normalize(i + 2));
        }
    }

    /**
     * locTonPalace is looked up by year stem. Stems 6 and 8 share an entry, as do 7 and 9, and
     * an index outside 0..9 keeps the previous value. Twelve stars then follow at locTonPalace +
     * k * cycleStep for k = 0..11.
     */
    private void placeLocTonStars() {
        // Values step through the branches by year stem: 8, 9, 11, 0, 2, 3, then 5 and 6 for the
        // paired stems.
        switch (yearStem.getStemIndex()) {
        case 0:
            locTonPalace = 8;
            break;
        case 1:
            locTonPalace = 9;
            break;
        case 2:
            locTonPalace = 11;
            break;
        case 3:
            locTonPalace = 0;
            break;
        case 4:
            locTonPalace = 2;
            break;
        case 5:
            locTonPalace = 3;
            break;
        case 6:
        case 8:
            locTonPalace = 5;
            break;
        case 7:
        case 9:
            locTonPalace = 6;
            break;
        default:
            break;
        }
        // Lộc Tồn and Bác Sĩ share the start palace. With locTonPalace 8 and cycleStep 1, Lực Sĩ
        // lands at 9, Thanh Long at 10, and the chain ends with Quan Phủ at 7.
        palaces[Branch.addBranches(locTonPalace, cycleStep * 0)]
                .addLeftStar("Lộc Tồn");
        palaces[Branch.addBranches(locTonPalace, cycleStep * 0)]
                .addLeftStar("Bác Sĩ");
        palaces[Branch.addBranches(locTonPalace, cycleStep * 1)]
                .addLeftStar("Lực Sĩ");
        palaces[Branch.addBranches(locTonPalace, cycleStep * 2)]
                .addLeftStar("Thanh Long");
        palaces[Branch.addBranches(locTonPalace, cycleStep * 3)]
                .addRightStar("Tiểu Hao");
        palaces[Branch.addBranches(locTonPalace, cycleStep * 4)]
                .addLeftStar("Tướng Quân");
        palaces[Branch.addBranches(locTonPalace, cycleStep * 5)]
                .addLeftStar("Tấu Thư");
        palaces[Branch.addBranches(locTonPalace, cycleStep * 6)]
                .addRightStar("Phi Liêm");
        palaces[Branch.addBranches(locTonPalace, cycleStep * 7)]
                .addLeftStar("Hỉ Thần");
        palaces[Branch.addBranches(locTonPalace, cycleStep * 8)]
                .addRightStar("Bệnh Phù");
        palaces[Branch.addBranches(locTonPalace, cycleStep * 9)]
                .addRightStar("Đại Hao");
        palaces[Branch.addBranches(locTonPalace, cycleStep * 10)]
                .addRightStar("Phục Binh");
        palaces[Branch.addBranches(locTonPalace, cycleStep * 11)]
                .addRightStar("Quan Phủ");
    }

    /**
     * Needs bureau and cycleStep from setupPalaceLayout. Starting at the life palace and stepping
     * by cycleStep, the palace at step i shows bureau number + 10i. With number 4 and cycleStep 1,
     * the life palace shows 4, the next branch 14, and the branch just before it 114.
     */
    private void placeAges() {
        for (int i = 0; i < 12; i++) {
            palaces[Branch.addBranches(lifePalaceIndex, cycleStep * i)]
                    .setPosition(bureau.getNumber() + i * 10);
        }
    }

    /**
     * baseIndex depends on which group of every fourth year branch the year falls in. The palace
     * at baseIndex + gender * i receives body branch yearBranch + i. placeLunarMonths depends on
     * one palace ending up with the view year's branch.
     */
    private void placeBodyBranches() {
        // The groups are branches four apart. The start moves back three slots per group: 10, 7,
        // 4, 1.
        int baseIndex = 0;
        switch (yearBranch.getIndex()) {
        case 0:
        case 4:
        case 8:
            baseIndex = 10;
            break;
        case 1:
        case 5:
        case 9:
            baseIndex = 7;
            break;
        case 2:
        case 6:
        case 10:
            baseIndex = 4;
            break;
        case 3:
        case 7:
        case 11:
            baseIndex = 1;
            break;
        default:
            break;
        }
        // The step here uses only the gender value and not the year-stem polarity that cycleStep
        // includes.
        for (int i = 0; i < 12; i++) {
            palaces[Branch.addBranches(baseIndex, gender.getGender() * i)]
                    .setBodyBranch(Branch.addBranches(yearBranch.getIndex(), i));
        }
    }

    /**
     * Must run after createPalaces and before any step that uses bureau, cycleStep or
     * lifePalaceIndex.
     */
    private void setupPalaceLayout() {
        // Month 1 and hour branch 0 put the life palace at 2. Each later month moves it one branch
        // forward and each later hour one branch back.
        lifePalaceIndex = Branch.addBranches(2, lunarMonth - 1
                - hourBranch.getIndex());

        // The bureau is built from the stem and branch that createPalaces gave the life palace's
        // slot.
        Element lifePalaceBranch = new Element(palaces[Branch
                .normalize(lifePalaceIndex)].getStem(),
                palaces[Branch.normalize(lifePalaceIndex)].getBranch());
        bureau = new Bureau(lifePalaceBranch);

        cycleStep = yearStem.getPolaritySign() * gender.getGender();
        for (int i = 0; i < 12; i++) {
            // Name index 0 goes to the life palace and the rest count forward one branch each,
            // whatever cycleStep is.
            palaces[Branch.addBranches(lifePalaceIndex, i)].setNameIndex(i);
        }
    }

    /**
     * Must follow placeBodyBranches, because it looks for the palace whose body branch matches the
     * view year's branch.
     */
    private void placeLunarMonths() {
        int i = 0;
        // Scans upward from slot 0 and stops at the first match. Nothing else bounds the loop, so
        // it relies on a match existing.
        while (palaces[i].getBodyBranch().getIndex() != viewYearBranch
                .getIndex()) {
            i++;
        }
        // Shifts the match by 1 - lunarMonth + hour, the same offset Đẩu Quân gets. A match at 7
        // with month 3 and hour 4 gives 9, so month 1 sits at 9, month 2 at 10 and month 4 at 0.
        i = Branch.addBranches(i, 1 - lunarMonth + hourBranch.getIndex());
        for (int j = 0; j < 12; j++) {
            palaces[Branch.addBranches(i, j)].setLunarMonth(j + 1);
        }
    }

    /**
     * Reads thaiTuePalace, vanXuongPalace, vanKhucPalace, taPhuPalace, huuBatPalace and
     * bodyPalaceIndex, so it must follow the methods that set them. On lunar day 1, Ân Quang sits
     * one step behind Văn Xương and Thiên Quý one step ahead of Văn Khúc. Tam Thai and Bát Tọa
     * share the Tả Phù and Hữu Bật palaces.
     */
    private void placeEarthlyStars() {
        // Same shift as placeLunarMonths but counted from the birth-year branch in thaiTuePalace
        // rather than from the matched view-year palace.
        palaces[Branch.addBranches(thaiTuePalace, 1 - lunarMonth
                + hourBranch.getIndex())].addRightStar("Đẩu Quân");
        palaces[Branch.addBranches(vanXuongPalace, lunarDay - 1 - 1)]
                .addLeftStar("Ân Quang");
        palaces[Branch.addBranches(vanKhucPalace, -(lunarDay - 1) + 1)]
                .addLeftStar("Thiên Quý");
        // Tam Thai counts forward from Tả Phù and Bát Tọa backward from Hữu Bật by lunarDay - 1.
        // On day 3 with Tả Phù at 4 and Hữu Bật at 10, they land at 6 and 8.
        palaces[Branch.addBranches(taPhuPalace, lunarDay - 1)]
                .addLeftStar("Tam Thai");
        palaces[Branch.addBranches(huuBatPalace, -(lunarDay - 1))]
                .addLeftStar("Bát Tọa");
        // Thiên Tài counts the year branch forward from the life palace, and Thiên Thọ does the
        // same from the body palace. Life 0, body 8 and year branch 5 give 5 and 1.
        palaces[Branch.addBranches(lifePalaceIndex, yearBranch.getIndex())]
                .addLeftStar("Thiên Tài");
        palaces[Branch.addBranches(bodyPalaceIndex, yearBranch.getIndex())]
                .addLeftStar("Thiên Thọ");
        palaces[Branch.addBranches(lifePalaceIndex, 5)]
                .addRightStar("Thiên Thương");
        palaces[Branch.addBranches(lifePalaceIndex, 7)]
                .addRightStar("Thiên Sứ");
        // These two go to fixed slots whatever the input.
        palaces[4].addRightStar("Thiên La");
        palaces[10].addRightStar("Địa Võng");
    }

    /**
     * Counterparts keyed on the view year instead of the birth year. The l table matches
     * locTonPalace. Stem 3 needs no case because l starts at 0, which is that stem's entry. k
     * starts at 5, the value for branches 3, 7 and 11, matching the thienMaPalace table. Its
     * default of 0 applies only to indices outside 0..11.
     */
    private void placeViewYearStars() {
        // Only view-year stem and branch are read here, with no fields set by other place methods,
        // so its position in calculate is free.
        int i = viewYearBranch.getIndex();
        int j = viewYearStem.getStemIndex();
        int l = 0;
        int k = 5;
        switch (j) {
        case 0:
            l = 8;
            break;
        case 1:
            l = 9;
            break;
        case 2:
            l = 11;
            break;
        case 4:
            l = 2;
            break;
        case 5:
            l = 3;
            break;
        case 6:
        case 8:
            l = 5;
            break;
        case 7:
        case 9:
            l = 6;
            break;
        default:
            break;
        }
        switch (viewYearBranch.getIndex()) {
        case 0:
        case 4:
        case 8:
            k = 2;
            break;
        case 1:
        case 5:
        case 9:
            k = 11;
            break;
        case 2:
        case 6:
        case 10:
            k = 8;
            break;
        case 3:
        case 7:
        case 11:
            break;
        default:
            k = 0;
            break;
        }

        // The offsets 0, 2 and 8 match Thái Tuế, Tang Môn and Bạch Hổ in placeThaiTueStars.
        palaces[Branch.addBranches(i, 0)].addRightStar("L.Thái Tuế");
        palaces[Branch.addBranches(i, 2)].addRightStar("L.Tang Môn");
        palaces[Branch.addBranches(i, 8)].addRightStar("L.Bạch Hổ");
        // Đà La one branch back and Kình Dương one forward match the offsets placeStemStars uses
        // from locTonPalace.
        palaces[Branch.addBranches(l, 0)].addLeftStar("L.Lộc Tồn");
        palaces[Branch.addBranches(l, -1)].addRightStar("L.Đà La");
        palaces[Branch.addBranches(l, 1)].addRightStar("L.Kình Dương");
        palaces[Branch.addBranches(k, 0)].addLeftStar("L.Thiên Mã");
        // Thiên Khốc and Thiên Hư mirror each other around branch 6, as in placeYearBranchStars.
        // View branch 2 gives 4 and 8.
        palaces[Branch.addBranches(6, -viewYearBranch.getIndex())]
                .addRightStar("L.Thiên Khốc");
        palaces[Branch.addBranches(6, viewYearBranch.getIndex())]
                .addRightStar("L.Thiên Hư");
    }

    /**
     * Three switches group year branches in different ways: four apart for Thiên Mã, Đào Hoa, Hoa
     * Cái and Kiếp Sát; three apart for Phá Toái; and consecutive runs wrapping 11, 0, 1 for Cô
     * Thần and Quả Tú. With no default, a branch outside 0..11 keeps the earlier field values.
     */
    private void placeYearBranchStars() {
        switch (yearBranch.getIndex()) {
        case 0:
        case 4:
        case 8:
            // In every group, Đào Hoa is Thiên Mã + 7, Kiếp Sát is Thiên Mã + 3, and Kiếp Sát is
            // the branch right after Hoa Cái (for example 2, 9, 4 and 5).
            thienMaPalace = 2;
            daoHoaPalace = 9;
            hoaCaiPalace = 4;
            kiepSatPalace = 5;
            break;
        case 1:
        case 5:
        case 9:
            thienMaPalace = 11;
            daoHoaPalace = 6;
            hoaCaiPalace = 1;
            kiepSatPalace = 2;
            break;
        case 2:
        case 6:
        case 10:
            thienMaPalace = 8;
            daoHoaPalace = 3;
            hoaCaiPalace = 10;
            kiepSatPalace = 11;
            break;
        case 3:
        case 7:
        case 11:
            thienMaPalace = 5;
            daoHoaPalace = 0;
            hoaCaiPalace = 7;
            kiepSatPalace = 8;
            break;
        }

        switch (yearBranch.getIndex()) {
        case 2:
        case 5:
        case 8:
        case 11:
            phaToaiPalace = 9;
            break;
        case 0:
        case 3:
        case 6:
        case 9:
            phaToaiPalace = 5;
            break;
        case 1:
        case 4:
        case 7:
        case 10:
            phaToaiPalace = 1;
            break;
        }

        switch (yearBranch.getIndex()) {
        case 0:
        case 1:
        case 11:
            // In every case Quả Tú is four branches behind Cô Thần: 2 and 10, 5 and 1, 8 and 4, 11
            // and 7.
            coThanPalace = 2;
            quaTuPalace = 10;
            break;
        case 2:
        case 3:
        case 4:
            coThanPalace = 5;
            quaTuPalace = 1;
            break;
        case 5:
        case 6:
        case 7:
            coThanPalace = 8;
            quaTuPalace = 4;
            break;
        case 8:
        case 9:
        case 10:
            coThanPalace = 11;
            quaTuPalace = 7;
            break;
        }

        palaces[thienMaPalace].addLeftStar("Thiên Mã");
        // Long Trì moves forward with the year branch, while Phượng Cát, which shares a palace
        // with Giải Thần, moves backward from 10. Year branch 3 gives 7 and 7.
        palaces[Branch.addBranches(4, yearBranch.getIndex())]
                .addLeftStar("Long Trì");
        palaces[Branch.addBranches(10, -yearBranch.getIndex())].addLeftStar("Phượng Cát");
        palaces[Branch.addBranches(10, -yearBranch.getIndex())].addLeftStar("Giải Thần");
        palaces[daoHoaPalace].addLeftStar("Đào Hoa");
        // Hồng Loan and Thiên Hỉ both move backward with the year branch and stay six branches
        // apart. Year branch 0 gives 3 and 9.
        palaces[Branch.addBranches(3, -yearBranch.getIndex())].addLeftStar("Hồng Loan");
        palaces[Branch.addBranches(9, -yearBranch.getIndex())].addLeftStar("Thiên Hỉ");
        palaces[Branch.addBranches(9, yearBranch.getIndex())].addLeftStar("Thiên Đức");
        palaces[Branch.addBranches(5, yearBranch.getIndex())].addLeftStar("Nguyệt Đức");
        palaces[hoaCaiPalace].addLeftStar("Hoa Cái");

        palaces[phaToaiPalace].addRightStar("Phá Toái");
        palaces[coThanPalace].addRightStar("Cô Thần");
        palaces[quaTuPalace].addRightStar("Quả Tú");
        // The same mirror around 6 appears in placeViewYearStars for the view year.
        palaces[Branch.addBranches(6, -yearBranch.getIndex())]
                .addRightStar("Thiên Khốc");
        palaces[Branch.addBranches(6, yearBranch.getIndex())]
                .addRightStar("Thiên Hư");
        palaces[kiepSatPalace].addRightStar("Kiếp Sát");
        palaces[Branch.addBranches(1, yearBranch.getIndex())]
                .addRightStar("Thiên Không");
    }

    /**
     * Sets vanXuongPalace and vanKhucPalace, which placeStemStars and placeEarthlyStars read
     * later.
     */
    private void placeHourStars() {
        // Văn Xương moves back from 10 and Văn Khúc forward from 4. Hour 0 gives 10 and 4; hour 3
        // gives 7 and 7.
        vanXuongPalace = Branch.addBranches(10, -hourBranch.getIndex());
        vanKhucPalace = Branch.addBranches(4, hourBranch.getIndex());
        palaces[vanXuongPalace].addLeftStar("Văn Xương");
        palaces[vanKhucPalace].addLeftStar("Văn Khúc");
        palaces[Branch.addBranches(6, hourBranch.getIndex())]
                .addLeftStar("Thai Phụ");
        palaces[Branch.addBranches(2, hourBranch.getIndex())]
                .addLeftStar("Phong cáo");
        // Địa Không and Địa Kiếp mirror around 11, so hour 0 puts both at 11, and hour 1 puts them
        // at 10 and 0.
        palaces[Branch.addBranches(11, -hourBranch.getIndex())]
                .addRightStar("Địa Không");
        palaces[Branch.addBranches(11, hourBranch.getIndex())]
                .addRightStar("Địa Kiếp");
    }

    /**
     * The start palace depends on the year-branch group. Hỏa Tinh moves hour * cycleStep forward
     * from it, and Linh Tinh moves the same distance the other way from 10, or from 3 for branches
     * 2, 6 and 10. With year branch 0, cycleStep 1 and hour 2, Hỏa Tinh lands on 4 and Linh Tinh
     * on 8.
     */
    private void placeHoaLinhStars() {
        // The four cases cover branches 0..11. The default leaves both fields at their earlier
        // values.
        switch (yearBranch.getIndex()) {
        case 0:
        case 4:
        case 8:
            hoaTinhPalace = Branch.addBranches(2, cycleStep * hourBranch.getIndex());
            linhTinhPalace = Branch.addBranches(10, -cycleStep * hourBranch.getIndex());
            break;
        case 1:
        case 5:
        case 9:
            hoaTinhPalace = Branch.addBranches(3, cycleStep * hourBranch.getIndex());
            linhTinhPalace = Branch.addBranches(10, -cycleStep * hourBranch.getIndex());
            break;
        case 2:
        case 6:
        case 10:
            hoaTinhPalace = Branch.addBranches(1, cycleStep * hourBranch.getIndex());
            linhTinhPalace = Branch.addBranches(3, -cycleStep * hourBranch.getIndex());
            break;
        case 3:
        case 7:
        case 11:
            hoaTinhPalace = Branch.addBranches(9, cycleStep * hourBranch.getIndex());
            linhTinhPalace = Branch.addBranches(10, -cycleStep * hourBranch.getIndex());
            break;
        default:
            break;
        }
        palaces[linhTinhPalace].addRightStar("Linh Tinh");
        palaces[hoaTinhPalace].addRightStar("Hỏa Tinh");
    }

    /**
     * Tả Phù = 4 + (lunarMonth - 1) and Hữu Bật = 10 - (lunarMonth - 1). Month 1 gives 4 and 10,
     * and month 4 gives 7 for both. taPhuPalace and huuBatPalace keep them, and
     * placeStemStars and placeEarthlyStars read both.
     */
    private void placeMonthStars() {
        taPhuPalace = Branch.addBranches(4, lunarMonth - 1);
        huuBatPalace = Branch.addBranches(10, -(lunarMonth - 1));
        palaces[taPhuPalace].addLeftStar("Tả Phù");
        palaces[huuBatPalace].addLeftStar("Hữu Bật");
        palaces[Branch.addBranches(1, lunarMonth - 1)].addLeftStar("Thiên Y");
        palaces[Branch.addBranches(1, lunarMonth - 1)].addRightStar("Thiên Riêu");
        palaces[Branch.addBranches(7, lunarMonth - 1)].addLeftStar("Địa Giải");
        palaces[Branch.addBranches(8, lunarMonth - 1)].addLeftStar("Thiên Giải");
        palaces[Branch.addBranches(9, lunarMonth - 1)].addRightStar("Thiên Hình");
    }

    /**
     * The four Hóa stars take positions set by placeTuViStars, placeThienPhuStars,
     * placeHourStars and placeMonthStars. The remaining stars use fixed branches per year stem. A
     * stem outside 0..9 leaves every field as it was.
     */
    private void placeStemStars() {
        switch (yearStem.getStemIndex()) {
        case 0:
            hoaLocPalace = thaiDuongIndex;
            hoaQuyenPalace = vuKhucPalace;
            hoaKhoaPalace = thienDongPalace;
            hoaKyPalace = thaiAmPalace;
            thienKhoiPalace = 6;
            thienVietPalace = 2;
            thienQuanPalace = 11;
            thienPhucPalace = 6;
            thienTruPalace = 2;
            luuHaPalace = 3;
            break;
        case 1:
            hoaLocPalace = cuMonPalace;
            hoaQuyenPalace = thaiDuongIndex;
            hoaKhoaPalace = vanKhucPalace;
            hoaKyPalace = vanXuongPalace;
            thienKhoiPalace = 6;
            thienVietPalace = 2;
            thienQuanPalace = 9;
            thienPhucPalace = 5;
            thienTruPalace = 6;
            luuHaPalace = 4;
            break;
        case 2:
            hoaLocPalace = thienLuongPalace;
            hoaQuyenPalace = tuViPalaceIndex;
            hoaKhoaPalace = taPhuPalace;
            hoaKyPalace = vuKhucPalace;
            thienKhoiPalace = 3;
            thienVietPalace = 5;
            thienQuanPalace = 10;
            thienPhucPalace = 6;
            thienTruPalace = 9;
            luuHaPalace = 11;
            break;
        case 3:
            hoaLocPalace = phaQuanPalace;
            hoaQuyenPalace = cuMonPalace;
            hoaKhoaPalace = thaiAmPalace;
            hoaKyPalace = thamLangPalace;
            thienKhoiPalace = 3;
            thienVietPalace = 5;
            thienQuanPalace = 6;
            thienPhucPalace = 5;
            thienTruPalace = 11;
            luuHaPalace = 2;
            break;
        case 4:
            hoaLocPalace = liemTrinhPalace;
            hoaQuyenPalace = phaQuanPalace;
            hoaKhoaPalace = vuKhucPalace;
            hoaKyPalace = thaiDuongIndex;
            thienKhoiPalace = 1;
            thienVietPalace = 7;
            thienQuanPalace = 7;
            thienPhucPalace = 9;
            thienTruPalace = 5;
            luuHaPalace = 9;
            break;
        case 5:
            hoaLocPalace = thienCoPalace;
            hoaQuyenPalace = thienLuongPalace;
            hoaKhoaPalace = tuViPalaceIndex;
            hoaKyPalace = thaiAmPalace;
            thienKhoiPalace = 0;
            thienVietPalace = 8;
            thienQuanPalace = 4;
            thienPhucPalace = 8;
            thienTruPalace = 6;
            luuHaPalace = 10;
            break;
        case 6:
            hoaLocPalace = thienDongPalace;
            hoaQuyenPalace = thienCoPalace;
            hoaKhoaPalace = vanXuongPalace;
            hoaKyPalace = liemTrinhPalace;
            thienKhoiPalace = 11;
            thienVietPalace = 9;
            thienQuanPalace = 5;
            thienPhucPalace = 0;
            thienTruPalace = 0;
            luuHaPalace = 7;
            break;
        case 7:
            hoaLocPalace = thaiAmPalace;
            hoaQuyenPalace = thienDongPalace;
            hoaKhoaPalace = thienCoPalace;
            hoaKyPalace = cuMonPalace;
            thienKhoiPalace = 11;
            thienVietPalace = 9;
            thienQuanPalace = 2;
            thienPhucPalace = 11;
            thienTruPalace = 5;
            luuHaPalace = 8;
            break;
        case 8:
            hoaLocPalace = thamLangPalace;
            hoaQuyenPalace = thaiAmPalace;
            hoaKhoaPalace = huuBatPalace;
            hoaKyPalace = thienCoPalace;
            thienKhoiPalace = 1;
            thienVietPalace = 7;
            thienQuanPalace = 3;
            thienPhucPalace = 3;
            thienTruPalace = 6;
            luuHaPalace = 0;
            break;
        case 9:
            hoaLocPalace = vuKhucPalace;
            hoaQuyenPalace = thamLangPalace;
            hoaKhoaPalace = thienLuongPalace;
            hoaKyPalace = vanKhucPalace;
            thienKhoiPalace = 0;
            thienVietPalace = 8;
            thienQuanPalace = 9;
            thienPhucPalace = 2;
            thienTruPalace = 8;
            luuHaPalace = 6;
            break;
        default:
            break;
        }

        // Each Hóa star takes a position another method already computed. Stem 1, for example,
        // puts Hóa Khoa on Văn Khúc and Hóa Kỵ on Văn Xương from placeHourStars.
        palaces[hoaLocPalace].addLeftStar("Hóa Lộc");
        palaces[hoaKhoaPalace].addLeftStar("Hóa Khoa");
        palaces[hoaQuyenPalace].addLeftStar("Hóa Quyền");
        palaces[hoaKyPalace].addRightStar("Hóa Kỵ");
        // Kình Dương, Đà La, Quốc Ấn, Đường Phù and Văn Tinh are offsets from locTonPalace set
        // in placeLocTonStars.
        palaces[Branch.addBranches(locTonPalace, 1)].addRightStar("Kình Dương");
        palaces[Branch.addBranches(locTonPalace, -1)].addRightStar("Đà La");

        // Counted from locTonPalace 8: Kình Dương 9, Đà La 7, Quốc Ấn 4, Đường Phù 1 (the -7
        // equals +5 once wrapped) and Văn Tinh 11.
        palaces[Branch.addBranches(locTonPalace, 8)].addLeftStar("Quốc Ấn");
        palaces[Branch.addBranches(locTonPalace, -7)].addLeftStar("Đường Phù");
        palaces[Branch.addBranches(locTonPalace, 3)].addLeftStar("Văn Tinh");

        // Thiên Khôi and Thiên Việt share a pair of slots across stems 0 and 1, 2 and 3, 4 and 8,
        // 5 and 9, and 6 and 7.
        palaces[thienKhoiPalace].addLeftStar("Thiên Khôi");
        palaces[thienVietPalace].addLeftStar("Thiên Việt");

        palaces[thienQuanPalace].addLeftStar("Thiên Quan");
        palaces[thienPhucPalace].addLeftStar("Thiên Phúc");
        palaces[thienTruPalace].addLeftStar("Thiên Trù");
        palaces[luuHaPalace].addRightStar("Lưu Hà");
    }

    /**
     * Starts from the birth-year branch, not the view year's. thaiTuePalace keeps that index for
     * Đẩu Quân in placeEarthlyStars. Twelve stars follow forward one branch apart.
     */
    private void placeThaiTueStars() {
        thaiTuePalace = yearBranch.getIndex();
        palaces[Branch.addBranches(thaiTuePalace, 0)].addRightStar("Thái Tuế");
        palaces[Branch.addBranches(thaiTuePalace, 1)].addLeftStar("Thiếu Dương");
        palaces[Branch.addBranches(thaiTuePalace, 2)].addRightStar("Tang Môn");
        palaces[Branch.addBranches(thaiTuePalace, 3)].addLeftStar("Thiếu Âm");
        palaces[Branch.addBranches(thaiTuePalace, 4)].addRightStar("Quan Phù");
        palaces[Branch.addBranches(thaiTuePalace, 5)].addRightStar("Tử Phù");
        palaces[Branch.addBranches(thaiTuePalace, 6)].addRightStar("Tuế Phá");
        palaces[Branch.addBranches(thaiTuePalace, 7)].addLeftStar("Long Đức");
        palaces[Branch.addBranches(thaiTuePalace, 8)].addRightStar("Bạch Hổ");
        palaces[Branch.addBranches(thaiTuePalace, 9)].addLeftStar("Phúc Đức");
        palaces[Branch.addBranches(thaiTuePalace, 10)].addRightStar("Điếu Khách");
        palaces[Branch.addBranches(thaiTuePalace, 11)].addRightStar("Trực Phù");
    }

    /**
     * Same formula as the life palace but adding the hour instead of subtracting it. Month 3 and
     * hour branch 4 give 2 + 2 + 4 = 8.
     */
    private void placeBodyPalace() {
        bodyPalaceIndex = Branch.addBranches(2, lunarMonth - 1
                + hourBranch.getIndex());
        // The index is also kept in bodyPalaceIndex for Thiên Thọ in placeEarthlyStars.
        palaces[Branch.normalize(bodyPalaceIndex)].hasThan = true;
    }

    /**
     * Thiên Phủ mirrors Tử Vi about branch 2, at 4 - tuViPalaceIndex. Tử Vi at 2 gives 2, and at 5
     * gives 11. The other stars follow at +1..+6 and +10. tuViPalaceIndex must already be set by
     * placeTuViStars.
     */
    private void placeThienPhuStars() {
        thienPhuPalace = Branch.addBranches(2, -(tuViPalaceIndex - 2));
        thaiAmPalace = Branch.addBranches(thienPhuPalace, 1);
        thamLangPalace = Branch.addBranches(thienPhuPalace, 2);
        cuMonPalace = Branch.addBranches(thienPhuPalace, 3);
        thienTuongPalace = Branch.addBranches(thienPhuPalace, 4);
        thienLuongPalace = Branch.addBranches(thienPhuPalace, 5);
        thatSatPalace = Branch.addBranches(thienPhuPalace, 6);
        // Branches +7 to +9 from Thiên Phủ get none of these stars. With Thiên Phủ at 2, Thất Sát
        // is at 8 and Phá Quân at 0.
        phaQuanPalace = Branch.addBranches(thienPhuPalace, 10);

        palaces[thienPhuPalace].addMajorStar("Thiên Phủ");
        palaces[thaiAmPalace].addMajorStar("Thái Âm");
        palaces[thamLangPalace].addMajorStar("Tham Lang");
        palaces[cuMonPalace].addMajorStar("Cự Môn");
        palaces[thienTuongPalace].addMajorStar("Thiên Tướng");
        palaces[thienLuongPalace].addMajorStar("Thiên Lương");
        palaces[thatSatPalace].addMajorStar("Thất Sát");
        palaces[phaQuanPalace].addMajorStar("Phá Quân");
    }

    // Marks the pair of adjacent palaces given by the year stem.
    private void placeTrietMarkers() {
        // Stems five apart share a pair, and each next stem moves the pair two branches back: 6-7,
        // 4-5, 2-3, 0-1, then 8-9.
        switch (yearStem.getStemIndex()) {
        case 0:
        case 5:
            palaces[6].hasTriet = true;
            palaces[7].hasTriet = true;
            break;
        case 1:
        case 6:
            palaces[4].hasTriet = true;
            palaces[5].hasTriet = true;
            break;
        case 2:
        case 7:
            palaces[2].hasTriet = true;
            palaces[3].hasTriet = true;
            break;
        case 3:
        case 8:
            palaces[0].hasTriet = true;
            palaces[1].hasTriet = true;
            break;
        case 4:
        case 9:
            palaces[8].hasTriet = true;
            palaces[9].hasTriet = true;
            break;
        default:
            break;
        }
    }

    /**
     * Needs bureau and cycleStep from setupPalaceLayout. Kinds 0 and 3 share the start 8. A kind
     * outside 0..4 keeps the earlier lifeCyclePalace, which is 0 on a first run.
     */
    private void placeLifeStages() {
        switch (bureau.getKind()) {
        case 0:
            lifeCyclePalace = 8;
            break;
        case 1:
            lifeCyclePalace = 11;
            break;
        case 2:
            lifeCyclePalace = 5;
            break;
        case 3:
            lifeCyclePalace = 8;
            break;
        case 4:
            lifeCyclePalace = 2;
            break;
        }

        // The twelve stages follow the cycleStep direction. Kind 1 (start 11) with cycleStep -1
        // puts Mộc Dục at 10 and Quan Đới at 9.
        palaces[Branch.addBranches(lifeCyclePalace, cycleStep * 0)]
                .setCenterStar("Trường Sinh");
        palaces[Branch.addBranches(lifeCyclePalace, cycleStep * 1)]
                .setCenterStar("Mộc Dục");
        palaces[Branch.addBranches(lifeCyclePalace, cycleStep * 2)]
                .setCenterStar("Quan Đới");
        palaces[Branch.addBranches(lifeCyclePalace, cycleStep * 3)]
                .setCenterStar("Lâm Quan");
        palaces[Branch.addBranches(lifeCyclePalace, cycleStep * 4)]
                .setCenterStar("Đế Vượng");
        palaces[Branch.addBranches(lifeCyclePalace, cycleStep * 5)]
                .setCenterStar("Suy");
        palaces[Branch.addBranches(lifeCyclePalace, cycleStep * 6)]
                .setCenterStar("Bệnh");
        palaces[Branch.addBranches(lifeCyclePalace, cycleStep * 7)]
                .setCenterStar("Tử");
        palaces[Branch.addBranches(lifeCyclePalace, cycleStep * 8)]
                .setCenterStar("Mộ");
        palaces[Branch.addBranches(lifeCyclePalace, cycleStep * 9)]
                .setCenterStar("Tuyệt");
        palaces[Branch.addBranches(lifeCyclePalace, cycleStep * 10)]
                .setCenterStar("Thai");
        palaces[Branch.addBranches(lifeCyclePalace, cycleStep * 11)]
                .setCenterStar("Dưỡng");
    }

    /**
     * Must follow setupPalaceLayout, which builds bureau. Its positions feed placeThienPhuStars
     * and placeStemStars, so it runs before both.
     */
    private void placeTuViStars() {
        int i = bureau.getNumber();
        int j = lunarDay;
        // m is how much must be added to lunarDay to reach a multiple of the bureau number, and (j
        // + m) / i is that multiple's quotient. Bureau 3 and day 10 give m 2 and k 3.
        int m = (i - (j % i)) % i;
        int k = (j + m) / i - 1;
        // An odd m moves k back by m and an even m moves it forward. Bureau 3 and day 10 give k 5,
        // so Tử Vi is at 7. Bureau 4 and day 5 give m 3, k 1 - 3 = -2, and Tử Vi at 0. Day 6 with
        // bureau 3 has m 0 and lands at 3.
        switch (m) {
        case 0:
            break;
        default:
            if (m % 2 != 0)
                k -= m;
            else
                k += m;
            break;
        }
        tuViPalaceIndex = Branch.addBranches(2, k);
        // The companions sit 1, 3, 4, 5 and 8 branches behind Tử Vi. With Tử Vi at 7, Thiên Cơ is
        // 6, Thái Dương 4, Vũ Khúc 3, Thiên Đồng 2 and Liêm Trinh 11.
        thienCoPalace = Branch.addBranches(tuViPalaceIndex, -1);
        thaiDuongIndex = Branch.addBranches(tuViPalaceIndex, -3);
        vuKhucPalace = Branch.addBranches(tuViPalaceIndex, -4);
        thienDongPalace = Branch.addBranches(tuViPalaceIndex, -5);
        liemTrinhPalace = Branch.addBranches(tuViPalaceIndex, -8);

        palaces[tuViPalaceIndex].addMajorStar("Tử Vi");
        palaces[thienCoPalace].addMajorStar("Thiên Cơ");
        palaces[thaiDuongIndex].addMajorStar("Thái Dương");
        palaces[vuKhucPalace].addMajorStar("Vũ Khúc");
        palaces[thienDongPalace].addMajorStar("Thiên Đồng");
        palaces[liemTrinhPalace].addMajorStar("Liêm Trinh");
    }

    /**
     * Reads only the year stem and branch, so it can run anywhere after createPalaces.
     */
    private void placeTuanMarkers() {
        int i = yearStem.getStemIndex();
        int j = yearBranch.getIndex();
        int m = 0;

        // m is the year branch moved back by the stem index after Stem.addStemIndex shifts it by
        // -4. The two branches just behind m get the Tuần flag.
        m = Branch.addBranches(j, -Stem.addStemIndex(i, -4));
        palaces[Branch.addBranches(m, -1)].hasTuan = true;
        palaces[Branch.addBranches(m, -2)].hasTuan = true;
    }

    /**
     * Starts at 4 for a male and 10 otherwise, then walks j branches, forward or backward
     * depending on the sign of cycleStep. j adds the year branch and the day offset and subtracts
     * the month offset and the hour.
     */
    private void computeKimXaThietToa() {
        int i = gender.isMale() ? 4 : 10;
        int j = yearBranch.getIndex() - (lunarMonth - 1) + (lunarDay - 1)
                - hourBranch.getIndex();
        int k = Branch.addBranches(i, cycleStep <= 0 ? -j : +j);
        hasKimXaThietToa = false;
        // The flag is set when the walk returns to its start. A male with year branch 2, month 3,
        // day 1 and hour 0 has j 2 - 2 + 0 - 0 = 0, so k is 4 and the flag becomes true.
        if (k == 4 && gender.isMale() || k == 10 && gender.isFemale())
            hasKimXaThietToa = true;
    }

    /**
     * This function calculate Tu Vi and auxiliary star positions.
     */
    public void calculate() {

        // The order matters. createPalaces must run before setupPalaceLayout, which reads palace
        // stems to build the bureau and sets cycleStep. placeBodyBranches must label body branches
        // before placeLunarMonths searches them. placeTuViStars and placeThienPhuStars set the
        // major-star positions, placeHourStars sets Văn Xương and Văn Khúc, and placeMonthStars
        // sets Tả Phù and Hữu Bật, before placeStemStars reads them. placeLocTonStars sets
        // locTonPalace before placeStemStars reads it. placeThaiTueStars, placeMonthStars and
        // placeBodyPalace all run before placeEarthlyStars uses their indices.
        createPalaces();
        setupPalaceLayout();
        placeBodyPalace();
        placeTuanMarkers();
        placeTrietMarkers();
        placeAges();
        placeBodyBranches();
        placeLunarMonths();
        placeTuViStars();
        placeThienPhuStars();
        placeThaiTueStars();
        placeLocTonStars();
        placeLifeStages();
        placeHourStars();
        placeHoaLinhStars();
        placeMonthStars();
        placeStemStars();
        placeYearBranchStars();
        placeEarthlyStars();
        // Any step after setupPalaceLayout works for computeKimXaThietToa, since it reads only
        // cycleStep and inputs and places no stars.
        placeViewYearStars();
        computeKimXaThietToa();
    }

    /**
     * Requires calculate. Slot index rises clockwise around the grid edge: 2 at bottom left, up
     * through 3 and 4, across the top 5 to 8, down through 9 and 10, and back along the bottom 11,
     * 0, 1.
     */
    public String toHtml() {
        // Each row count is the largest star-row count among the palaces in one visual row. All
        // cells in that row are drawn with it, so their contents line up: rows1 for 5-8, rows2 for
        // 4 and 9, rows3 for 3 and 10, rows4 for 2, 1, 0 and 11.
        int rows1 = Math.max(Math.max(palaces[5].getStarRowCount(),
                palaces[6].getStarRowCount()), Math.max(
                palaces[7].getStarRowCount(), palaces[8].getStarRowCount()));
        int rows2 = Math.max(palaces[4].getStarRowCount(), palaces[9]
                .getStarRowCount());
        int rows3 = Math.max(palaces[3].getStarRowCount(), palaces[10]
                .getStarRowCount());
        int rows4 = Math.max(
                Math.max(palaces[11].getStarRowCount(), palaces[0]
                        .getStarRowCount()),
                Math.max(palaces[1].getStarRowCount(), palaces[2]
                        .getStarRowCount()));
        // outer table
        StringBuilder sb = new StringBuilder();
        // The background class is chosen by slot position in the markup below, not by anything
        // stored in the palace.
        sb.append("<style>");
        sb.append(".cung_kim {border: 1px solid #000000;vertical-align:top; background:#FFFFFF}");
        sb.append(".cung_moc {border: 1px solid #000000;vertical-align:top; background:#daebe8}");
        sb.append(".cung_thuy {border: 1px solid #000000;vertical-align:top; background:#a79e84} ");
        sb.append(".cung_hoa {border: 1px solid #000000;vertical-align:top; background:#f4e1d2}");
        sb.append(".cung_tho {border: 1px solid #000000;vertical-align:top; background:#ffeead}");
        sb.append("</style>");
        sb.append("<table style='border: 1px solid #000000;border-collapse: collapse;border-spacing:0 1px;'>");
        sb.append("<tr>");
        sb.append("<td class='cung_hoa'>");
        sb.append(palaces[5].toDetailedHtml(rows1));
        sb.append("</td>");
        sb.append("<td class='cung_hoa'>");
        sb.append(palaces[6].toDetailedHtml(rows1));
        sb.append("</td>");
        sb.append("<td class='cung_tho'>");
        sb.append(palaces[7].toDetailedHtml(rows1));
        sb.append("</td>");
        sb.append("<td class='cung_kim'>");
        sb.append(palaces[8].toDetailedHtml(rows1));
        sb.append("</td>");
        sb.append("</tr>");

        sb.append("<tr>");
        sb.append("<td class='cung_tho'>");
        sb.append(palaces[4].toDetailedHtml(rows2));
        sb.append("</td>");
        // This cell spans two columns and two rows, filling the middle of the grid between slots
        // 4, 9, 3 and 10.
        sb.append("<td colspan='2' rowspan='2' style='vertical-align:center; text-align:center;font-size:80%'>");
        sb.append(String.format("<div>Âm dương: %s</div>", gender
                .formatWithYinYang(yearStem.getPolaritySign())));
        sb.append(String.format("<div>Năm: %d (%d) - %s %s", solarYear,
                lunarYear, yearStem.getDisplayName(), yearBranch.getName()));
        sb.append(String.format("<div>Tháng: %d (%d) - %s %s", solarMonth,
                lunarMonth, monthStem.getDisplayName(), monthBranch.getName()));
        sb.append(String.format("<div>Ngày: %d (%d) - %s %s", solarDay,
                lunarDay, dayStem.getDisplayName(), dayBranch.getName()));
        sb.append(String.format("<div>Giờ: %s %s</div>",
                hourStem.getDisplayName(), hourBranch.getName()));
        sb.append(String.format("<div>Năm xem: %d - %s %s</div>", viewYear,
                viewYearStem.getDisplayName(), viewYearBranch.getName()));
        // Counts the birth year as 1. Born 1990 and viewed in 2024 gives 35.
        sb.append(String.format("<div>Tuổi: %d</div>", viewYear - solarYear + 1));
        sb.append(String.format("<div>Chủ mệnh: %s</div>",
                StarTable.getMajorStarGroup(yearBranch.getIndex())));
        sb.append(String.format("<div>Chủ thân: %s</div>",
                StarTable.getMinorStarGroup(yearBranch.getIndex())));
        sb.append("<div>");
        sb.append(bureau.getName());
        sb.append("</div>");
        if (hasKimXaThietToa) {
            sb.append("<div>");
            sb.append("Phạm Kim Xà Thiết Tỏa");
            sb.append("</div>");
        }
        // Uses lunarYear instead of solarYear, so this count differs from the Tuổi line whenever
        // the conversion gave a different year.
        sb.append(String.format("<div>Cửu diệu: %s", StarTable
                .getStarNameByYear(viewYear - lunarYear + 1, gender)));
        sb.append("</td>");

        sb.append("<td class='cung_kim'>");
        sb.append(palaces[9].toDetailedHtml(rows2));
        sb.append("</td>");
        sb.append("</tr>");

        sb.append("<tr>");
        sb.append("<td class='cung_moc'>");
        sb.append(palaces[3].toDetailedHtml(rows3));
        sb.append("</td>");

        sb.append("<td class='cung_tho'>");
        sb.append(palaces[10].toDetailedHtml(rows3));
        sb.append("</td>");
        sb.append("</tr>");

        sb.append("<tr>");
        sb.append("<td class='cung_moc'>");
        sb.append(palaces[2].toDetailedHtml(rows4));
        sb.append("</td>");

        sb.append("<td class='cung_tho'>");
        sb.append(palaces[1].toDetailedHtml(rows4));
        sb.append("</td>");

        sb.append("<td class='cung_thuy'>");
        sb.append(palaces[0].toDetailedHtml(rows4));
        sb.append("</td>");
        sb.append("<td class='cung_thuy'>");
        sb.append(palaces[11].toDetailedHtml(rows4));
        sb.append("</td>");
        sb.append("</tr>");
        sb.append("</table>");
        return sb.toString();
    }

    /**
     * Same grid, classes and slot order as toHtml, but with each palace's short HTML and no shared
     * row counts. The centre cell leaves out the view year, age, bureau, Kim Xà line and Cửu diệu.
     */
    public String toInlineHtml() {

        StringBuilder sb = new StringBuilder();
        sb.append("<style>");
        sb.append(".cung_kim {border: 1px solid #000000;vertical-align:top; background:#FFFFFF}");
        sb.append(".cung_moc {border: 1px solid #000000;vertical-align:top; background:#daebe8}");
        sb.append(".cung_thuy {border: 1px solid #000000;vertical-align:top; background:#a79e84} ");
        sb.append(".cung_hoa {border: 1px solid #000000;vertical-align:top; background:#f4e1d2}");
        sb.append(".cung_tho {border: 1px solid #000000;vertical-align:top; background:#ffeead}");
        sb.append("</style>");

        sb.append("<table style='border: 1px solid #000000;border-collapse: collapse;border-spacing:0 1px;'>");
        sb.append("<tr>");
        sb.append("<td class='cung_hoa'>");
        sb.append(palaces[5].toShortHtml());
        sb.append("</td>");
        sb.append("<td class='cung_hoa'>");
        sb.append(palaces[6].toShortHtml());
        sb.append("</td>");
        sb.append("<td class='cung_tho'>");
        sb.append(palaces[7].toShortHtml());
        sb.append("</td>");
        sb.append("<td class='cung_kim'>");
        sb.append(palaces[8].toShortHtml());
        sb.append("</td>");
        sb.append("</tr>");

        sb.append("<tr>");
        sb.append("<td class='cung_tho'>");
        sb.append(palaces[4].toShortHtml());
        sb.append("</td>");
        // Unlike toHtml, each centre line here closes its own div.
        sb.append("<td colspan='2' rowspan='2' style='vertical-align:center; text-align:center; font-size:80%'>");
        sb.append(String.format("<div>Âm dương: %s</div>", gender
                .formatWithYinYang(yearStem.getPolaritySign())));
        sb.append(String.format("<div>Năm: %d (%d) - %s %s</div>", solarYear,
                lunarYear, yearStem.getDisplayName(), yearBranch.getName()));
        sb.append(String.format("<div>Tháng: %d (%d) - %s %s</div>",
                solarMonth, lunarMonth, monthStem.getDisplayName(),
                monthBranch.getName()));
        sb.append(String.format("<div>Ngày: %d (%d) - %s %s</div>", solarDay,
                lunarDay, dayStem.getDisplayName(), dayBranch.getName()));
        sb.append(String.format("<div>Giờ: %s %s</div>",
                hourStem.getDisplayName(), hourBranch.getName()));
        sb.append(String.format("<div>Chủ mệnh: %s</div>",
                StarTable.getMajorStarGroup(yearBranch.getIndex())));
        sb.append(String.format("<div>Chủ thân: %s</div>",
                StarTable.getMinorStarGroup(yearBranch.getIndex())));
        sb.append("</td>");

        sb.append("<td class='cung_kim'>");
        sb.append(palaces[9].toShortHtml());
        sb.append("</td>");
        sb.append("</tr>");

        sb.append("<tr>");
        sb.append("<td class='cung_moc'>");
        sb.append(palaces[3].toShortHtml());
        sb.append("</td>");

        sb.append("<td class='cung_tho'>");
        sb.append(palaces[10].toShortHtml());
        sb.append("</td>");
        sb.append("</tr>");

        sb.append("<tr>");
        sb.append("<td class='cung_moc'>");
        sb.append(palaces[2].toShortHtml());
        sb.append("</td>");

        sb.append("<td class='cung_tho'>");
        sb.append(palaces[1].toShortHtml());
        sb.append("</td>");

        sb.append("<td class='cung_thuy'>");
        sb.append(palaces[0].toShortHtml());
        sb.append("</td>");
        sb.append("<td class='cung_thuy'>");
        sb.append(palaces[11].toShortHtml());
        sb.append("</td>");
        sb.append("</tr>");
        sb.append("</table>");
        return sb.toString();
    }
}
