/*
 * Stand-in for ConfirmationActivity of the Wear support library (com.google.android.support:wearable,
 * which no registry serves): a plain disc, green for a success, blue for "open on phone", shown
 * for a second.
 */
package android.support.wearable.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.View;

public class ConfirmationActivity extends Activity {

    public static final String EXTRA_ANIMATION_TYPE = "animation_type";
    public static final int SUCCESS_ANIMATION = 1;
    public static final int OPEN_ON_PHONE_ANIMATION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShapeDrawable disc = new ShapeDrawable(new OvalShape());
        disc.getPaint().setColor(getIntent().getIntExtra(EXTRA_ANIMATION_TYPE, SUCCESS_ANIMATION) == OPEN_ON_PHONE_ANIMATION
                ? Color.rgb(21, 101, 192) : Color.rgb(46, 125, 50));
        View view = new View(this);
        view.setBackground(disc);
        setContentView(view);
        view.postDelayed(this::finish, 1000);
    }
}
