package cl.welberen.taximetro;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040000;
        public static final int white=0x7f040001;
    }
    public static final class dimen {
        public static final int text_size_default=0x7f060004;
        public static final int text_size_large=0x7f060001;
        public static final int text_size_normal=0x7f060002;
        public static final int text_size_small=0x7f060003;
        public static final int text_size_xlarge=0x7f060000;
    }
    public static final class drawable {
        public static final int fondo=0x7f020000;
        public static final int ic_launcher=0x7f020001;
    }
    public static final class id {
        public static final int TextView01=0x7f09000e;
        public static final int TextView02=0x7f090014;
        public static final int TextView03=0x7f090015;
        public static final int TextView04=0x7f090012;
        public static final int TextView05=0x7f09000b;
        public static final int TextView06=0x7f09000f;
        public static final int adView=0x7f090007;
        public static final int button1=0x7f090008;
        public static final int button2=0x7f090018;
        public static final int config_bandera=0x7f09000d;
        public static final int config_distancia=0x7f090013;
        public static final int config_ficha=0x7f090010;
        public static final int config_segundos=0x7f090016;
        public static final int emptytext=0x7f090003;
        public static final int imageView1=0x7f090001;
        public static final int imageView2=0x7f090000;
        public static final int menu_settings=0x7f090019;
        public static final int pantalla=0x7f090002;
        public static final int resettext=0x7f090006;
        public static final int starttext=0x7f090004;
        public static final int stoptext=0x7f090005;
        public static final int textView1=0x7f09000a;
        public static final int textView2=0x7f090011;
        public static final int textView3=0x7f090009;
        public static final int textView4=0x7f09000c;
        public static final int textView5=0x7f090017;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_mostrar_mensaje=0x7f030001;
    }
    public static final class menu {
        public static final int activity_main=0x7f080000;
        public static final int activity_mostrar_mensaje=0x7f080001;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int cero=0x7f050003;
        public static final int empty=0x7f050008;
        public static final int hello_world=0x7f050001;
        public static final int menu_settings=0x7f050002;
        public static final int reset=0x7f050006;
        public static final int start=0x7f050004;
        public static final int stop=0x7f050005;
        public static final int title_activity_mostrar_mensaje=0x7f050007;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
