package telbero.ZipRSS;

public final class R {
    public static final class array {
        public static final int Languages=0x7f070000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int azzurro=0x7f050004;
        public static final int azzurro_chiaro=0x7f050005;
        public static final int black=0x7f050001;
        public static final int blu=0x7f050003;
        public static final int blue=0x7f05000b;
        public static final int cyan=0x7f050006;
        public static final int darkgreen=0x7f05000a;
        public static final int giallochiaro=0x7f050002;
        public static final int green=0x7f050009;
        public static final int marrone=0x7f05000c;
        public static final int orange=0x7f05000d;
        public static final int red=0x7f050007;
        public static final int rosso_mattone=0x7f050008;
        public static final int violascuro=0x7f05000e;
        public static final int white=0x7f050000;
    }
    public static final class drawable {
        public static final int backrepeat=0x7f020000;
        public static final int cartaquadretti=0x7f020001;
        public static final int cartaquadrettiyellow=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int indietro_btn=0x7f020004;
        public static final int rounded_edges=0x7f020005;
        public static final int zipicon=0x7f020006;
    }
    public static final class id {
        public static final int ImageView01=0x7f080000;
        public static final int ListView01=0x7f08000f;
        public static final int ListView02=0x7f08000e;
        public static final int ScrollView02=0x7f080001;
        public static final int ScrollView03=0x7f080005;
        public static final int TextView01=0x7f080017;
        public static final int TextView03=0x7f080012;
        public static final int TextView04=0x7f080013;
        public static final int TextView05=0x7f080015;
        public static final int about=0x7f080002;
        public static final int addnome=0x7f080014;
        public static final int addurl=0x7f080016;
        public static final int core=0x7f080018;
        public static final int first=0x7f080008;
        public static final int flipper=0x7f080007;
        public static final int icon=0x7f080010;
        public static final int indietro=0x7f08000b;
        public static final int indietro1=0x7f080003;
        public static final int label=0x7f080011;
        public static final int risparmi=0x7f08000d;
        public static final int second=0x7f080009;
        public static final int terzo=0x7f08000a;
        public static final int testofeed=0x7f080006;
        public static final int titolo=0x7f08000c;
        public static final int titolofeed=0x7f080004;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int feedsingolo=0x7f030001;
        public static final int flipper=0x7f030002;
        public static final int letturarss=0x7f030003;
        public static final int main=0x7f030004;
        public static final int myrow=0x7f030005;
        public static final int provider_rss_list_item=0x7f030006;
        public static final int settings=0x7f030007;
    }
    public static final class raw {
        public static final int feeds=0x7f040000;
    }
    public static final class string {
        public static final int abouttext=0x7f060011;
        public static final int add_title=0x7f060004;
        public static final int addnome_title=0x7f060005;
        public static final int addurl_title=0x7f060009;
        public static final int telbero_link=0x7f060012;
        public static final int annulla=0x7f06000a;
        public static final int app_name=0x7f060002;
        public static final int checkconn=0x7f06000b;
        public static final int core_title=0x7f060003;
        public static final int elimina_provider=0x7f060008;
        public static final int eliminato=0x7f060006;
        public static final int fallito_elimina_provider=0x7f060007;
        public static final int filexml=0x7f060001;
        public static final int hello=0x7f060000;
        public static final int lang_prompt=0x7f06000d;
        public static final int lang_title=0x7f06000c;
        public static final int resettato=0x7f06000f;
        public static final int resetto=0x7f060010;
        public static final int salvato=0x7f06000e;
    }
}
