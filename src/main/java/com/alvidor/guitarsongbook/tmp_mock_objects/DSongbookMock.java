/*
 * Songbook entity built from one integer, which is passed as the second constructor argument and
 * appended to the name, so 3 gives "Muj zpevnik 3".
 */
package com.alvidor.guitarsongbook.tmp_mock_objects;

import com.alvidor.guitarsongbook.data.entity.DSongbook;
import com.alvidor.guitarsongbook.enums.ContentVisibility;

import java.util.Calendar;

public class DSongbookMock extends DSongbook{

    public DSongbookMock(int i) {
        super(Calendar.getInstance(), i, Calendar.getInstance(), "Muj zpevnik " + i, null,
                Boolean.TRUE, ContentVisibility.PUBLIC, "Auhor", null, 1.0);
    }


}
