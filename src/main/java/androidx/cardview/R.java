package androidx.cardview;

/** @noinspection ALL*/
public final class R {
    private R() {}

    public static final class attr {
        public static final int cardBackgroundColor = 0x7f0400cd;
        public static final int cardCornerRadius = 0x7f0400ce;
        public static final int cardElevation = 0x7f0400cf;
        public static final int cardMaxElevation = 0x7f0400d1;
        public static final int cardPreventCornerOverlap = 0x7f0400d2;
        public static final int cardUseCompatPadding = 0x7f0400d3;
        public static final int cardViewStyle = 0x7f0400d4;
        public static final int contentPadding = 0x7f040142;
        public static final int contentPaddingBottom = 0x7f040143;
        public static final int contentPaddingLeft = 0x7f040145;
        public static final int contentPaddingRight = 0x7f040146;
        public static final int contentPaddingTop = 0x7f040148;

        private attr() {}
    }

    public static final class color {
        public static final int cardview_dark_background = 0x7f06003b;
        public static final int cardview_light_background = 0x7f06003c;
        public static final int cardview_shadow_end_color = 0x7f06003d;
        public static final int cardview_shadow_start_color = 0x7f06003e;

        private color() {}
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 0x7f07005b;
        public static final int cardview_default_elevation = 0x7f07005c;
        public static final int cardview_default_radius = 0x7f07005d;

        private dimen() {}
    }

    public static final class style {
        public static final int Base_CardView = 0x7f110015;
        public static final int CardView = 0x7f1100f0;
        public static final int CardView_Dark = 0x7f1100f1;
        public static final int CardView_Light = 0x7f1100f2;

        private style() {}
    }

    public static final class styleable {
        /** Attributes that can be used with a CardView; the indices below point into this array. */
        public static final int[] CardView = {
            0x0101013f, 0x01010140,
            0x7f0400cd, 0x7f0400ce, 0x7f0400cf, 0x7f0400d1,
            0x7f0400d2, 0x7f0400d3, 0x7f040142, 0x7f040143,
            0x7f040145, 0x7f040146, 0x7f040148
        };
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;

        private styleable() {}
    }
}
