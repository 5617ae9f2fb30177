// Stand-in for the newbie-guide library com.app.hubert.guide, which no registry serves.
// Written from this module's calls: a guide layout placed beside the highlighted view.
package com.app.hubert.guide.model;

public class RelativeGuide {

    final int layoutRes;
    /** Gravity.BOTTOM / TOP / LEFT / RIGHT: the side of the highlighted view it goes on. */
    final int gravity;

    public RelativeGuide(int layoutRes, int gravity) {
        this.layoutRes = layoutRes;
        this.gravity = gravity;
    }
}
