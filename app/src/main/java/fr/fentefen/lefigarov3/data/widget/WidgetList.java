package fr.fentefen.lefigarov3.data.widget;

import fr.fentefen.lefigarov3.R;

/**
 * Article widget of type 1: the widget category's articles as a list.
 */
public class WidgetList extends WidgetProvider {

    @Override
    public int getWidgetType() {
        return 1;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.widget_list_layout;
    }
}
