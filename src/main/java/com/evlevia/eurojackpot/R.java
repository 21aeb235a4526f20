package com.evlevia.eurojackpot;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int blink = 2130771980;
    }

    public static final class color {
        private color() {}

        public static int accent_gold = 2131034137;
        public static int background_color = 2131034142;
        public static int background_dark = 2131034143;
        public static int background_light_overlay = 2131034146;
        public static int bg_dark = 2131034149;
        public static int black = 2131034150;
        public static int button_gold_end = 2131034157;
        public static int button_gold_start = 2131034158;
        public static int button_pressed = 2131034161;
        public static int fire_color = 2131034212;
        public static int gold_bright = 2131034215;
        public static int gold_end = 2131034216;
        public static int gold_light = 2131034217;
        public static int gold_mid = 2131034218;
        public static int info_border = 2131034221;
        public static int purple_200 = 2131034886;
        public static int purple_500 = 2131034887;
        public static int purple_700 = 2131034888;
        public static int spinner_bg = 2131034895;
        public static int teal_200 = 2131034902;
        public static int teal_700 = 2131034903;
        public static int teal_900 = 2131034904;
        public static int text_dark = 2131034905;
        public static int text_light = 2131034906;
        public static int white = 2131034909;
    }

    public static final class drawable {
        private drawable() {}

        public static int background_dark_overlay = 2131165307;
        public static int background_faded = 2131165308;
        public static int bg = 2131165309;
        public static int bg_dataset_status = 2131165310;
        public static int bg_quickpick_label = 2131165311;
        public static int button_1theater_bg = 2131165320;
        public static int button_block_bg = 2131165321;
        public static int button_red_bg = 2131165322;
        public static int button_selected_bg = 2131165323;
        public static int button_skip_bg = 2131165324;
        public static int button_theater = 2131165325;
        public static int casino_background3 = 2131165326;
        public static int eurojackpot_bg = 2131165332;
        public static int flag_de = 2131165333;
        public static int flag_de_gold = 2131165334;
        public static int flag_en = 2131165335;
        public static int flag_en_gold = 2131165336;
        public static int flag_fr = 2131165337;
        public static int flag_fr_gold = 2131165338;
        public static int flag_pl = 2131165339;
        public static int flag_pl_gold = 2131165340;
        public static int ic_arrow_drop_down_white_24dp = 2131165342;
        public static int ic_captain_byte = 2131165349;
        public static int ic_launcher = 2131165353;
        public static int ic_launcher_background = 2131165354;
        public static int ic_launcher_foreground = 2131165355;
        public static int ic_launcher_round = 2131165356;
        public static int ic_skull_bones = 2131165365;
        public static int info_bg = 2131165367;
        public static int logo_3_bottom4_left = 2131165368;
        public static int logo_3_bottom_left = 2131165369;
        public static int logo_3_bottom_left1 = 2131165370;
        public static int number_bg = 2131165443;
        public static int real_draw_bg = 2131165444;
        public static int round_ball_bg = 2131165445;
        public static int slot_bg = 2131165446;
        public static int slot_glow = 2131165447;
        public static int slot_number_bg = 2131165448;
        public static int spinner_background = 2131165449;
        public static int spinner_bg = 2131165450;
        public static int theater_background = 2131165452;
        public static int theater_background1 = 2131165453;
    }

    public static final class font {
        private font() {}

        public static int gta_ui_regular = 2131230720;
    }

    public static final class id {
        private id() {}

        public static int action_info = 2131296319;
        public static int bottomControls = 2131296354;
        public static int btnCaptainByte = 2131296359;
        public static int btnExit = 2131296360;
        public static int btnInfo = 2131296361;
        public static int btnMenu = 2131296362;
        public static int btnQuickPickMenu = 2131296363;
        public static int btnRefresh = 2131296364;
        public static int btnShare = 2131296365;
        public static int button_skip = 2131296367;
        public static int chartEuro = 2131296380;
        public static int chartMain = 2131296381;
        public static int drawButton = 2131296436;
        public static int historyContainer = 2131296483;
        public static int historyRoot = 2131296484;
        public static int historyText = 2131296485;
        public static int lastGenInfoText = 2131296508;
        public static int mainTitleTextView = 2131296519;
        public static int openerLogoView = 2131296614;
        public static int openerRoot = 2131296615;
        public static int realDrawContainer = 2131296638;
        public static int resultsContainer = 2131296641;
        public static int rootEurojackpot = 2131296647;
        public static int rowCompareShare = 2131296649;
        public static int rowDrawControl = 2131296650;
        public static int rowInfoExit = 2131296651;
        public static int rowQuickPick = 2131296652;
        public static int spinnerDrawCount = 2131296694;
        public static int spinnerItemText = 2131296695;
        public static int statsRoot = 2131296712;
        public static int subtitleTextView = 2131296717;
        public static int tabLayout = 2131296719;
        public static int textLine1 = 2131296737;
        public static int textLine2 = 2131296738;
        public static int textLine3 = 2131296739;
        public static int textLine4 = 2131296740;
        public static int textTitle = 2131296744;
        public static int topHeaderRow = 2131296761;
        public static int tvDatasetStatus = 2131296775;
        public static int tvDrawLabel = 2131296776;
        public static int tvEuroTitle = 2131296777;
        public static int tvHistoryTitle = 2131296778;
        public static int tvMainTitle = 2131296779;
        public static int tvStatsFooter = 2131296780;
        public static int tvStatsLegend = 2131296781;
        public static int tvStatsTitle = 2131296782;
        public static int tvTitleGenerator = 2131296783;
        public static int txtCurrentDraw = 2131296784;
        public static int viewPager = 2131296792;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131492892;
        public static int activity_opener = 2131492893;
        public static int fragment_current_draw = 2131492910;
        public static int fragment_eurojackpot = 2131492911;
        public static int fragment_tab_history = 2131492912;
        public static int fragment_tab_statistics = 2131492913;
        public static int spinner_dropdown_item = 2131492976;
        public static int spinner_item = 2131492977;
        public static int splash_intro = 2131492978;
    }

    public static final class menu {
        private menu() {}

        public static int main_menu = 2131623936;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int background_image = 2131689472;
        public static int ic_launcher = 2131689473;
        public static int ic_launcher_foreground = 2131689474;
        public static int ic_launcher_round = 2131689475;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131820572;
        public static int btn_compare = 2131820580;
        public static int btn_exit = 2131820581;
        public static int btn_share = 2131820582;
        public static int btn_start = 2131820583;
        public static int captain_counter_flag = 2131820591;
        public static int comparison_label = 2131820596;
        public static int dataset_build_full = 2131820597;
        public static int dataset_build_label = 2131820598;
        public static int dataset_build_preview = 2131820599;
        public static int dataset_draws_label = 2131820600;
        public static int dataset_label = 2131820601;
        public static int dataset_source_label = 2131820602;
        public static int dataset_source_local = 2131820603;
        public static int dataset_status_label = 2131820604;
        public static int dataset_status_local_ready = 2131820605;
        public static int dataset_status_placeholder = 2131820606;
        public static int dataset_status_unavailable = 2131820607;
        public static int dataset_status_up_to_date = 2131820608;
        public static int dataset_status_update_available = 2131820609;
        public static int dataset_update_hint = 2131820610;
        public static int dataset_updated_to_label = 2131820611;
        public static int dataset_version_label = 2131820612;
        public static int demo_captain_locked = 2131820613;
        public static int error_load_real_draw = 2131820616;
        public static int history_euro_label = 2131820621;
        public static int history_header = 2131820622;
        public static int history_latest_label = 2131820623;
        public static int history_main_label = 2131820624;
        public static int history_no_data = 2131820625;
        public static int history_no_data_text = 2131820626;
        public static int history_no_data_toast = 2131820627;
        public static int history_title = 2131820628;
        public static int info_experiment_note = 2131820630;
        public static int info_message = 2131820631;
        public static int info_title = 2131820632;
        public static int label_draws = 2131820634;
        public static int language_dialog_title = 2131820635;
        public static int last_gen_none = 2131820636;
        public static int last_gen_value = 2131820637;
        public static int last_real_draw_title = 2131820638;
        public static int menu_exit = 2131820677;
        public static int menu_info = 2131820678;
        public static int menu_language = 2131820679;
        public static int menu_share = 2131820680;
        public static int model_ensemble = 2131820681;
        public static int model_ensemble_desc = 2131820682;
        public static int model_frequency = 2131820683;
        public static int model_frequency_desc = 2131820684;
        public static int model_hybrid = 2131820685;
        public static int model_hybrid_desc = 2131820686;
        public static int model_info_title = 2131820687;
        public static int model_random = 2131820688;
        public static int model_random_desc = 2131820689;
        public static int model_rolling = 2131820690;
        public static int model_rolling_desc = 2131820691;
        public static int next_draw_prefix = 2131820754;
        public static int next_draw_timer = 2131820755;
        public static int quickpick_captain_button = 2131820761;
        public static int quickpick_captain_toast = 2131820762;
        public static int quickpick_label = 2131820763;
        public static int quickpick_mode_classic = 2131820764;
        public static int quickpick_mode_even_odd = 2131820765;
        public static int quickpick_mode_low = 2131820766;
        public static int quickpick_mode_spread = 2131820767;
        public static int share_chooser_title = 2131820772;
        public static int share_count_prefix = 2131820773;
        public static int share_footer = 2131820774;
        public static int share_header = 2131820775;
        public static int share_model_label = 2131820776;
        public static int share_row_format = 2131820777;
        public static int skip = 2131820780;
        public static int stats_chart_label_euro = 2131820781;
        public static int stats_chart_label_main = 2131820782;
        public static int stats_euro_all = 2131820783;
        public static int stats_euro_title = 2131820784;
        public static int stats_footer_no_data = 2131820785;
        public static int stats_header = 2131820786;
        public static int stats_header_full = 2131820787;
        public static int stats_header_hint = 2131820788;
        public static int stats_header_short = 2131820789;
        public static int stats_legend = 2131820790;
        public static int stats_main_all = 2131820791;
        public static int stats_main_title = 2131820792;
        public static int stats_no_data_text = 2131820793;
        public static int stats_no_data_toast = 2131820794;
        public static int stats_screen_title = 2131820795;
        public static int stats_section_euro = 2131820796;
        public static int stats_section_main = 2131820797;
        public static int stats_summary = 2131820798;
        public static int stats_text_no_data = 2131820799;
        public static int stats_title_euro_top10 = 2131820800;
        public static int stats_title_main_top10 = 2131820801;
        public static int stats_top_no_data = 2131820802;
        public static int stats_top_title = 2131820803;
        public static int tab_current_draw = 2131820805;
        public static int tab_history = 2131820806;
        public static int tab_statistics = 2131820807;
        public static int tab_title_current = 2131820808;
        public static int tab_title_history = 2131820809;
        public static int tab_title_stats = 2131820810;
        public static int timer_default = 2131820811;
        public static int toast_compare_done = 2131820812;
        public static int toast_no_generated_rows = 2131820813;
        public static int toast_no_real_draws = 2131820814;
        public static int toast_refresh_real_draw = 2131820815;
        public static int warn_real_draw_before_12h = 2131820816;
    }

    public static final class style {
        private style() {}

        public static int DrawButton = 2131886370;
        public static int GtaGoldText = 2131886371;
        public static int LanguageButton = 2131886372;
        public static int OpenerButton = 2131886393;
        public static int SlotNumber = 2131886487;
        public static int TheaterButton = 2131886608;
        public static int TheaterButton_Large = 2131886609;
        public static int Theme_EuroJackpotApp = 2131886638;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
    }
}
