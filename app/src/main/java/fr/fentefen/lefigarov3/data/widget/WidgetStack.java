package fr.fentefen.lefigarov3.data.widget;

import fr.fentefen.lefigarov3.R;

/**
 * Article widget of type 0: the widget category's articles as a stack of cards.
 */
public class WidgetStack extends WidgetProvider {

    @Override
    public int getWidgetType() {
        return 0;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.widget_stack_layout;
    }
}
