/*
 * Integer IDs used to look up resources, grouped by resource kind. StarFieldSettings.loadDefaults
 * passes the IntegerIds values to Resources.getInteger and the BooleanIds values to
 * Resources.getBoolean.
 */
package jp.zenbevan.siriuth.particle;

public final class ResourceIds {
    /**
     * Each value must name an integer resource in the app, or Resources.getInteger throws
     * NotFoundException when loadDefaults looks it up.
     */
    public final static class IntegerIds {
        public final static int after_image = 2131165185;
        public final static int color_depth = 2131165187;
        public final static int count = 2131165188;
        public final static int max_size = 2131165192;
        public final static int min_size = 2131165194;
        public final static int max_center_size = 2131165191;
        public final static int shape = 2131165196;
        public final static int type = 2131165198;
        public final static int wait = 2131165199;
        public final static int max_speed = 2131165193;
        public final static int acceleration_ratio = 2131165184;
        public final static int min_speed = 2131165195;
    }

    /**
     * Each value is read with Resources.getBoolean in loadDefaults and must name a boolean
     * resource.
     */
    public final static class BooleanIds {
        public final static int is_acceleration = 2130837505;
        public final static int is_blink = 2130837506;
        public final static int is_center_transparent = 2130837507;
        public final static int is_color = 2130837508;
        public final static int is_show_status = 2130837509;
        public final static int is_star_size_variable = 2130837510;
    }

    /**
     * IDs of drawable resources.
     */
    public final static class DrawableIds {
        public final static int star = 2131034147;
        public final static int star2 = 2131034148;
        public final static int kabotya = 2131034133;
        public final static int kabotya2 = 2131034134;
    }
}
