package michael.speedsilent;


public final class R {
    public static final class attr {
        public static final int adType=0x7f010004;
        public static final int backgroundColor=0x7f010000;
        public static final int refreshInterval=0x7f010003;
        public static final int testing=0x7f010002;
        public static final int textColor=0x7f010001;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int icon=0x7f020001;
    }
    public static final class id {
        public static final int RadioGroup=0x7f050006;
        public static final int confirmButton=0x7f050010;
        public static final int progressBar=0x7f050003;
        public static final int ringButton=0x7f050007;
        public static final int silentButton=0x7f050008;
        public static final int silentToggleButton=0x7f05000d;
        public static final int state01=0x7f050001;
        public static final int state02=0x7f05000b;
        public static final int stateTextView01=0x7f050000;
        public static final int stateTextView02=0x7f05000a;
        public static final int textView01=0x7f05000c;
        public static final int textView02=0x7f05000f;
        public static final int vibrateButton=0x7f050009;
        public static final int vibrateToggleButton=0x7f05000e;
        public static final int volumnDownButton=0x7f050002;
        public static final int volumnTextView=0x7f050005;
        public static final int volumnUpButton=0x7f050004;
    }
    public static final class layout {
        public static final int high_dip=0x7f030000;
        public static final int low_dip=0x7f030001;
        public static final int middle_dip=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
    public static final class styleable {
        public static final int[] com_wooboo_adlib_android_WoobooAdView={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static final int com_wooboo_adlib_android_WoobooAdView_adType=4;
        public static final int com_wooboo_adlib_android_WoobooAdView_backgroundColor=0;
        public static final int com_wooboo_adlib_android_WoobooAdView_refreshInterval=3;
        public static final int com_wooboo_adlib_android_WoobooAdView_testing=2;
        public static final int com_wooboo_adlib_android_WoobooAdView_textColor=1;
    }
}
