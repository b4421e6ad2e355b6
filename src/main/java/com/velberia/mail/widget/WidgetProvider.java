/*
 * Widget provider using BaseWidgetProvider's behavior, with legacy migration made a no-op.
 */
package com.velberia.mail.widget;

import android.content.Context;

public class WidgetProvider extends BaseWidgetProvider {
    /**
     * Empty body, so calls with any context or widget id change nothing.
     */
    @Override
    protected void migrateLegacyWidgetInformation(final Context context, final int widgetId) {}
}
