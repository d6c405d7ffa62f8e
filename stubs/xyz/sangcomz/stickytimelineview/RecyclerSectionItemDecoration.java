// Stands in for StickyTimeLine (xyz.sangcomz:StickyTimeLine, not served in any registry here).
// A plain stand-in: only the members the project calls; it does not draw the library's timeline
// (line, dots, sticky headers).
// Each section's first row gets its header above it as plain text ("subtitle title").
package xyz.sangcomz.stickytimelineview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import xyz.sangcomz.stickytimelineview.model.SectionInfo;

public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {
    private final SectionCallback sectionCallback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecyclerSectionItemDecoration(SectionCallback sectionCallback) {
        this.sectionCallback = sectionCallback;
        paint.setColor(Color.DKGRAY);
    }

    private int headerHeight(RecyclerView parent) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, parent.getResources().getDisplayMetrics()));
        return (int) (paint.getTextSize() * 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && sectionCallback.isSection(position)) {
            outRect.top = headerHeight(parent);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int height = headerHeight(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !sectionCallback.isSection(position)) {
                continue;
            }
            SectionInfo info = sectionCallback.getSectionHeader(position);
            if (info == null) {
                continue;
            }
            String text = info.getSubTitle() == null ? info.getTitle() : info.getSubTitle() + " " + info.getTitle();
            c.drawText(text, child.getLeft(), child.getTop() - height / 3f, paint);
        }
    }

    public interface SectionCallback {
        /** Whether the row at position starts a section. */
        boolean isSection(int position);

        /** The header of the section that starts at position. */
        SectionInfo getSectionHeader(int position);
    }
}
