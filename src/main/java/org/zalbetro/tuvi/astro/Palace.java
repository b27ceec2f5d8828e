/*
 * One palace of the chart, holding its stem and branch, a name index into TuviLabels.palaceNames,
 * the lunar month, body branch, display position, three star lists, a center star and three marker
 * flags. Callers fill these through the add and set methods. toDetailedHtml and toShortHtml then
 * render them as nested HTML tables, passing each star list through renderStars. toDetailedHtml
 * reads bodyBranch and centerStar, so setBodyBranch and setCenterStar must run before it.
 */
package org.zalbetro.tuvi.astro;

import java.util.ArrayList;

public class Palace {
    private Stem stem;
    private Branch branch;
    /**
     * Index into TuviLabels.palaceNames; it stays 0, the first name, until setNameIndex is called.
     */
    private int nameIndex;
    private int lunarMonth;
    private Branch bodyBranch;
    /**
     * Number shown in the right cell of the detailed header.
     */
    private int position;
    /**
     * Major stars are shown centered across the cell, and left and right stars share the rows
     * below in two columns; each list renders in insertion order.
     */
    private ArrayList<StarTable> majorStars = new ArrayList<StarTable>();
    private ArrayList<StarTable> leftStars = new ArrayList<StarTable>();
    private ArrayList<StarTable> rightStars = new ArrayList<StarTable>();
    private StarTable centerStar;
    /**
     * Public flags set directly by callers; each true flag adds a colored label beside the palace
     * name in both renderings.
     */
    public boolean hasThan;
    public boolean hasTriet;
    public boolean hasTuan;

    /**
     * Constructs an instance from the stem and branch indices.
     */
    public Palace(int stemIndex, int branchIndex) {
        stem = new Stem(stemIndex);
        branch = new Branch(branchIndex);
        hasThan = false;
        hasTriet = false;
        hasTuan = false;
    }

    /**
     * The style goes in as raw attribute text, e.g. ("X", "style='color:red'") gives <div
     * style='color:red'>X</div>.
     */
    private String wrapDiv(String text, String style) {
        return String.format("<div %s>", style) + text + "</div>";
    }

    /**
     * Renders one table row per star in list order, and an empty tdstyle falls back to a centered
     * cell. The star's symbol for this palace's branch index follows the name in parentheses when
     * getStarSymbol returns non-null.
     */
    private String renderStars(ArrayList<StarTable> stars, String tdstyle) {
        StringBuilder sb = new StringBuilder();
        sb.append("<table width='100%'>");
        for (int i = 0; i < stars.size(); i++) {
            sb.append      ("<tr>");
            sb.append        ((tdstyle.isEmpty()) ? "<td style='text-align: center;'>" : String.format("<td %s>", tdstyle));
            String starSymbol = stars.get(i).getStarSymbol(branch.getIndex());
            sb.append(starSymbol != null ?
            String.format("%s (%s)", stars.get(i).getStarName(), starSymbol) :
            String.format("%s", stars.get(i).getStarName()));
            sb.append     ("</td>");
            sb.append   ("</tr>");
        }
        sb.append("</table>");
        return sb.toString();
    }

    /**
     * Each add*Star(String) wraps the name in a new StarTable, and each *Table variant appends an
     * existing one.
     */
    public void addMajorStar(String name) {
        addMajorStarTable(new StarTable(name));
    }
    public void addMajorStarTable(StarTable star) {
        majorStars.add(star);
    }

    public void addLeftStar(String name) {
        addLeftStarTable(new StarTable(name));
    }

    @Override
    protected Object clone() {
        // The copy keeps only stem and branch; its stars, flags, name index, month, position, body
        // branch and center star start empty or unset.
        return new Palace(stem.getStemIndex(), branch.getIndex());
    }

