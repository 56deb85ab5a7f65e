/*
 * Lightweight song with fixed sample values, whose two calendar arguments both take the current
 * time.
 */
package com.alvidor.guitarsongbook.tmp_mock_objects;

import com.alvidor.guitarsongbook.business.businessObjects.LWSong;
import com.alvidor.guitarsongbook.business.businessObjects.Tag;
import com.alvidor.guitarsongbook.enums.ContentVisibility;

import java.util.ArrayList;
import java.util.Calendar;

public class LWSongMock extends LWSong {

    public LWSongMock() {
        super("Ležatá Osmička", "mockauthor", Calendar.getInstance(), 3, "Tata Bojs", Calendar.getInstance(),
                "Opakovní", true, ContentVisibility.PUBLIC, new ArrayList(), 2012, 1.0);
        // The empty list given to the superclass is replaced here by two tags, ids 1 and 2, each
        // with its flag set to true.
        ArrayList<Tag> tags = new ArrayList<>();
        tags.add(new Tag(1, "romská", true));
        tags.add(new Tag(2, "k vodě", true));
        setTags(tags);
    }
}
