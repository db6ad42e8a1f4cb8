/*
 * Wires the extra-section views inside a coordinator layout: each MoreSections entry's view opens
 * SectionActivity with that entry's ordinal as the "index" extra and a slide-in-from-right
 * transition. Setup runs from the constructor, so the layout must already hold a view for every
 * entry, and its context must be an Activity for the transition call. The shown flag is only
 * stored and reported back.
 */
package me.zentalix.sayhat.UIManagers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import me.zentalix.sayhat.Activities.SectionActivity;
import me.zentalix.sayhat.Enums.MoreSections;
import me.zentalix.sayhat.R;

public class MoreTab {
    private View coordinatorLayout;
    private View app_bar;
    private View more_tab;
    private View more_section_layout;
    private boolean shown;

    public MoreTab(View coordinatorLayout) {
        this.coordinatorLayout = coordinatorLayout;
        setup();
    }

    private void setup() {
        more_tab = coordinatorLayout.findViewById(R.id.more_tab);
        app_bar = coordinatorLayout.findViewById(R.id.app_bar);
        more_section_layout = coordinatorLayout.findViewById(R.id.more_section_layout);

        setShown(true);
        setShowHideListeners();
        setSectionListeners();
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
        setVisibility();
    }

    private void setVisibility() {
    }

    private void setShowHideListeners() {
    }

    private void setSectionListeners() {
        // Each view id comes from its MoreSections entry and the loop index is passed on, so the
        // ordinal order of MoreSections decides which section each view opens.
        for (int i = 0; i < MoreSections.values().length; i++) {
            final int index = i;
            coordinatorLayout.findViewById(MoreSections.values()[i].getViewRes())
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(coordinatorLayout.getContext(), SectionActivity.class);
                            // SectionFragment, when created without arguments, reads an "index"
                            // extra as a MoreSections ordinal.
                            intent.putExtra("index", index);
                            coordinatorLayout.getContext().startActivity(intent);
                            ((Activity) coordinatorLayout.getContext())
                                    .overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    });
        }
    }

}