    public void addLeftStarTable(StarTable star) {
        leftStars.add(star);
    }
    public void addRightStar(String name) {
        addRightStarTable(new StarTable(name));
    }
    public void addRightStarTable(StarTable star) {
        rightStars.add(star);
    }
    public Branch getBranch() {
        return branch;
    }
    /**
     * Gives the rows the two side columns need, which is the same amount that toDetailedHtml
     * subtracts from its height argument when padding.
     */
    public int getStarRowCount() {
        return Math.max(leftStars.size(), rightStars.size());
    }
    public String toDetailedHtml(int height) {
        int i;
        StringBuilder sb = new StringBuilder();
        sb.append    ("<table border='0' width='100%' height='100%'>");
        sb.append      ("<tr style='white-space:nowrap;font-size:66%'>");
        sb.append        ("<td valign='top'><i>").append(stem.getStemName()).append(".").append(branch.getName()).append("</i></td>");
        sb.append        ("<td style='text-align:center;'><b>").append(this.getPalaceName()).append("</b></td>");
        sb.append        ("<td>");
        if (this.hasThan)
            sb.append(wrapDiv("THÂN", "style='color:white;background-color:blue;font-size:74%'"));
        if (this.hasTriet)
            sb.append(wrapDiv("TRIỆT", "style='color:yellow;background-color:red;font-size:74%'"));
        if (this.hasTuan)
            sb.append(wrapDiv("TUẦN", "style='color:yellow;background-color:red;font-size:74%'"));
        sb.append        ("</td>");
        sb.append        ("<td style='text-align:right;'>").append(this.position).append("</td>");
        sb.append      ("</tr>");
        // Fewer than two major stars get blank rows so each cell reserves at least two lines for
        // them; one major star adds one blank row.
        sb.append      ("<tr><td colspan=4 style='text-align:center;'>").append(renderStars(majorStars, "style='text-align:center;white-space:nowrap;font-size:74%'")).append("</td></tr>");
        // fill the gap
        for (i=0; i<2-majorStars.size(); i++)
            sb.append      ("<tr><td colspan='4'>&nbsp;</td></tr>");
        sb.append      ("<tr>");
        sb.append        ("<td colspan='2' valign='top'>").append(renderStars(leftStars, "style='text-align:left;white-space:nowrap;font-size:74%'")).append("</td>");
        sb.append        ("<td colspan='2' valign='top'>").append(renderStars(rightStars, "style='text-align:left;white-space:nowrap;font-size:74%'")).append("</td>");
        sb.append      ("</tr>");
        // Pads the side-star block to height rows: height 8 with 5 left and 3 right stars adds 3
        // blank rows, and a height at or below the longer list adds none.
        for (i=0; i<height-Math.max(leftStars.size(), rightStars.size()); i++)
            sb.append      ("<tr><td colspan='4'>&nbsp;</td></tr>");
        sb.append      ("<tr style='text-align:bottom;font-size:66%'>");
        // The footer shows the body branch, center star and lunar month; bodyBranch and centerStar
        // are null until set.
        sb.append        ("<td>").append(bodyBranch.getName()).append("</td>");
        sb.append        ("<td colspan='2' valign='bottom' style='text-align:center;'>").append(centerStar.getStarName()).append("</td>");
        sb.append        ("<td style='text-align:right;'>").append("Tháng").append(" ").append(lunarMonth).append("</td>");
        sb.append      ("</tr>");
        sb.append    ("</table>");
        return sb.toString();
    }
    /**
     * Compact rendering with only the palace name, the marker flags and the major stars, leaving
     * out stem and branch, position, side stars and footer.
     */
    public String toShortHtml() {
        int i;
        StringBuilder sb = new StringBuilder();
        sb.append    ("<table border='0' width='100%' height='100%'>");
        sb.append      ("<tr>");
        sb.append        ("<td style='text-align:center;white-space:nowrap;font-size:66%'><b>").append(this.getPalaceName()).append("</b></td>");
        sb.append        ("<td>");
        if (this.hasThan)
            sb.append(wrapDiv("THÂN", "style='color:white;background-color:blue;font-size:74%'"));
        if (this.hasTriet)
            sb.append(wrapDiv("TRIỆT", "style='color:yellow;background-color:red;font-size:74%'"));
        if (this.hasTuan)
            sb.append(wrapDiv("TUẦN", "style='color:yellow;background-color:red;font-size:74%'"));
        sb.append        ("</td>");
        sb.append      ("<tr><td colspan=4 style='text-align:center;'>").append(renderStars(majorStars, "style='text-align:center;white-space:nowrap;font-size:74%'")).append("</td></tr>");
        for (i=0; i<2-majorStars.size(); i++)
            sb.append      ("<tr><td colspan='4'>&nbsp;</td></tr>");
        sb.append    ("</table>");
        return sb.toString();
    }
    public String getPalaceName() {
        return TuviLabels.palaceNames[nameIndex];
    }
    public Stem getStem() {
        return stem;
    }
    public Branch getBodyBranch() {
        return bodyBranch;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public void setNameIndex(int nameIndex) {
        this.nameIndex = nameIndex;
    }
    public void setLunarMonth(int lunarMonth) {
        this.lunarMonth = lunarMonth;
    }
    /**
     * Stores a new Branch for the index without normalizing it.
     */
    public void setBodyBranch(int i) {
        bodyBranch = new Branch(i);
    }
    public void setCenterStar(String starName) {
        setCenterStarTable(new StarTable(starName));
    }
    public void setCenterStarTable(StarTable star) {
        centerStar = star;
    }
}
