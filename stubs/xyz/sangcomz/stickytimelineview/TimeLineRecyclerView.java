// Stands in for StickyTimeLine (xyz.sangcomz:StickyTimeLine, not served in any registry here).
// A plain stand-in: only the members the project calls; it does not draw the library's timeline
// (line, dots, sticky headers).
package xyz.sangcomz.stickytimelineview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView whose rows are grouped into sections by a SectionCallback. */
public class TimeLineRecyclerView extends RecyclerView {
    public TimeLineRecyclerView(Context context) {
        super(context);
    }

    public TimeLineRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeLineRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Adds the section decoration that asks callback where sections start and what they are called. */
    public void addItemDecoration(RecyclerSectionItemDecoration.SectionCallback callback) {
        addItemDecoration(new RecyclerSectionItemDecoration(callback));
    }
}
