// Stands in for StickyTimeLine (xyz.sangcomz:StickyTimeLine, not served in any registry here).
// A plain stand-in: only the members the project calls; it does not draw the library's timeline
// (line, dots, sticky headers).
package xyz.sangcomz.stickytimelineview.model;

/** The header of one section: a title and a subtitle. */
public class SectionInfo {
    private final String title;
    private final String subTitle;

    public SectionInfo(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
