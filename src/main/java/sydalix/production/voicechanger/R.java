package sydalix.production.voicechanger;

public final class R {
    public static final class array {
        public static final int NoSdExit=0x7f050000;
        public static final int Ok=0x7f050001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int btn_alien=0x7f020000;
        public static final int btn_angry=0x7f020001;
        public static final int btn_bass=0x7f020002;
        public static final int btn_cave=0x7f020003;
        public static final int btn_checkbox=0x7f020004;
        public static final int btn_chipmunk=0x7f020005;
        public static final int btn_decrease=0x7f020006;
        public static final int btn_echo=0x7f020007;
        public static final int btn_flange=0x7f020008;
        public static final int btn_helium=0x7f020009;
        public static final int btn_increase=0x7f02000a;
        public static final int btn_monster=0x7f02000b;
        public static final int btn_noeffect=0x7f02000c;
        public static final int btn_play=0x7f02000d;
        public static final int btn_record=0x7f02000e;
        public static final int btn_repeater=0x7f02000f;
        public static final int btn_robot=0x7f020010;
        public static final int btn_stop=0x7f020011;
        public static final int btn_tremolo=0x7f020012;
        public static final int btn_two_voices=0x7f020013;
        public static final int checkbox=0x7f020014;
        public static final int disbtn_alien=0x7f020015;
        public static final int disbtn_angry=0x7f020016;
        public static final int disbtn_bass=0x7f020017;
        public static final int disbtn_cave=0x7f020018;
        public static final int disbtn_checkbox=0x7f020019;
        public static final int disbtn_chipmunk=0x7f02001a;
        public static final int disbtn_decrease=0x7f02001b;
        public static final int disbtn_echo=0x7f02001c;
        public static final int disbtn_flange=0x7f02001d;
        public static final int disbtn_helium=0x7f02001e;
        public static final int disbtn_increase=0x7f02001f;
        public static final int disbtn_monster=0x7f020020;
        public static final int disbtn_noeffect=0x7f020021;
        public static final int disbtn_play=0x7f020022;
        public static final int disbtn_record=0x7f020023;
        public static final int disbtn_repeater=0x7f020024;
        public static final int disbtn_robot=0x7f020025;
        public static final int disbtn_stop=0x7f020026;
        public static final int disbtn_tremolo=0x7f020027;
        public static final int disbtn_two_voices=0x7f020028;
        public static final int launcher=0x7f020029;
        public static final int line_bar=0x7f02002a;
        public static final int progress=0x7f02002b;
        public static final int push_icon=0x7f02002c;
        public static final int savefile=0x7f02002d;
        public static final int submenu=0x7f02002e;
        public static final int thumb=0x7f02002f;
    }
    public static final class id {
        public static final int Alien=0x7f08000f;
        public static final int Angry=0x7f080021;
        public static final int AutoPlay=0x7f080028;
        public static final int Bass=0x7f08000d;
        public static final int Cave=0x7f080010;
        public static final int Chipmunk=0x7f080012;
        public static final int Close=0x7f080005;
        public static final int Decrease=0x7f08001c;
        public static final int DistLevel=0x7f08002a;
        public static final int Distortion=0x7f080027;
        public static final int Echo=0x7f080018;
        public static final int Eff10_Eff11=0x7f08001a;
        public static final int Eff12_Eff13=0x7f08001d;
        public static final int Eff14_Eff15=0x7f080020;
        public static final int Eff2_Eff3=0x7f08000e;
        public static final int Eff4_Eff5=0x7f080011;
        public static final int Eff6_Eff7=0x7f080014;
        public static final int Eff8_Eff9=0x7f080017;
        public static final int Effects=0x7f08000a;
        public static final int FileName=0x7f080002;
        public static final int FileSaveButtons=0x7f080003;
        public static final int Flange=0x7f08001f;
        public static final int Helium=0x7f080019;
        public static final int HighVolumeText=0x7f080029;
        public static final int Increase=0x7f080016;
        public static final int Monster=0x7f080022;
        public static final int NoEff_Eff1=0x7f08000b;
        public static final int NoEffect=0x7f08000c;
        public static final int Play=0x7f080009;
        public static final int Record=0x7f080007;
        public static final int RecordStopStart=0x7f080006;
        public static final int Repeater=0x7f08001b;
        public static final int Robot=0x7f080015;
        public static final int Save=0x7f080004;
        public static final int SaveFile=0x7f08002b;
        public static final int Stop=0x7f080008;
        public static final int Tremolo=0x7f08001e;
        public static final int TwoVoices=0x7f080013;
        public static final int adView=0x7f080023;
        public static final int content=0x7f080025;
        public static final int drawer=0x7f080024;
        public static final int handle=0x7f080026;
        public static final int imageView=0x7f080000;
        public static final int textView=0x7f080001;
    }
    public static final class layout {
        public static final int airpush_notify=0x7f030000;
        public static final int filesave=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class raw {
        public static final int beep=0x7f040000;
    }
    public static final class string {
        public static final int Alien=0x7f060012;
        public static final int Angry=0x7f06001e;
        public static final int Autoplay=0x7f06000b;
        public static final int Bass=0x7f060011;
        public static final int Cave=0x7f060013;
        public static final int Chipmunk=0x7f060015;
        public static final int Close=0x7f060009;
        public static final int Decrease=0x7f06001b;
        public static final int Echo=0x7f060018;
        public static final int Exit=0x7f060007;
        public static final int FileName=0x7f06000f;
        public static final int Flange=0x7f06001d;
        public static final int Helium=0x7f060019;
        public static final int HighVolumeText=0x7f06000c;
        public static final int Highvolume=0x7f06000a;
        public static final int Increase=0x7f060017;
        public static final int Monster=0x7f06001f;
        public static final int NoEffect=0x7f060010;
        public static final int NoFileName=0x7f06000d;
        public static final int NoRecorded=0x7f06000e;
        public static final int NoSd=0x7f060006;
        public static final int Options=0x7f060004;
        public static final int Repeater=0x7f06001a;
        public static final int Robot=0x7f060016;
        public static final int Save=0x7f060008;
        public static final int SaveFile=0x7f060005;
        public static final int Tremolo=0x7f06001c;
        public static final int TwoVoices=0x7f060014;
        public static final int app_name=0x7f060000;
        public static final int startPlay=0x7f060002;
        public static final int startRecord=0x7f060001;
        public static final int stop=0x7f060003;
    }
    public static final class style {
        public static final int checkbox=0x7f070000;
        public static final int seekbar=0x7f070001;
    }
}
