/*
 * Static helpers that each build a Typeface from one fixed font file under the app's fonts/ asset
 * folder through Typeface.createFromAsset. A path that does not match a bundled file makes that
 * call throw instead of returning a font.
 */
package com.norrara.puzzle.Utils;

import android.content.Context;
import android.graphics.Typeface;

public class Utils {

    ////////Fonts
    public static Typeface IranianSans(Context context){
        return Typeface.createFromAsset(context.getAssets(),"fonts/myfont.ttf");
    }

    public static Typeface IranianSans2(Context context){
        return Typeface.createFromAsset(context.getAssets(),"fonts/myfont2.ttf");
    }

    public static Typeface English(Context context){
        return Typeface.createFromAsset(context.getAssets(),"fonts/RubikRegular.ttf");
    }

    public static Typeface EnglishNumbers(Context context){
        return Typeface.createFromAsset(context.getAssets(),"fonts/ThamesNudeRoman.otf");
    }


    public static Typeface CalibriItalic (Context context){
        return Typeface.createFromAsset(context.getAssets(),"fonts/CalibriItalic.ttf");
    }

    public static Typeface CalibriBold (Context context){
        // The extension here is upper case; asset paths match exactly, so this string must keep
        // the bundled file's exact case.
        return Typeface.createFromAsset(context.getAssets(),"fonts/CalibriBold.TTF");
    }

    public static Typeface CalibriRegular (Context context){
        return Typeface.createFromAsset(context.getAssets(),"fonts/calibri_regular.ttf");
    }
}
