// Stand-in for the newbie-guide library com.app.hubert.guide, which no registry serves.
// Written from this module's calls: shows guide pages over an activity, each tap moving to the next
// page and the last tap removing the guide. Shows are counted in SharedPreferences "NewbieGuide"
// under the label; a label already shown is not shown again.
package com.app.hubert.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuide {

    private final Activity activity;
    private final List<GuidePage> pages = new ArrayList<>();
    private String label;

    private NewbieGuide(Activity activity) {
        this.activity = activity;
    }

    public static NewbieGuide with(Activity activity) {
        return new NewbieGuide(activity);
    }

    public NewbieGuide setLabel(String label) {
        this.label = label;
        return this;
    }

    public NewbieGuide addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public void show() {
        SharedPreferences shares = activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        int count = shares.getInt(label, 0);
        if (count > 0 || pages.isEmpty()) {
            return;
        }
        shares.edit().putInt(label, count + 1).apply();
        showPage(0);
    }

    private void showPage(final int index) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View layer = pages.get(index).buildLayer(activity);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(v);
                if (index + 1 < pages.size()) {
                    showPage(index + 1);
                }
            }
        });
        decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
