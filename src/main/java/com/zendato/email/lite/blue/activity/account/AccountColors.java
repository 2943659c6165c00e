/*
 * Defines the fixed palette offered by the account color picker and builds its list of choices.
 * getColorOptions pairs each ARGB color with a drawable and a localized label: opaque white
 * labelled as no color, then black, then the eight named constants in declaration order. An
 * instance holds one rectangular ShapeDrawable that getSwatch recolors on demand. A static square
 * outline path is built once when the class loads.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

import com.zendato.email.lite.blue.R;

import java.util.ArrayList;

/**
 * This class contains constant values for the color picker in the account settings
 */
public final class AccountColors {
    // Use these values as the basic colors for the color chips
    public static final int BLUE = 0xff34519c;
    public static final int BROWN = 0xff7e502e;
    public static final int GRAY = 0xff656566;
    public static final int GREEN = 0xff1ba524;
    public static final int SKY_BLUE = 0xff4b95bf;
    public static final int PINK = 0xffd3659d;
    public static final int PURPLE = 0xff9c3476;
    public static final int RED = 0xffbe0202;

    /**
     * Built once in the static block and shared by every instance. Its two cubicTo calls put both
     * control points on the end point, so each is a straight segment. The path traces (0,0) to
     * (10,0) to (10,10) to (0,10) and closes: a 10 by 10 square.
     */
    private static final Path outlinePath;
    static {
        outlinePath = new Path();
        outlinePath.lineTo(6, 0);
        outlinePath.cubicTo(10, 0, 10, 0, 10, 0);
        outlinePath.lineTo(10, 8);
        outlinePath.cubicTo(10, 10, 10, 10, 10, 10);
        outlinePath.lineTo(0, 10);
        outlinePath.close();
    }

    /**
     * A single drawable reused by every getSwatch call on this instance. Its 1×1 intrinsic size
     * leaves the drawn size to the bounds it is given.
     */
    private ShapeDrawable swatch;

    public AccountColors() {
        swatch = new ShapeDrawable(new RectShape());
        swatch.setIntrinsicHeight(1);
        swatch.setIntrinsicWidth(1);
    }

    /**
     * Changes the paint color of the shared drawable and returns that same object. A caller
     * holding a swatch from an earlier call sees it take on the new color.
     */
    public final ShapeDrawable getSwatch(int color) {
        Paint paint = swatch.getPaint();
        paint.setColor(color);
        return swatch;
    }

    /**
     * Resources supply the localized labels. The result is a new raw list of ten OptionChoice
     * entries, each holding a color, a drawable id and a label.
     */
    public static ArrayList getColorOptions(Resources res) {
        ArrayList options = new ArrayList();

        options.add(new OptionChoice(0xffffffff, R.drawable.color_white, res.getString(R.string.account_settings_color_none)));
        options.add(new OptionChoice(0xff000000, R.drawable.color_black, res.getString(R.string.account_settings_color_black)));
        options.add(new OptionChoice(BLUE, R.drawable.color_blue, res.getString(R.string.account_settings_color_blue)));
        options.add(new OptionChoice(BROWN, R.drawable.color_brown, res.getString(R.string.account_settings_color_brown)));
        options.add(new OptionChoice(GRAY, R.drawable.color_gray, res.getString(R.string.account_settings_color_gray)));
        options.add(new OptionChoice(GREEN, R.drawable.color_green, res.getString(R.string.account_settings_color_green)));
        options.add(new OptionChoice(SKY_BLUE, R.drawable.color_light_blue, res.getString(R.string.account_settings_color_sky_blue)));
        options.add(new OptionChoice(PINK, R.drawable.color_pink, res.getString(R.string.account_settings_color_pink)));
        options.add(new OptionChoice(PURPLE, R.drawable.color_purple, res.getString(R.string.account_settings_color_purple)));
        options.add(new OptionChoice(RED, R.drawable.color_red, res.getString(R.string.account_settings_color_red)));

        return options;
    }
}
