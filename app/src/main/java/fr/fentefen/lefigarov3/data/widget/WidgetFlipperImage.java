package fr.fentefen.lefigarov3.data.widget;

import fr.fentefen.lefigarov3.R;

/**
 * Article widget of type 3: the widget category's articles one at a time, with their images.
 */
public class WidgetFlipperImage extends WidgetProvider {

    @Override
    public int getWidgetType() {
        return 3;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.widget_flipper_layout;
    }
}
