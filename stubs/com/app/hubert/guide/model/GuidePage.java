// Stand-in for the newbie-guide library com.app.hubert.guide, which no registry serves.
// Written from this module's calls: one page of a guide, a highlighted view with its guide layout
// on a coloured background.
package com.app.hubert.guide.model;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class GuidePage {

    private View highLight;
    private HighlightOptions options;
    private int backgroundColor;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLightWithOptions(View view, HighlightOptions options) {
        this.highLight = view;
        this.options = options;
        return this;
    }

    public GuidePage setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    /**
     * The page's layer for the activity's decor view: the background colour everywhere but over
     * the highlighted view, and the guide layout on the chosen side of it.
     */
    public FrameLayout buildLayer(Activity activity) {
        final Rect rect = new Rect();
        int[] location = new int[2];
        highLight.getLocationInWindow(location);
        rect.set(location[0], location[1], location[0] + highLight.getWidth(), location[1] + highLight.getHeight());
        View decor = activity.getWindow().getDecorView();

        FrameLayout layer = new FrameLayout(activity) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                canvas.save();
                canvas.clipRect(rect, Region.Op.DIFFERENCE);
                canvas.drawColor(backgroundColor);
                canvas.restore();
                super.dispatchDraw(canvas);
            }
        };
        layer.setWillNotDraw(false);
        RelativeGuide guide = options.relativeGuide;
        View guideView = activity.getLayoutInflater().inflate(guide.layoutRes, layer, false);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) guideView.getLayoutParams();
        switch (guide.gravity) {
            case Gravity.TOP:
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                lp.leftMargin = rect.left;
                lp.bottomMargin = decor.getHeight() - rect.top;
                break;
            case Gravity.LEFT:
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                lp.topMargin = rect.top;
                lp.rightMargin = decor.getWidth() - rect.left;
                break;
            case Gravity.RIGHT:
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.topMargin = rect.top;
                lp.leftMargin = rect.right;
                break;
            default:
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.topMargin = rect.bottom;
                lp.leftMargin = rect.left;
                break;
        }
        layer.addView(guideView, lp);
        return layer;
    }
}
