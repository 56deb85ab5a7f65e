/*
 * Contract for an action offered on a business object of type T: a menu item id, a localized
 * title, whether the action removes the object, and the action itself.
 */
package com.alvidor.guitarsongbook.presentation.objectOptions;

import android.content.Context;

import com.alvidor.guitarsongbook.business.businessObjects.AbstractBusinessObject;
import com.alvidor.guitarsongbook.enums.ContentType;

public interface ObjectOption<T extends AbstractBusinessObject> {

    int getMenuId();

    String getTitleString(Context context);

    boolean isRemoveOption();

    void performAction(Context context, T object, ContentType contentType);

}
