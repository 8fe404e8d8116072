/*
 * Hands the widget host a FourButtonWidgetItemFactory, built with the application context and the
 * binding intent, for each bind.
 */
package com.ralrovex.android.nissan_NCI.FourButtonWidgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class FourButtonWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new FourButtonWidgetItemFactory(getApplicationContext(), intent);
    }
}
