/*
 * Base class for a star-field renderer that is driven by update and draw calls. It holds the
 * Context, the size and origin of the drawing area, and three dirty flags that record what must be
 * rebuilt. Subclasses read settings through loadInt and loadBoolean; these helpers raise dirty
 * bits only when a stored preference differs from the value passed in. currentSpecialDay maps
 * today's month and day to a small set of holidays. After release the Context is gone, so loading
 * must happen before that call.
 */
package jp.zenbevan.siriuth.particle;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class StarFieldBase {

    public enum SpecialDay {
        NewYear,
        AprilFool,
        Halloween,
        ChristmasEve,
        Christmas,
        NoEvent,
    }
    private static final String logTag = "StarFieldBase";
    protected Context context;

    public int posX = 0;
    public int posY = 0;
    /**
     * These are volatile so values written by the setters are seen by any thread that reads them,
     * without locking.
     */
    protected volatile int width;
    protected volatile int height;
    protected volatile int originX;
    protected volatile int originY;
    boolean started = false;
    protected Updatable updater = null;
    protected Painter painter = null;
    protected String prefix = "";

    /**
     * All three flags start true. markDirty can only set them, and nothing in this class clears
     * them.
     */
    public boolean resourceDirty = true;
    public boolean preferenceDirty = true;
    public boolean layoutDirty = true;

    /**
     * Bit masks given to markDirty and combined with |. For example, RESOURCE_DIRTY |
     * PREFERENCE_DIRTY is 3, which sets the first two flags.
     */
    public static final int RESOURCE_DIRTY = 1;
    public static final int PREFERENCE_DIRTY = 2;
    public static final int LAYOUT_DIRTY = 4;
    public static final int NONE_DIRTY = 0;

    public interface Updatable {
        public void update();
    }

    public interface Painter {
        public void draw(Canvas canvas);
    }

    public StarFieldBase(Context context) {
        this.context = context;
    }

    /**
     * Callers pass the field's current value as the default. A key that is missing returns that
     * value and marks nothing. If the stored value is 300 and the current value is 200, the method
     * returns 300 and raises the dirty bits.
     */
    protected int loadInt(SharedPreferences pref, String key, int defaultValue, int dirty) {
        int newValue = pref.getInt(key, defaultValue);
        if(newValue != defaultValue){
            markDirty(dirty);
        }
        return newValue;
    }

    public void loadDefaults() {}

    public void setWidth(int width) {
        this.width = width;
    }

    public void setOrigin(int originX, int originY) {
        this.originX = originX;
        this.originY = originY;
    }

    public abstract void draw(Canvas canvas);

    /**
     * Boolean counterpart of loadInt: the dirty bits are raised only when the stored value differs
     * from the value passed in.
     */
    protected boolean loadBoolean(SharedPreferences pref, String key, boolean defaultValue, int dirty) {
        boolean newValue = pref.getBoolean(key, defaultValue);
        if(newValue != defaultValue){
            markDirty(dirty);
        }
        return newValue;
    }

    public void loadPreferences() {}

    public void setHeight(int height) {
        this.height = height;
    }

    public void onStart() {}

    /**
     * Each flag is ORed with its bit, so flags already set stay set. For example, dirty = 5 sets
     * resourceDirty and layoutDirty and leaves preferenceDirty as it was.
     */
    protected void markDirty(int dirty) {
        resourceDirty = resourceDirty || ( (dirty & RESOURCE_DIRTY) == RESOURCE_DIRTY);
        preferenceDirty = preferenceDirty || ( (dirty & PREFERENCE_DIRTY) == PREFERENCE_DIRTY);
        layoutDirty = layoutDirty || ( (dirty & LAYOUT_DIRTY) == LAYOUT_DIRTY);
    }

    public void onStop() {}

    public abstract void update();

    /**
     * Subclasses read context when loading settings, so loadDefaults and loadPreferences must be
     * called before this.
     */
    public void release() {
        context = null;
    }

    /**
     * Formats today's date as MMdd in the default time zone; Locale.US keeps the digits ASCII.
     * October 31 gives "1031", which maps to Halloween, and any day not listed gives NoEvent.
     */
    protected SpecialDay currentSpecialDay(){
        String day = (new SimpleDateFormat("MMdd", Locale.US)).format(new Date());
        SpecialDay current = SpecialDay.NoEvent;
        switch (day){
            case "0101":
                current = SpecialDay.NewYear;
                break;
            case "0401":
                current = SpecialDay.AprilFool;
                break;
            case "1031":
                current = SpecialDay.Halloween;
                break;
            case "1224":
                current = SpecialDay.ChristmasEve;
                break;
            case "1225":
                current = SpecialDay.Christmas;
                break;
            default:
                break;
        }
        return current;
    }
}
