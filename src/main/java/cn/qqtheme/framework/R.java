package cn.qqtheme.framework;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
	public static final class attr {
        public static final int coordinatorLayoutStyle=0x7f010007;
        public static final int font=0x7f01015c;
        public static final int fontProviderAuthority=0x7f010155;
        public static final int fontProviderCerts=0x7f010158;
        public static final int fontProviderFetchStrategy=0x7f010159;
        public static final int fontProviderFetchTimeout=0x7f01015a;
        public static final int fontProviderPackage=0x7f010156;
        public static final int fontProviderQuery=0x7f010157;
        public static final int fontStyle=0x7f01015b;
        public static final int fontWeight=0x7f01015d;
        public static final int keylines=0x7f010138;
        public static final int layout_anchor=0x7f01013b;
        public static final int layout_anchorGravity=0x7f01013d;
        public static final int layout_behavior=0x7f01013a;
        public static final int layout_dodgeInsetEdges=0x7f01013f;
        public static final int layout_insetEdge=0x7f01013e;
        public static final int layout_keyline=0x7f01013c;
        public static final int statusBarBackground=0x7f010139;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs=0x7f0d0000;
    }
    public static final class color {
        public static final int notification_action_color_filter=0x7f0f0000;
        public static final int notification_icon_bg_color=0x7f0f0078;
        public static final int notification_material_background_media_default_color=0x7f0f0079;
        public static final int primary_text_default_material_dark=0x7f0f0084;
        public static final int ripple_material_light=0x7f0f0089;
        public static final int secondary_text_default_material_dark=0x7f0f008a;
        public static final int secondary_text_default_material_light=0x7f0f008b;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material=0x7f0b0096;
        public static final int compat_button_inset_vertical_material=0x7f0b0097;
        public static final int compat_button_padding_horizontal_material=0x7f0b0098;
        public static final int compat_button_padding_vertical_material=0x7f0b0099;
        public static final int compat_control_corner_material=0x7f0b009a;
        public static final int notification_action_icon_size=0x7f0b00fb;
        public static final int notification_action_text_size=0x7f0b00fc;
        public static final int notification_big_circle_margin=0x7f0b00fd;
        public static final int notification_content_margin_start=0x7f0b001a;
        public static final int notification_large_icon_height=0x7f0b00fe;
        public static final int notification_large_icon_width=0x7f0b00ff;
        public static final int notification_main_column_padding_top=0x7f0b001b;
        public static final int notification_media_narrow_margin=0x7f0b001c;
        public static final int notification_right_icon_size=0x7f0b0100;
        public static final int notification_right_side_padding_top=0x7f0b0018;
        public static final int notification_small_icon_background_padding=0x7f0b0101;
        public static final int notification_small_icon_size_as_large=0x7f0b0102;
        public static final int notification_subtext_size=0x7f0b0103;
        public static final int notification_top_pad=0x7f0b0104;
        public static final int notification_top_pad_large_text=0x7f0b0105;
    }
    public static final class drawable {
        public static final int notification_action_background=0x7f0200d9;
        public static final int notification_bg=0x7f0200da;
        public static final int notification_bg_low=0x7f0200db;
        public static final int notification_bg_low_normal=0x7f0200dc;
        public static final int notification_bg_low_pressed=0x7f0200dd;
        public static final int notification_bg_normal=0x7f0200de;
        public static final int notification_bg_normal_pressed=0x7f0200df;
        public static final int notification_icon_background=0x7f0200e0;
        public static final int notification_template_icon_bg=0x7f02014a;
        public static final int notification_template_icon_low_bg=0x7f02014b;
        public static final int notification_tile_bg=0x7f0200e1;
        public static final int notify_panel_notification_icon_bg=0x7f0200e2;
    }
    public static final class id {
        public static final int action0=0x7f1005fc;
        public static final int action_container=0x7f1005f9;
        public static final int action_divider=0x7f100600;
        public static final int action_image=0x7f1005fa;
        public static final int action_text=0x7f1005fb;
        public static final int actions=0x7f100608;
        public static final int async=0x7f100476;
        public static final int blocking=0x7f100477;
        public static final int bottom=0x7f100467;
        public static final int cancel_action=0x7f1005fd;
        public static final int chronometer=0x7f100605;
        public static final int end=0x7f1002fd;
        public static final int end_padder=0x7f10060a;
        public static final int forever=0x7f100478;
        public static final int icon=0x7f100499;
        public static final int icon_group=0x7f100609;
        public static final int info=0x7f10002d;
        public static final int italic=0x7f100479;
        public static final int left=0x7f10046b;
        public static final int line1=0x7f10000d;
        public static final int line3=0x7f10000e;
        public static final int media_actions=0x7f1005ff;
        public static final int none=0x7f100454;
        public static final int normal=0x7f100450;
        public static final int notification_background=0x7f100606;
        public static final int notification_main_column=0x7f100602;
        public static final int notification_main_column_container=0x7f100601;
        public static final int right=0x7f10046c;
        public static final int right_icon=0x7f100607;
        public static final int right_side=0x7f100603;
        public static final int start=0x7f1002fe;
        public static final int status_bar_latest_event_content=0x7f1005fe;
        public static final int tag_transition_group=0x7f10001f;
        public static final int text=0x7f100020;
        public static final int text2=0x7f100021;
        public static final int time=0x7f100604;
        public static final int title=0x7f100024;
        public static final int top=0x7f10046d;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha=0x7f0e0005;
        public static final int status_bar_notification_info_maxnum=0x7f0e0009;
    }
    public static final class layout {
        public static final int notification_action=0x7f040097;
        public static final int notification_action_tombstone=0x7f040098;
        public static final int notification_media_action=0x7f040099;
        public static final int notification_media_cancel_action=0x7f04009a;
        public static final int notification_template_big_media=0x7f04009b;
        public static final int notification_template_big_media_custom=0x7f04009c;
        public static final int notification_template_big_media_narrow=0x7f04009d;
        public static final int notification_template_big_media_narrow_custom=0x7f04009e;
        public static final int notification_template_custom_big=0x7f04009f;
        public static final int notification_template_icon_group=0x7f0400a0;
        public static final int notification_template_lines_media=0x7f0400a1;
        public static final int notification_template_media=0x7f0400a2;
        public static final int notification_template_media_custom=0x7f0400a3;
        public static final int notification_template_part_chronometer=0x7f0400a4;
        public static final int notification_template_part_time=0x7f0400a5;
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow=0x7f090012;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification=0x7f0c007b;
        public static final int TextAppearance_Compat_Notification_Info=0x7f0c007c;
        public static final int TextAppearance_Compat_Notification_Info_Media=0x7f0c007d;
        public static final int TextAppearance_Compat_Notification_Line2=0x7f0c0129;
        public static final int TextAppearance_Compat_Notification_Line2_Media=0x7f0c012a;
        public static final int TextAppearance_Compat_Notification_Media=0x7f0c007e;
        public static final int TextAppearance_Compat_Notification_Time=0x7f0c007f;
        public static final int TextAppearance_Compat_Notification_Time_Media=0x7f0c0080;
        public static final int TextAppearance_Compat_Notification_Title=0x7f0c0081;
        public static final int TextAppearance_Compat_Notification_Title_Media=0x7f0c0082;
        public static final int Widget_Compat_NotificationActionContainer=0x7f0c0083;
        public static final int Widget_Compat_NotificationActionText=0x7f0c0084;
        public static final int Widget_Support_CoordinatorLayout=0x7f0c01ad;
        public static final int Animation_Popup;

        static {
            Animation_Popup=0x7f0c009f;
        }
    }
    public static final class styleable {
        public static final int[] CoordinatorLayout={
            0x7f010138, 0x7f010139
        };
        public static final int[] CoordinatorLayout_Layout={
            0x010100b3, 0x7f01013a, 0x7f01013b, 0x7f01013c,
            0x7f01013d, 0x7f01013e, 0x7f01013f
        };
        public static final int CoordinatorLayout_Layout_android_layout_gravity=0;
        public static final int CoordinatorLayout_Layout_layout_anchor=2;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity=4;
        public static final int CoordinatorLayout_Layout_layout_behavior=1;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges=6;
        public static final int CoordinatorLayout_Layout_layout_insetEdge=5;
        public static final int CoordinatorLayout_Layout_layout_keyline=3;
        public static final int CoordinatorLayout_keylines=0;
        public static final int CoordinatorLayout_statusBarBackground=1;
        public static final int[] FontFamily={
            0x7f010155, 0x7f010156, 0x7f010157, 0x7f010158, 
            0x7f010159, 0x7f01015a
        };
        public static final int FontFamily_fontProviderAuthority=0;
        public static final int FontFamily_fontProviderCerts=3;
        public static final int FontFamily_fontProviderFetchStrategy=4;
        public static final int FontFamily_fontProviderFetchTimeout=5;
        public static final int FontFamily_fontProviderPackage=1;
        public static final int FontFamily_fontProviderQuery=2;
        public static final int[] FontFamilyFont={
            0x01010532, 0x01010533, 0x0101053f, 0x7f01015b, 
            0x7f01015c, 0x7f01015d
        };
        public static final int FontFamilyFont_android_font=0;
        public static final int FontFamilyFont_android_fontStyle=2;
        public static final int FontFamilyFont_android_fontWeight=1;
        public static final int FontFamilyFont_font=4;
        public static final int FontFamilyFont_fontStyle=3;
        public static final int FontFamilyFont_fontWeight=5;
    };
}
