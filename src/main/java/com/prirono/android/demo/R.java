package com.prirono.android.demo;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int button_empty=0x7f020000;
        public static final int button_fullscreen=0x7f020001;
        public static final int button_pause=0x7f020002;
        public static final int button_play=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int prirono_background=0x7f020006;
    }
    public static final class id {
        public static final int action_settings=0x7f08000f;
        public static final int bottomtext=0x7f08000e;
        public static final int button_fullscreen=0x7f080008;
        public static final int button_pause=0x7f080007;
        public static final int channel_image=0x7f080006;
        public static final int controlLayout=0x7f080004;
        public static final int guiLayout=0x7f080002;
        public static final int mainLayout=0x7f080000;
        public static final int seek=0x7f08000a;
        public static final int seek_layout=0x7f080009;
        public static final int streamListView=0x7f080001;
        public static final int textDVR=0x7f08000b;
        public static final int textTimer=0x7f08000c;
        public static final int toptext=0x7f08000d;
        public static final int videoLayout=0x7f080003;
        public static final int videoView=0x7f080005;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int media_controller=0x7f030001;
        public static final int stream_item=0x7f030002;
        public static final int stream_list=0x7f030003;
    }
    public static final class menu {
        public static final int demo_player=0x7f070000;
    }
    public static final class string {
        public static final int action_settings=0x7f040002;
        public static final int app_name=0x7f040001;
        public static final int backgroundImage=0x7f040007;
        public static final int background_Image=0x7f040003;
        public static final int button_Fullscreen=0x7f040005;
        public static final int button_Play=0x7f040006;
        public static final int hello=0x7f040000;
        public static final int main_no_items=0x7f040008;
        public static final int text_Timer=0x7f040004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        /** Application theme. */
        public static final int AppTheme=0x7f060001;
    }
}
