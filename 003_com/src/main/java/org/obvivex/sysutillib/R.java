package org.obvivex.sysutillib;

public final class R {
    public static final class attr {
        public static final int sysutil_dividerWidth = 0x7f03016f;

        private attr() {}
    }
    public static final class drawable {
        public static final int process_dlg_anim = 0x7f070318;
        public static final int process_dlg_icon_0 = 0x7f070319;
        public static final int process_dlg_icon_1 = 0x7f07031a;
        public static final int process_dlg_icon_10 = 0x7f07031b;
        public static final int process_dlg_icon_11 = 0x7f07031c;
        public static final int process_dlg_icon_2 = 0x7f07031d;
        public static final int process_dlg_icon_3 = 0x7f07031e;
        public static final int process_dlg_icon_4 = 0x7f07031f;
        public static final int process_dlg_icon_5 = 0x7f070320;
        public static final int process_dlg_icon_6 = 0x7f070321;
        public static final int process_dlg_icon_7 = 0x7f070322;
        public static final int process_dlg_icon_8 = 0x7f070323;
        public static final int process_dlg_icon_9 = 0x7f070324;
        public static final int progress_custom_bg = 0x7f070325;

        private drawable() {}
    }
    public static final class id {
        public static final int message = 0x7f0802c1;
        public static final int spinnerImageView = 0x7f08037b;

        private id() {}
    }
    public static final class layout {
        public static final int progress_custom = 0x7f0a00a1;

        private layout() {}
    }
    public static final class string {
        public static final int alert_dialog_cancel = 0x7f0e003d;
        public static final int alert_dialog_ok = 0x7f0e003e;
        public static final int dlg_processing = 0x7f0e00f9;
        public static final int menu_settings = 0x7f0e0183;
        public static final int tag_app_from = 0x7f0e0215;
        public static final int tag_made_with = 0x7f0e0219;
        public static final int warning_failed_connectnet = 0x7f0e025b;
        public static final int warning_failed_download = 0x7f0e025d;
        public static final int warning_failed_save = 0x7f0e025e;
        public static final int warning_failed_wallpaper = 0x7f0e0260;
        public static final int warning_no_camera = 0x7f0e0261;
        public static final int warning_no_gallery = 0x7f0e0262;
        public static final int warning_no_image = 0x7f0e0263;
        public static final int warning_no_installed = 0x7f0e0264;
        public static final int warning_no_memory = 0x7f0e0265;
        public static final int warning_no_sd = 0x7f0e0266;
        public static final int warning_no_sdmemory = 0x7f0e0267;
        public static final int warning_weichat_no_installed = 0x7f0e0268;

        private string() {}
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0f000d;
        public static final int AppTheme = 0x7f0f000e;
        public static final int Custom_Progress = 0x7f0f00b5;

        private style() {}
    }
    public static final class styleable {
        public static final int[] SYSUtil_HorizontalListView = {
            0x010100e0, 0x01010129, 0x010103a5, 0x7f03016f
        };
        public static final int SYSUtil_HorizontalListView_android_divider = 1;
        public static final int SYSUtil_HorizontalListView_android_fadingEdgeLength = 0;
        public static final int SYSUtil_HorizontalListView_android_requiresFadingEdge = 2;
        public static final int SYSUtil_HorizontalListView_sysutil_dividerWidth = 3;

        private styleable() {}
    }
}
