package com.android.databinding.library;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = {0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, R.attr.font, R.attr.fontStyle, 0x7f040118, R.attr.fontWeight, 0x7f040281};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f10012a;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f10012b;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f10012d;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f100130;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f100132;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f1001d9;
        public static final int Widget_Compat_NotificationActionText = 0x7f1001da;

        private style() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f0f0136;

        private string() {
        }
    }

    public static final class layout {
        public static final int notification_action = 0x7f0c0064;
        public static final int notification_action_tombstone = 0x7f0c0065;
        public static final int notification_template_custom_big = 0x7f0c006c;
        public static final int notification_template_icon_group = 0x7f0c006d;
        public static final int notification_template_part_chronometer = 0x7f0c0071;
        public static final int notification_template_part_time = 0x7f0c0072;

        private layout() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0a000f;

        private integer() {
        }
    }

    public static final class id {
        public static final int action_container = 0x7f09001b;
        public static final int action_divider = 0x7f09001d;
        public static final int action_image = 0x7f09001f;
        public static final int action_text = 0x7f090028;
        public static final int actions = 0x7f090029;
        public static final int async = 0x7f090032;
        public static final int blocking = 0x7f09003d;
        public static final int chronometer = 0x7f09007f;
        public static final int dataBinding;
        public static final int forever = 0x7f0900d3;
        public static final int icon = 0x7f0900ef;
        public static final int icon_group = 0x7f0900f0;
        public static final int info = 0x7f09012c;
        public static final int italic = 0x7f09012f;
        public static final int line1 = 0x7f090143;
        public static final int line3 = 0x7f090144;
        public static final int normal = 0x7f09017b;
        public static final int notification_background = 0x7f09017c;
        public static final int notification_main_column = 0x7f09017d;
        public static final int notification_main_column_container = 0x7f09017e;
        public static final int right_icon = 0x7f0901c3;
        public static final int right_side = 0x7f0901c4;
        public static final int text = 0x7f090223;
        public static final int text2 = 0x7f090224;
        public static final int time = 0x7f09022d;
        public static final int title = 0x7f09022f;

        // assigned at class init so the value is not inlined into callers
        static {
            dataBinding = 0x7f0900a8;
        }

        private id() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f08020c;
        public static final int notification_bg = 0x7f08020d;
        public static final int notification_bg_low = 0x7f08020e;
        public static final int notification_bg_low_normal = 0x7f08020f;
        public static final int notification_bg_low_pressed = 0x7f080210;
        public static final int notification_bg_normal = 0x7f080211;
        public static final int notification_bg_normal_pressed = 0x7f080212;
        public static final int notification_icon_background = 0x7f080213;
        public static final int notification_template_icon_bg = 0x7f080214;
        public static final int notification_template_icon_low_bg = 0x7f080215;
        public static final int notification_tile_bg = 0x7f080216;
        public static final int notify_panel_notification_icon_bg = 0x7f080217;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f070064;
        public static final int compat_button_inset_vertical_material = 0x7f070065;
        public static final int compat_button_padding_horizontal_material = 0x7f070066;
        public static final int compat_button_padding_vertical_material = 0x7f070067;
        public static final int compat_control_corner_material = 0x7f070068;
        public static final int notification_action_icon_size = 0x7f070106;
        public static final int notification_action_text_size = 0x7f070107;
        public static final int notification_big_circle_margin = 0x7f070108;
        public static final int notification_content_margin_start = 0x7f070109;
        public static final int notification_large_icon_height = 0x7f07010a;
        public static final int notification_large_icon_width = 0x7f07010b;
        public static final int notification_main_column_padding_top = 0x7f07010c;
        public static final int notification_media_narrow_margin = 0x7f07010d;
        public static final int notification_right_icon_size = 0x7f07010e;
        public static final int notification_right_side_padding_top = 0x7f07010f;
        public static final int notification_small_icon_background_padding = 0x7f070110;
        public static final int notification_small_icon_size_as_large = 0x7f070111;
        public static final int notification_subtext_size = 0x7f070112;
        public static final int notification_top_pad = 0x7f070113;
        public static final int notification_top_pad_large_text = 0x7f070114;

        private dimen() {
        }
    }
    public static final class color {
        public static final int notification_action_color_filter = 0x7f06009d;
        public static final int notification_icon_bg_color = 0x7f06009e;
        public static final int ripple_material_light = 0x7f0600b7;
        public static final int secondary_text_default_material_light = 0x7f0600bd;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;

        private bool() {
        }
    }

    public static final class attr {
        public static final int font = 0x7f040117;
        public static final int fontProviderAuthority = 0x7f040119;
        public static final int fontProviderCerts = 0x7f04011a;
        public static final int fontProviderFetchStrategy = 0x7f04011b;
        public static final int fontProviderFetchTimeout = 0x7f04011c;
        public static final int fontProviderPackage = 0x7f04011d;
        public static final int fontProviderQuery = 0x7f04011e;
        public static final int fontStyle = 0x7f04011f;
        public static final int fontWeight = 0x7f040121;

        private attr() {
        }
    }
}
