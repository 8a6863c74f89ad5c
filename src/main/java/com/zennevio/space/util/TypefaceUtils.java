/*
 * Loads a font from app assets and writes it through reflection into Typeface's static MONOSPACE
 * field, so later reads of Typeface.MONOSPACE return that font.
 */
package com.zennevio.space.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;

import java.lang.reflect.Field;

/**
 * 字体工具类
 */

public class TypefaceUtils {

    public static Typeface loadAssetTypeface(Context context, String typefaceName) {
        return Typeface.createFromAsset(context.getAssets(), typefaceName);
    }

    private static void setTypefaceField(String typefaceFieldName, Object object) {
        try {
            Field field = Typeface.class.getDeclaredField(typefaceFieldName);
            field.setAccessible(true);
            // A null receiver works because the field is static; a missing field or denied access
            // is printed and otherwise ignored.
            field.set((Object) null, object);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    public static void overrideMonospace(@NonNull Context context, @NonNull String typefaceName) {
        setTypefaceField("MONOSPACE", loadAssetTypeface(context, typefaceName));
    }
}
