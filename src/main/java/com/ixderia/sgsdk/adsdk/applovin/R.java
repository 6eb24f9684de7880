package com.ixderia.sgsdk.adsdk.applovin;

public final class R {

    public final static class styleable {

        public final static int[] AdsAttrs = {R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
    }

    public final static class style {

        public static final int Theme_IAPTheme = 0x7f050000;
        public static final int UnityThemeSelector = 0x7f050002;
        public static final int VrActivityTheme = 0x7f050001;
    }

    public final static class string {

        public static final int accept = 0x7f030004;
        public static final int action_settings = 0x7f030001;
        public static final int app_name = 0x7f030000;
        public static final int common_google_play_services_unknown_issue = 0x7f030003;
        public static final int create_calendar_message = 0x7f030005;
        public static final int create_calendar_title = 0x7f030006;
        public static final int debug_menu_ad_information = 0x7f030007;
        public static final int debug_menu_creative_preview = 0x7f030008;
        public static final int debug_menu_title = 0x7f030009;
        public static final int debug_menu_troubleshooting = 0x7f03000a;
        public static final int decline = 0x7f03000b;
        public static final int hello_world = 0x7f030002;
        public static final int store_picture_message = 0x7f03000c;
        public static final int store_picture_title = 0x7f03000d;
    }

    public final static class integer {

        public static final int google_play_services_version = 0x7f040000;
    }

    public final static class drawable {

        public static final int app_banner = 0x7f020000;
        public static final int app_icon = 0x7f020001;
        public static final int ic_launcher = 0x7f020002;
    }

    public final static class attr {

        public static final int adSize = 0x7f010000;
        public static final int adSizes = 0x7f010001;
        public static final int adUnitId = 0x7f010002;
    }
}
