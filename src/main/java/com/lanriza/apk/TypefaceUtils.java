package com.lanriza.apk;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class TypefaceUtils {

    /**
     * Puts the font at assetPath in place of the static Typeface field fieldName (e.g. "SERIF"),
     * so every view drawn with that typeface uses the font from then on.
     */
    public static void overrideFont(Context context, String fieldName, String assetPath) {
        try {
            Typeface font = Typeface.createFromAsset(context.getAssets(), assetPath);
            Field field = Typeface.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, font);
        } catch (Exception e) {
            // the font stays as it was
        }
    }
}
