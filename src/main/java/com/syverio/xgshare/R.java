package com.syverio.xgshare;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int xg_share_cancel=0x7f020001;
        public static final int xgshare_backgroundimage=0x7f020002;
        public static final int xgshare_close_image=0x7f020003;
        public static final int xgshare_qqfriend_image=0x7f020004;
        public static final int xgshare_qqzone_image=0x7f020005;
        public static final int xgshare_wechat_image=0x7f020006;
        public static final int xgshare_wechatzone_image=0x7f020007;
        public static final int xgshare_weibo_image=0x7f020008;
    }
    public static final class id {
        public static final int action_settings=0x7f080006;
        public static final int button1=0x7f080000;
        public static final int share_itemImage=0x7f080001;
        public static final int share_itemText=0x7f080002;
        public static final int xg_page_share=0x7f080003;
        public static final int xg_share_cancel=0x7f080005;
        public static final int xg_share_gridview=0x7f080004;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int xg_share_item=0x7f030001;
        public static final int xgshare_activity=0x7f030002;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int action_settings=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050002;
        public static final int xg_qqZone=0x7f050006;
        public static final int xg_qq_friend=0x7f050004;
        public static final int xg_share_aim=0x7f050008;
        public static final int xg_sina_weibo=0x7f050007;
        public static final int xg_wetchat=0x7f050003;
        public static final int xg_wetchatZone=0x7f050005;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int XGDialogTheme=0x7f060001;
        public static final int AppTheme=0x7f060002;
    }
}
