package com.norrara.puzzle.Utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Each method decodes its font file anew on every call, so callers that use a font often should
 * keep the returned Typeface.
 */
public class Utils {

    ////////Fonts
    public static Typeface IranianSans(Context context){
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/myfont.ttf");
        return typeface;
    }

    public static Typeface IranianSans2(Context context){
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/myfont2.ttf");
        return typeface;
    }

    public static Typeface English(Context context){
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/RubikRegular.ttf");
        return typeface;
    }

    public static Typeface EnglishNumbers(Context context){
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/ThamesNudeRoman.otf");
        return typeface;
    }


    public static Typeface CalibriItalic (Context context){
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/CalibriItalic.ttf");
        return typeface;
    }

    public static Typeface CalibriBold (Context context){
        // Asset paths are case-sensitive, so the upper-case extension must match the file name
        // exactly. A missing asset makes createFromAsset throw.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/CalibriBold.TTF");
        return typeface;
    }

    public static Typeface CalibriRegular (Context context){
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/calibri_regular.ttf");
        return typeface;
    }
}
