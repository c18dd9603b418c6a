package net.talteren.wekey;

public final class R {

    private R() {}

    public static final class array {
        public static final int com_google_android_gms_fonts_certs = 0x7f030000;
        public static final int com_google_android_gms_fonts_certs_dev = 0x7f030001;
        public static final int com_google_android_gms_fonts_certs_prod = 0x7f030002;
        public static final int preloaded_fonts = 0x7f030003;
        private array() {}
    }

    public static final class bool {
        public static final int inline_autofill_support = 0x7f050002;
        private bool() {}
    }

    public static final class color {
        public static final int background_color = 0x7f06001d;
        public static final int background_tint = 0x7f060022;
        public static final int primary_color = 0x7f060043;
        public static final int text_shadow = 0x7f060058;
        private color() {}
    }

    public static final class dimen {
        public static final int button_horizontal_margin = 0x7f070051;
        public static final int button_size = 0x7f070052;
        public static final int button_text_size = 0x7f070053;
        public static final int emoji_panel_height = 0x7f07005d;
        public static final int emoji_view_item_margin = 0x7f07005e;
        public static final int emoji_view_item_padding = 0x7f07005f;
        public static final int emoji_view_item_text_size = 0x7f070060;
        public static final int inline_suggestions_height = 0x7f070068;
        public static final int input_view_height = 0x7f070069;
        public static final int input_view_horizontal_padding = 0x7f07006a;
        public static final int input_view_vertical_padding = 0x7f07006b;
        public static final int suggestions_divider_height = 0x7f07007b;
        public static final int suggestions_font_size_max = 0x7f07007c;
        public static final int suggestions_font_size_min = 0x7f07007d;
        public static final int suggestions_horizontal_padding = 0x7f07007e;
        private dimen() {}
    }

    public static final class drawable {
        public static final int back = 0x7f080050;
        public static final int ic_launcher_background = 0x7f080059;
        public static final int ic_launcher_foreground = 0x7f08005a;
        public static final int ic_sym_pad_icon = 0x7f08005b;
        public static final int keyboad = 0x7f08005c;
        public static final int meta_button = 0x7f08005d;
        private drawable() {}
    }

    public static final class font {
        public static final int adamina = 0x7f090000;
        private font() {}
    }

    public static final class id {
        public static final int character = 0x7f0a0043;
        public static final int charactersView = 0x7f0a0044;
        public static final int emailHelpers = 0x7f0a0052;
        public static final int numPad = 0x7f0a006e;
        public static final int preferences_container = 0x7f0a0072;
        public static final int suggestion = 0x7f0a0093;
        public static final int suggestionsView = 0x7f0a0094;
        public static final int symPad = 0x7f0a0095;
        private id() {}
    }

    public static final class layout {
        public static final int character = 0x7f0d001c;
        public static final int characters = 0x7f0d001d;
        public static final int email = 0x7f0d001f;
        public static final int email_helper = 0x7f0d0020;
        public static final int num = 0x7f0d0027;
        public static final int numpad = 0x7f0d0028;
        public static final int preferences = 0x7f0d0029;
        public static final int suggestion = 0x7f0d002d;
        public static final int suggestions = 0x7f0d002e;
        public static final int sympad = 0x7f0d0030;
        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0e0000;
        public static final int ic_launcher_round = 0x7f0e0001;
        private mipmap() {}
    }

    public static final class raw {
        public static final int wekey = 0x7f0f0000;
        public static final int wekey_en_us = 0x7f0f0001;
        private raw() {}
    }

    public static final class string {
        public static final int a_cap_chars = 0x7f100000;
        public static final int a_chars = 0x7f100001;
        public static final int app_name = 0x7f10001e;
        public static final int c_cap_chars = 0x7f10001f;
        public static final int c_chars = 0x7f100020;
        public static final int cap_chars_with_alternative = 0x7f100021;
        public static final int chars_with_alternative = 0x7f100022;
        public static final int e_cap_chars = 0x7f100023;
        public static final int e_chars = 0x7f100024;
        public static final int email_helper = 0x7f100025;
        public static final int f_chars = 0x7f100026;
        public static final int i_cap_chars = 0x7f100027;
        public static final int i_chars = 0x7f100028;
        public static final int ime_learn = 0x7f100029;
        public static final int ime_learn_key = 0x7f10002a;
        public static final int ime_learn_summary = 0x7f10002b;
        public static final int ime_name = 0x7f10002c;
        public static final int ime_settings = 0x7f10002d;
        public static final int keep_pressed_to_clear = 0x7f10002e;
        public static final int n_cap_chars = 0x7f10002f;
        public static final int n_chars = 0x7f100030;
        public static final int numpad = 0x7f100031;
        public static final int o_cap_chars = 0x7f100032;
        public static final int o_chars = 0x7f100033;
        public static final int p_cap_chars = 0x7f100034;
        public static final int p_chars = 0x7f100035;
        public static final int prediction_history_cleared = 0x7f100036;
        public static final int punctuation_mark_chars = 0x7f100037;
        public static final int r_cap_chars = 0x7f100038;
        public static final int r_chars = 0x7f100039;
        public static final int s_cap_chars = 0x7f10003a;
        public static final int s_chars = 0x7f10003b;
        public static final int spell_checker_disabled = 0x7f10003d;
        public static final int sympad = 0x7f10003f;
        public static final int t_cap_chars = 0x7f100040;
        public static final int t_chars = 0x7f100041;
        public static final int u_cap_chars = 0x7f100042;
        public static final int u_chars = 0x7f100043;
        public static final int y_cap_chars = 0x7f100044;
        public static final int y_chars = 0x7f100045;
        public static final int z_cap_chars = 0x7f100046;
        public static final int z_chars = 0x7f100047;
        private string() {}
    }

    public static final class style {
        public static final int Theme_WeKey = 0x7f11010a;
        public static final int Theme_WeKey_Key = 0x7f11010b;
        public static final int Theme_WeKey_Suggestion = 0x7f11010c;
        private style() {}
    }

    public static final class xml {
        public static final int backup_rules = 0x7f130000;
        public static final int data_extraction_rules = 0x7f130001;
        public static final int method = 0x7f130002;
        public static final int wekey_layouts = 0x7f130003;
        private xml() {}
    }
}
