package com.umeng.onlineconfig.cangames;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int appkeyEdt=0x7f060001;
        public static final int channelEdt=0x7f060002;
        public static final int dataTxv=0x7f060008;
        public static final int getConfigBtn=0x7f060000;
        public static final int getConfigBtn1=0x7f060003;
        public static final int getKeyBtn=0x7f060006;
        public static final int keyEdt=0x7f060004;
        public static final int listenCB=0x7f060007;
        public static final int valueEdt=0x7f060005;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int appkey=0x7f040004;
        public static final int channel=0x7f040005;
        public static final int get=0x7f040006;
        public static final int key=0x7f040002;
        public static final int listen_data=0x7f040007;
        public static final int listener=0x7f040009;
        public static final int not_listen_data=0x7f040008;
        public static final int onlineconfig=0x7f040001;
        public static final int value=0x7f040003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
    }
}
