package fr.fentefen.lefigarov3.data.widget;

import fr.fentefen.lefigarov3.R;

/**
 * Article widget of type 2: the widget category's articles one at a time.
 */
public class WidgetFlipper extends WidgetProvider {

    @Override
    public int getWidgetType() {
        return 2;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.widget_flipper_layout;
    }
}
