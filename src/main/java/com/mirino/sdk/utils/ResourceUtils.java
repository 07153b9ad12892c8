/*
 * Resolves SDK resource names to ids at run time, one helper per resource type, all through a
 * single lookup in the context's own package.
 */
package com.mirino.sdk.utils;

import android.content.Context;

/**
 * Looks the SDK's resources up by name, so the SDK works whatever ids the game's build gives them.
 */
public class ResourceUtils {

    private static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when no resource of that name and type exists, and every helper here passes
        // that 0 on unchanged.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /**
     * Gives an anim resource id, the same way as the other getters.
     */
    public static int getAnim(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }
}
