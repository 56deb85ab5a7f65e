/*
 * Fast-scroll section title that displays each section string as it is.
 */
package com.alvidor.guitarsongbook.presentation.adapters;

import android.content.Context;
import android.util.AttributeSet;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;

/**
 * Section title indicator that shows the section string as its title.
 */
public class GroupSectionTitleIndicator extends SectionTitleIndicator<String> {

    public GroupSectionTitleIndicator(Context context) {
        super(context);
    }

    public GroupSectionTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupSectionTitleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows a non-empty section as given and blank text for an empty one, which GroupAdapter
     * returns when no sort type is set.
     */
    @Override
    public void setSection(String section) {
        if (section.length() > 0) {
            setTitleText(section);
        } else {
            setTitleText("");
        }
    }
}
