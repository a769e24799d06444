package com.motorola.widget.apncontrol;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int appwidget_bg=0x7f020000;
        public static final int appwidget_button_left=0x7f020001;
        public static final int appwidget_button_right=0x7f020002;
        public static final int appwidget_inner_focus_l=0x7f020003;
        public static final int appwidget_inner_focus_r=0x7f020004;
        public static final int appwidget_inner_press_l=0x7f020005;
        public static final int appwidget_inner_press_r=0x7f020006;
        public static final int appwidget_settings_divider=0x7f020007;
        public static final int appwidget_settings_ind_off_l=0x7f020008;
        public static final int appwidget_settings_ind_off_r=0x7f020009;
        public static final int appwidget_settings_ind_on_l=0x7f02000a;
        public static final int appwidget_settings_ind_on_r=0x7f02000b;
        public static final int ic_appwidget_settings_data_connection_off=0x7f02000c;
        public static final int ic_appwidget_settings_data_connection_on=0x7f02000d;
        public static final int ic_home_apn=0x7f02000e;
    }
    public static final class id {
        public static final int btn_name=0x7f060004;
        public static final int btn_status=0x7f060001;
        public static final int img_status=0x7f060002;
        public static final int ind_name=0x7f060006;
        public static final int ind_status=0x7f060003;
        public static final int main=0x7f060000;
        public static final int notification_volume_title=0x7f060008;
        public static final int same_notification_volume=0x7f060007;
        public static final int tx_name=0x7f060005;
    }
    public static final class layout {
        public static final int widget_apnswitcher=0x7f030000;
        public static final int widget_apnswitcher_off=0x7f030001;
    }
    public static final class string {
        public static final int apn_control_mms_configure_content=0x7f050008;
        public static final int apn_control_mms_configure_hint=0x7f050009;
        public static final int apn_control_mms_configure_title=0x7f050007;
        public static final int apn_control_mmstype_disable=0x7f050002;
        public static final int apn_control_moto_only=0x7f050006;
        public static final int apn_control_noapn=0x7f05000a;
        public static final int apn_control_only_one=0x7f050001;
        public static final int apn_control_prefer_is_invalid=0x7f050005;
        public static final int apn_control_restore=0x7f050004;
        public static final int apn_control_warning=0x7f050003;
        public static final int apn_dialog_done=0x7f05000b;
        public static final int app_name=0x7f050000;
    }
    public static final class xml {
        public static final int mms_setting=0x7f040000;
        public static final int widget_main=0x7f040001;
    }
}
