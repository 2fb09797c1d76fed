package com.selvolix.transparentlauncher;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int keywords=0x7f010003;
        public static final int primaryTextColor=0x7f010001;
        public static final int refreshInterval=0x7f010004;
        public static final int secondaryTextColor=0x7f010002;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int icon_sample=0x7f020001;
    }
    public static final class id {
        public static final int admakerview=0x7f060013;
        public static final int application_list_detail_text_view=0x7f060002;
        public static final int application_list_icon_image_view=0x7f060000;
        public static final int application_list_name_text_view=0x7f060001;
        public static final int conf_app_description=0x7f060004;
        public static final int conf_root_layout=0x7f060003;
        public static final int conf_separater_00=0x7f060005;
        public static final int conf_separater_01=0x7f06000b;
        public static final int conf_transparency_label=0x7f060007;
        public static final int conf_transparency_layout=0x7f060006;
        public static final int conf_transparency_sample_image=0x7f06000a;
        public static final int conf_transparency_seek_bar=0x7f060009;
        public static final int conf_transparency_value=0x7f060008;
        public static final int launcher_widget_icon_image_view=0x7f06001b;
        public static final int launcher_widget_name_text_view=0x7f06001c;
        public static final int launcher_widget_root_layout=0x7f06001a;
        public static final int management_app_description=0x7f06000c;
        public static final int management_collective_description=0x7f060011;
        public static final int management_collective_label=0x7f06000f;
        public static final int management_collective_setting_layout=0x7f06000e;
        public static final int management_list_icon_image_view=0x7f060014;
        public static final int management_list_name_text_view=0x7f060015;
        public static final int management_list_transparency_text_view=0x7f060016;
        public static final int management_separater_00=0x7f06000d;
        public static final int management_separater_01=0x7f060012;
        public static final int management_transparency_value=0x7f060010;
        public static final int transparency_dialog_transparency_sample_image=0x7f060019;
        public static final int transparency_dialog_transparency_seek_bar=0x7f060018;
        public static final int transparency_dialog_transparency_value=0x7f060017;
    }
    public static final class layout {
        public static final int application_list_item=0x7f030000;
        public static final int configuration=0x7f030001;
        public static final int management=0x7f030002;
        public static final int management_list_item=0x7f030003;
        public static final int transparency_setting_dialog=0x7f030004;
        public static final int widget=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int conf_about_dialog_description=0x7f05000c;
        public static final int conf_about_dialog_negative_button_caption=0x7f05000e;
        public static final int conf_about_dialog_positive_button_caption=0x7f05000d;
        public static final int conf_about_dialog_title=0x7f05000b;
        public static final int conf_description=0x7f050007;
        public static final int conf_free_version_dialog_negative_button_caption=0x7f050005;
        public static final int conf_free_version_dialog_not_available=0x7f050003;
        public static final int conf_free_version_dialog_positive_button_caption=0x7f050004;
        public static final int conf_free_version_dialog_title=0x7f050002;
        public static final int conf_option_menu_itme_help=0x7f05000a;
        public static final int conf_process_dialog_initializing=0x7f050006;
        public static final int conf_transparent_label=0x7f050008;
        public static final int conf_transparent_value_postfix=0x7f050009;
        public static final int launch_widget_cant_launch=0x7f050017;
        public static final int management_collective_description=0x7f050011;
        public static final int management_collective_label=0x7f050010;
        public static final int management_description=0x7f05000f;
        public static final int management_no_widget_dialog_button_caption=0x7f050014;
        public static final int management_no_widget_dialog_description=0x7f050013;
        public static final int management_no_widget_dialog_title=0x7f050012;
        public static final int management_transparency_setting_dialog_negative_button_caption=0x7f050016;
        public static final int management_transparency_setting_dialog_positive_button_caption=0x7f050015;
        public static final int software_version=0x7f050000;
    }
    public static final class styleable {
        /** 
         Attributes that can be used with a com_admob_android_ads_AdView.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #com_admob_android_ads_AdView_backgroundColor com.selvolix.transparentlauncher:backgroundColor}</code></td><td></td></tr>
         <tr><td><code>{@link #com_admob_android_ads_AdView_keywords com.selvolix.transparentlauncher:keywords}</code></td><td></td></tr>
         <tr><td><code>{@link #com_admob_android_ads_AdView_primaryTextColor com.selvolix.transparentlauncher:primaryTextColor}</code></td><td></td></tr>
         <tr><td><code>{@link #com_admob_android_ads_AdView_refreshInterval com.selvolix.transparentlauncher:refreshInterval}</code></td><td></td></tr>
         <tr><td><code>{@link #com_admob_android_ads_AdView_secondaryTextColor com.selvolix.transparentlauncher:secondaryTextColor}</code></td><td></td></tr>
         </table>
         @see #com_admob_android_ads_AdView_backgroundColor
         @see #com_admob_android_ads_AdView_keywords
         @see #com_admob_android_ads_AdView_primaryTextColor
         @see #com_admob_android_ads_AdView_refreshInterval
         @see #com_admob_android_ads_AdView_secondaryTextColor
         */
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link com.selvolix.transparentlauncher.R.attr#backgroundColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
         */
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.selvolix.transparentlauncher.R.attr#keywords}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
         */
        public static final int com_admob_android_ads_AdView_keywords = 3;
        /**
          <p>This symbol is the offset where the {@link com.selvolix.transparentlauncher.R.attr#primaryTextColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
         */
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.selvolix.transparentlauncher.R.attr#refreshInterval}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
         */
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        /**
          <p>This symbol is the offset where the {@link com.selvolix.transparentlauncher.R.attr#secondaryTextColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
         */
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
    };
    public static final class xml {
        public static final int appwidget_info=0x7f040000;
    }
}
