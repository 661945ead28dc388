/*
 * Holds the star-field settings that subclasses draw from. loadDefaults fills every field from app
 * resources. loadPreferences then overrides the fields from the default SharedPreferences, under
 * keys built from prefix. Each preference uses the current field value as its fallback, so
 * loadDefaults must run first or the fallbacks are the field initializers or zero. Both loaders
 * lock on this object, so a reader that also locks on it never sees a half-loaded set. Each
 * setting raises its own mix of dirty bits when it changes.
 */
package jp.zenbevan.siriuth.particle;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

public abstract class StarFieldSettings extends StarFieldBase {

    protected int starType;
    protected int starCount;
    protected int starMinSize;
    protected int starMaxSize;
    protected int starMinSpeed;
    protected int starMaxSpeed;
    protected boolean starSizeVariable;
    protected int maxCenterSize;
    protected int shape;
    protected boolean centerTransparent;
    protected int afterImage;
    protected boolean color;
    protected boolean blink;
    protected boolean acceleration;
    protected int maxStarCount = 2000;

    protected boolean loaded = false;

    /**
     * These initial values hold only until loadDefaults replaces them from resources.
     */
    protected int accelerationRatio = 10;
    protected int colorDepth = 255;

    protected boolean showStatus = false;

    public StarFieldSettings(Context context) {
        super(context);
    }

    /**
     * Overwrites every setting and marks nothing dirty. It needs a non-null context, so it must
     * run before release.
     */
    @Override
    public void loadDefaults() {
        synchronized (this) {
            Resources res = context.getResources();
            starType = res.getInteger(ResourceIds.IntegerIds.type);
            starCount = res.getInteger(ResourceIds.IntegerIds.count);
            starMinSize = res.getInteger(ResourceIds.IntegerIds.min_size);
            starMaxSize = res.getInteger(ResourceIds.IntegerIds.max_size);
            starSizeVariable = res.getBoolean(ResourceIds.BooleanIds.is_star_size_variable);
            shape = res.getInteger(ResourceIds.IntegerIds.shape);
            starMinSpeed = res.getInteger(ResourceIds.IntegerIds.min_speed);
            starMaxSpeed = res.getInteger(ResourceIds.IntegerIds.max_speed);
            acceleration = res.getBoolean(ResourceIds.BooleanIds.is_acceleration);
            accelerationRatio = res.getInteger(ResourceIds.IntegerIds.acceleration_ratio);
            maxCenterSize = res.getInteger(ResourceIds.IntegerIds.max_center_size);
            centerTransparent = res.getBoolean(ResourceIds.BooleanIds.is_center_transparent);
            color = res.getBoolean(ResourceIds.BooleanIds.is_color);
            blink = res.getBoolean(ResourceIds.BooleanIds.is_blink);
            colorDepth = res.getInteger(ResourceIds.IntegerIds.color_depth);
            afterImage = res.getInteger(ResourceIds.IntegerIds.after_image);
            showStatus = res.getBoolean(ResourceIds.BooleanIds.is_show_status);
        }
    }

    /**
     * Moving the origin raises the resource and preference flags but leaves layoutDirty unchanged.
     */
    @Override
    public void setOrigin(int originX, int originY) {
        super.setOrigin(originX, originY);
        markDirty( RESOURCE_DIRTY | PREFERENCE_DIRTY );
    }

    /**
     * Every key is prefix plus a fixed name; with the default empty prefix the key is just
     * "StarType". The mask for each line decides what a change forces to rebuild. Changing only
     * StarColorDepth sets preferenceDirty, changing only StarAcceleration sets resourceDirty, and
     * StarAfterImage and is_show_status mark nothing.
     */
    @Override
    public void loadPreferences() {
        synchronized (this) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            starType = loadInt(prefs, prefix + "StarType", starType, RESOURCE_DIRTY | PREFERENCE_DIRTY);
            starCount = loadInt(prefs, prefix + "StarCount", starCount, RESOURCE_DIRTY | PREFERENCE_DIRTY);
            // The size masks read starSizeVariable as it stands before its own preference is
            // loaded below. When sizes are variable, a change in size limits marks nothing;
            // otherwise it sets resourceDirty.
            starMinSize = loadInt(prefs, prefix + "StarMinSize", starMinSize, (starSizeVariable)? NONE_DIRTY : RESOURCE_DIRTY);
            starMaxSize = loadInt(prefs, prefix + "StarMaxSize", starMaxSize, (starSizeVariable)? NONE_DIRTY : RESOURCE_DIRTY);
            starSizeVariable = loadBoolean(prefs, prefix + "StarSizeVariable", starSizeVariable, RESOURCE_DIRTY | PREFERENCE_DIRTY);
            shape = loadInt(prefs, prefix + "star_shape", shape, PREFERENCE_DIRTY);
            starMinSpeed = loadInt(prefs, prefix + "StarMinSpeed", starMinSpeed, RESOURCE_DIRTY | PREFERENCE_DIRTY);
            starMaxSpeed = loadInt(prefs, prefix + "StarMaxSpeed", starMaxSpeed, RESOURCE_DIRTY | PREFERENCE_DIRTY);
            acceleration = loadBoolean(prefs, prefix + "StarAcceleration", acceleration, RESOURCE_DIRTY);
            accelerationRatio = loadInt(prefs, prefix + "StarAccelerationRatio", accelerationRatio, RESOURCE_DIRTY);
            maxCenterSize = loadInt(prefs, prefix + "StarMaxCenterSize", maxCenterSize, RESOURCE_DIRTY | PREFERENCE_DIRTY);
            centerTransparent = loadBoolean(prefs, prefix + "StarCenterTransparent", centerTransparent, RESOURCE_DIRTY | PREFERENCE_DIRTY);
            color = loadBoolean(prefs, prefix + "StarColor", color, RESOURCE_DIRTY | PREFERENCE_DIRTY);
            blink = loadBoolean(prefs, prefix + "StarBlink", blink, RESOURCE_DIRTY | PREFERENCE_DIRTY);
            colorDepth = loadInt(prefs, prefix + "StarColorDepth", colorDepth, PREFERENCE_DIRTY);
            afterImage = loadInt(prefs, prefix + "StarAfterImage", afterImage, NONE_DIRTY);
            showStatus = loadBoolean(prefs, prefix + "is_show_status", showStatus, NONE_DIRTY);
        }
    }
}
