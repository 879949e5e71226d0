package com.miribex.instasplitlens;

public final class R {
    public static final class array {
        public static final int entries_list_preference=0x7f060000;
        public static final int entriesvalue_list_preference=0x7f060001;
    }
    public static final class attr {
        public static final int dividerWidth=0x7f010002;
        public static final int maxFontSize=0x7f010001;
        public static final int sysutil_dividerWidth=0x7f010000;
    }
    public static final class color {
        public static final int bg_bg_color=0x7f070022;
        public static final int bg_bg_sel_color=0x7f070023;
        public static final int bg_brown1=0x7f07000d;
        public static final int bg_brown2=0x7f07000e;
        public static final int bg_brown3=0x7f07000f;
        public static final int bg_brown4=0x7f070010;
        public static final int bg_brown5=0x7f070011;
        public static final int bg_brown6=0x7f070012;
        public static final int bg_fresh1=0x7f070007;
        public static final int bg_fresh2=0x7f070008;
        public static final int bg_fresh3=0x7f070009;
        public static final int bg_fresh4=0x7f07000a;
        public static final int bg_fresh5=0x7f07000b;
        public static final int bg_fresh6=0x7f07000c;
        public static final int bg_purple1=0x7f070013;
        public static final int bg_purple2=0x7f070014;
        public static final int bg_purple3=0x7f070015;
        public static final int bg_purple4=0x7f070016;
        public static final int bg_purple5=0x7f070017;
        public static final int bg_purple6=0x7f070018;
        public static final int black=0x7f070001;
        public static final int bottom_bar=0x7f070004;
        public static final int color_text=0x7f070024;
        public static final int contact_nopressed=0x7f07001e;
        public static final int contact_pressed=0x7f07001d;
        public static final int crop_title_text=0x7f070027;
        public static final int followme_nopressed=0x7f07001c;
        public static final int followme_pressed=0x7f07001b;
        public static final int grey=0x7f070003;
        public static final int main_bg=0x7f070025;
        public static final int main_text=0x7f070026;
        public static final int setting_nopressed=0x7f070020;
        public static final int setting_pressed=0x7f07001f;
        public static final int share_bg=0x7f070021;
        public static final int size_nopressed=0x7f07001a;
        public static final int size_pressed=0x7f070019;
        public static final int top_bar=0x7f070005;
        public static final int top_gray=0x7f070006;
        public static final int transparent=0x7f070002;
        public static final int white=0x7f070000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
    }
    public static final class drawable {
        public static final int ad=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int img_back=0x7f020002;
        public static final int img_back_select=0x7f020003;
        public static final int img_bottom_bokeh=0x7f020004;
        public static final int img_bottom_share=0x7f020005;
        public static final int img_bottom_tools=0x7f020006;
        public static final int img_camera=0x7f020007;
        public static final int img_camera_change=0x7f020008;
        public static final int img_camera_change_select=0x7f020009;
        public static final int img_camera_finish=0x7f02000a;
        public static final int img_camera_shot=0x7f02000b;
        public static final int img_center_focus=0x7f02000c;
        public static final int img_drog_horizontal=0x7f02000d;
        public static final int img_drog_vertical=0x7f02000e;
        public static final int img_flash_auto=0x7f02000f;
        public static final int img_flash_off=0x7f020010;
        public static final int img_flash_on=0x7f020011;
        public static final int img_focus=0x7f020012;
        public static final int img_focus_select=0x7f020013;
        public static final int img_gallery=0x7f020014;
        public static final int img_gallery_select=0x7f020015;
        public static final int img_layout_horizontal=0x7f020016;
        public static final int img_layout_horizontal_select=0x7f020017;
        public static final int img_layout_virtical=0x7f020018;
        public static final int img_layout_virtical_select=0x7f020019;
        public static final int img_logo_title=0x7f02001a;
        public static final int img_return=0x7f02001b;
        public static final int img_return_select=0x7f02001c;
        public static final int img_rotationsetting=0x7f02001d;
        public static final int img_rotationsetting_select=0x7f02001e;
        public static final int img_save=0x7f02001f;
        public static final int img_save_select=0x7f020020;
        public static final int img_setting=0x7f020021;
        public static final int img_share_facebook=0x7f020022;
        public static final int img_share_instagram=0x7f020023;
        public static final int img_share_moments=0x7f020024;
        public static final int img_share_more=0x7f020025;
        public static final int img_share_twitter=0x7f020026;
        public static final int img_share_wechat=0x7f020027;
        public static final int img_share_weibo=0x7f020028;
        public static final int img_white_bk=0x7f020029;
        public static final int main_bg=0x7f02002a;
        public static final int main_bgx=0x7f02002b;
        public static final int seekpart=0x7f02002c;
        public static final int seekpoint=0x7f02002d;
        public static final int seekpointselect=0x7f02002e;
        public static final int seektotal=0x7f02002f;
        public static final int selecter_back_imageview=0x7f020030;
        public static final int selecter_change_imageview=0x7f020031;
        public static final int selecter_focus_imageview=0x7f020032;
        public static final int selecter_gallery_imageview=0x7f020033;
        public static final int selecter_return_imageview=0x7f020034;
        public static final int selecter_rotationsetting_imageview=0x7f020035;
        public static final int selecter_save_imageview=0x7f020036;
        public static final int tab_btn_color=0x7f020037;
        public static final int xml_seekbar=0x7f020038;
        public static final int xml_seekthumb=0x7f020039;
    }
    public static final class id {
        public static final int action_settings=0x7f0a0030;
        public static final int ad_banner=0x7f0a0006;
        public static final int bottom_bar=0x7f0a0005;
        public static final int bottom_gallery=0x7f0a001a;
        public static final int bottom_more=0x7f0a0011;
        public static final int bottom_return=0x7f0a001c;
        public static final int bottom_right=0x7f0a0019;
        public static final int bottom_save=0x7f0a0009;
        public static final int bottom_share1=0x7f0a000b;
        public static final int bottom_share2=0x7f0a000d;
        public static final int bottom_share3=0x7f0a000f;
        public static final int bottom_shot=0x7f0a0017;
        public static final int bottom_template=0x7f0a0015;
        public static final int bottombar=0x7f0a0004;
        public static final int btCameraSwitch=0x7f0a0028;
        public static final int btRotationSetting=0x7f0a0026;
        public static final int bt_back=0x7f0a0007;
        public static final int btflash=0x7f0a0027;
        public static final int btfocus=0x7f0a0029;
        public static final int cameraView=0x7f0a001e;
        public static final int im_gallery=0x7f0a001b;
        public static final int im_more=0x7f0a0012;
        public static final int im_return=0x7f0a001d;
        public static final int im_save=0x7f0a000a;
        public static final int im_share1=0x7f0a000c;
        public static final int im_share2=0x7f0a000e;
        public static final int im_share3=0x7f0a0010;
        public static final int im_shot=0x7f0a0018;
        public static final int im_template=0x7f0a0016;
        public static final int image=0x7f0a0002;
        public static final int img_bg=0x7f0a002a;
        public static final int img_center_focus=0x7f0a0023;
        public static final int img_drag=0x7f0a0024;
        public static final int img_fg=0x7f0a002c;
        public static final int img_left=0x7f0a0021;
        public static final int img_pic=0x7f0a002b;
        public static final int img_right=0x7f0a0022;
        public static final int img_share=0x7f0a0008;
        public static final int item_icon=0x7f0a002e;
        public static final int layout_bg=0x7f0a001f;
        public static final int layout_drag=0x7f0a0020;
        public static final int linearLayout1=0x7f0a002d;
        public static final int main_top=0x7f0a0025;
        public static final int menu_settings=0x7f0a002f;
        public static final int size=0x7f0a0003;
        public static final int toolbar=0x7f0a0013;
        public static final int top_Bar=0x7f0a0001;
        public static final int topbar=0x7f0a0000;
        public static final int trans_bar=0x7f0a0014;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_share=0x7f030001;
        public static final int view_bar_bottom=0x7f030002;
        public static final int view_main=0x7f030003;
        public static final int view_main_top=0x7f030004;
        public static final int view_mask=0x7f030005;
        public static final int view_share_main=0x7f030006;
        public static final int view_widget_selectitem=0x7f030007;
    }
    public static final class menu {
        public static final int activity_main=0x7f090000;
        public static final int main=0x7f090001;
    }
    public static final class string {
        public static final int app_name=0x7f040003;
        public static final int app_name_sysutil=0x7f040000;
        public static final int bg_bg=0x7f040006;
        public static final int clipPhoto=0x7f04001c;
        public static final int color=0x7f040005;
        public static final int contact_us=0x7f04000d;
        public static final int dialogcorrect=0x7f04001f;
        public static final int dialogexitask=0x7f040022;
        public static final int dialogincorrect=0x7f040020;
        public static final int dialogno=0x7f040024;
        public static final int dialogphotoask=0x7f04001e;
        public static final int dialogphotoprompt=0x7f04001d;
        public static final int dialogyes=0x7f040023;
        public static final int dlg_processing=0x7f040002;
        public static final int email=0x7f04001b;
        public static final int imagequality=0x7f040017;
        public static final int light=0x7f040007;
        public static final int menu_settings=0x7f040001;
        public static final int pick_image=0x7f040016;
        public static final int pleaseinput=0x7f04001a;
        public static final int processing=0x7f040004;
        public static final int prompt=0x7f040021;
        public static final int rate_dismiss=0x7f040011;
        public static final int rate_msg=0x7f04000f;
        public static final int rate_ok=0x7f040010;
        public static final int rate_title=0x7f040012;
        public static final int rate_us=0x7f04000c;
        public static final int resize_cornor=0x7f040008;
        public static final int resize_rotate=0x7f04000a;
        public static final int resize_scale=0x7f040009;
        public static final int setting=0x7f04000e;
        public static final int size=0x7f04000b;
        public static final int sug_mail_not_empty=0x7f040014;
        public static final int sug_msg_not_empty=0x7f040013;
        public static final int sug_thks=0x7f040015;
        public static final int suggestion=0x7f040019;
        public static final int version=0x7f040018;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
        public static final int bottom_tabs_divider=0x7f050006;
        public static final int bottom_tabs_image=0x7f050005;
        public static final int bottom_tabs_ld=0x7f050003;
        public static final int bottom_tabs_ll=0x7f050002;
        public static final int dialog=0x7f050007;
        public static final int top_tabs_ll=0x7f050004;
    }
    public static final class styleable {
        public static final int[] FontFitTextView={
            0x7f010001
        };
        public static final int FontFitTextView_maxFontSize=0;
        public static final int[] HorizontalListView={
            0x010100e0, 0x01010129, 0x010103a5, 0x7f010002
        };
        public static final int HorizontalListView_android_divider=1;
        public static final int HorizontalListView_android_fadingEdgeLength=0;
        public static final int HorizontalListView_android_requiresFadingEdge=2;
        public static final int HorizontalListView_dividerWidth=3;
        public static final int[] SYSUtil_HorizontalListView={
            0x010100e0, 0x01010129, 0x010103a5, 0x7f010000
        };
        public static final int SYSUtil_HorizontalListView_android_divider=1;
        public static final int SYSUtil_HorizontalListView_android_fadingEdgeLength=0;
        public static final int SYSUtil_HorizontalListView_android_requiresFadingEdge=2;
        public static final int SYSUtil_HorizontalListView_sysutil_dividerWidth=3;
    }
}
