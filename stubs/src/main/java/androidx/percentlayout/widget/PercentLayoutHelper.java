// Stand-in for androidx.percentlayout (not served by any registry): the layout information that
// the percent layouts' parameters carry. Only the aspect ratio is read by the app.
package androidx.percentlayout.widget;

public class PercentLayoutHelper {

    public static class PercentLayoutInfo {
        /** Width divided by height; 0 when the layout sets no ratio. */
        public float aspectRatio;
    }
}
