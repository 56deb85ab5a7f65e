/*
 * Songbook business object with fixed sample values, both calendar arguments set to the current
 * time and 123 as its second constructor argument.
 */
package com.alvidor.guitarsongbook.tmp_mock_objects;

import com.alvidor.guitarsongbook.business.businessObjects.Songbook;
import com.alvidor.guitarsongbook.business.businessObjects.Tag;
import com.alvidor.guitarsongbook.enums.ContentVisibility;

import java.util.ArrayList;
import java.util.Calendar;

public class SongbookMock extends Songbook {

    public SongbookMock() {
        super(Calendar.getInstance(), 123, Calendar.getInstance(), "K ohni", null, true,
                ContentVisibility.PUBLIC, "Hromnice", null, 1.0);
        // Adds the same two tags as the lightweight song mock, ids 1 and 2, both flagged true.
        ArrayList<Tag> tags = new ArrayList<>();
        tags.add(new Tag(1, "romská", true));
        tags.add(new Tag(2, "k vodě", true));
        setTags(tags);
    }
}
