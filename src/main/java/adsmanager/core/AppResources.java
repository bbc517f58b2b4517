/*
 * Holds integer resource identifiers grouped by kind in nested holder classes, so other code can
 * refer to an array, colors, drawables, strings and a style by field name rather than by raw
 * number. The outer class and every group have private constructors, so they serve only as
 * namespaces for static fields.
 */
package adsmanager.core;

/**
 * The private constructor blocks creating instances from outside.
 */
public final class AppResources {
    private AppResources() {
    }

    /**
     * Array resource ids; the only entry is the list of mediation options.
     */
    public static final class array {
        /**
         * These fields are static but not final, so they are not compile-time constants: a switch
         * case cannot use them, and any code can overwrite them at run time.
         */
        public static int mediation_options = 2130903044;

        private array() {
        }
    }

    /**
     * Color ids: the md_theme_ fields come as base colors with matching on_ and _container
     * variants, plus background, surface and outline colors, followed by four wild_ads_ accent
     * colors.
     */
    public static final class color {
        public static int md_theme_background = 2131099962;
        public static int md_theme_error = 2131099963;
        public static int md_theme_error_container = 2131099964;
        public static int md_theme_on_background = 2131099965;
        public static int md_theme_on_error = 2131099966;
        public static int md_theme_on_error_container = 2131099967;
        public static int md_theme_on_primary = 2131099968;
        public static int md_theme_on_primary_container = 2131099969;
        public static int md_theme_on_secondary = 2131099970;
        public static int md_theme_on_secondary_container = 2131099971;
        public static int md_theme_on_surface = 2131099972;
        public static int md_theme_on_surface_variant = 2131099973;
        public static int md_theme_on_tertiary = 2131099974;
        public static int md_theme_on_tertiary_container = 2131099975;
        public static int md_theme_outline = 2131099976;
        public static int md_theme_outline_variant = 2131099977;
        public static int md_theme_primary = 2131099978;
        public static int md_theme_primary_container = 2131099979;
        public static int md_theme_secondary = 2131099980;
        public static int md_theme_secondary_container = 2131099981;
        public static int md_theme_surface = 2131099982;
        public static int md_theme_surface_variant = 2131099983;
        public static int md_theme_tertiary = 2131099984;
        public static int md_theme_tertiary_container = 2131099985;
        public static int wild_ads_blue = 2131100102;
        public static int wild_ads_green = 2131100103;
        public static int wild_ads_orange = 2131100104;
        public static int wild_ads_red = 2131100105;

        private color() {
        }
    }

    /**
     * Drawable ids for card and button backgrounds, a few icons and a logo.
     */
    public static final class drawable {
        public static int card_background = 2131230912;
        public static int ic_analytics = 2131231077;
        public static int ic_chevron_right = 2131231085;
        public static int ic_close = 2131231087;
        public static int ic_settings = 2131231100;
        public static int levelplay_button_shape = 2131231112;
        public static int primary_button_background = 2131231355;
        public static int secondary_button_background = 2131231359;
        public static int wild_ads_logo = 2131231470;

        private drawable() {
        }
    }

    /**
     * String ids for button labels, ad-format names, state texts, dialog texts and an
     * accessibility description for a force-close control; the names are used exactly as they
     * appear here.
     */
    public static final class string {
        public static int app_name = 2131886110;
        public static int banner = 2131886128;
        public static int close = 2131886172;
        public static int destroy = 2131886237;
        public static int initialize = 2131886350;
        public static int initializing = 2131886351;
        public static int interstitial = 2131886352;
        public static int interstitialAvailable = 2131886353;
        public static int isButtonState = 2131886354;
        public static int levelplay_mediation = 2131886361;
        public static int load = 2131886362;
        public static int loading = 2131886363;
        public static int mediation_selection = 2131886437;
        public static int rewardAvailable = 2131886557;
        public static int rewarded_dialog_header = 2131886558;
        public static int rewarded_dialog_message = 2131886559;
        public static int rewarded_video = 2131886560;
        public static int rvButtonState = 2131886561;
        public static int show = 2131886572;
        public static int showBanner = 2131886573;
        public static int showInterstitial = 2131886574;
        public static int showReward = 2131886575;
        public static int test_mediation = 2131886593;
        public static int version = 2131886756;
        /**
         * This id belongs to a content description, text that accessibility services read aloud
         * rather than text shown on screen.
         */
        public static int wild_ads_force_close_content_description = 2131886762;

        private string() {
        }
    }

    /**
     * Holds a single style id.
     */
    public static final class style {
        public static int AdUnderlayTheme = 2131951616;

        private style() {
        }
    }
}
