package com.ralrovex.android.nissan_NCI;

/**
 * Resource identifier holder for the app.
 */
public final class R {

    public static final class id {
        private id() {}

        public static final int tv_skip_step5 = 2131428759;
        public static final int tv_start_end_time = 2131428760;
        public static final int tv_step_two_st_update = 2131428761;
        public static final int tv_step_two_veh_st_glance = 2131428762;
        public static final int tv_update_step_3 = 2131428763;
        public static final int tv_use_fingerprint_access = 2131428764;
        public static final int tv_vin = 2131428765;
        public static final int tv_vinCode = 2131428766;
        public static final int tvemptyWidget = 2131428767;
        public static final int twelve_months_grade_tv = 2131428768;
        public static final int txt = 2131428769;
        public static final int txtAddress = 2131428770;
        public static final int txtDistance = 2131428771;
        public static final int txtSetRadius = 2131428772;
        public static final int txtsms_layout = 2131428773;
        public static final int txtsms_layout1 = 2131428774;
        public static final int txtsms_layout2 = 2131428775;
        public static final int type_of_charge_layout = 2131428776;

        public static final int unitsofmeasurement_input_layout = 2131428779;
        public static final int update_layout = 2131428782;
        public static final int updated_layout = 2131428783;
        public static final int upperWidList = 2131428784;

        public static final int use_pin_fp = 2131428786;
        public static final int used_elect_value = 2131428787;
        public static final int used_rate_value = 2131428788;
        public static final int username = 2131428789;
        public static final int using_eco_mode = 2131428790;
        public static final int using_eco_mode_ll = 2131428791;
        public static final int validate_titlte_finger_print = 2131428792;
        public static final int value = 2131428793;
        public static final int value1 = 2131428794;
        public static final int value2 = 2131428795;
        public static final int value3 = 2131428796;
        public static final int value4 = 2131428797;
        public static final int valuelinear = 2131428798;
        public static final int valuesInKOrM = 2131428799;
        public static final int vehicleName = 2131428800;
        public static final int vehicle_accessory__bar_max_five = 2131428801;
        public static final int vehicle_accessory_ll = 2131428802;
        public static final int vehicle_accessory_parent_ll = 2131428803;
        public static final int vehicle_accessory_sub_tv = 2131428804;
        public static final int vehicle_accessory_tv = 2131428805;
        public static final int vehicle_accessory_value = 2131428806;
        public static final int vehicle_activity_info = 2131428807;
        public static final int vehicle_activity_layout = 2131428808;
        public static final int vehicle_name = 2131428809;
        public static final int vehicle_nickname = 2131428810;
        public static final int vehicleactivity_email = 2131428811;
        public static final int vehicleactivity_notify = 2131428812;
        public static final int vehicleactivity_sms = 2131428813;
        public static final int version = 2131428814;
        public static final int vertical = 2131428815;
        public static final int verticalViewPagerLayout = 2131428816;

        public static final int view = 2131428818;
        public static final int view01 = 2131428819;
        public static final int view1 = 2131428820;
        public static final int view10 = 2131428821;
        public static final int view11 = 2131428822;
        public static final int view2 = 2131428823;
        public static final int view21 = 2131428824;
        public static final int view3 = 2131428825;
        public static final int view4 = 2131428826;
        public static final int view5 = 2131428827;
        public static final int view6 = 2131428828;
        public static final int view7 = 2131428829;
        public static final int view8 = 2131428830;
        public static final int view9 = 2131428831;
        public static final int viewPagerCountDots = 2131428832;
        public static final int viewPagerIndicator = 2131428833;
        public static final int view_end = 2131428834;

        public static final int view_top = 2131428836;

        public static final int viewdate = 2131428842;
        public static final int viewdivider = 2131428843;
        public static final int viewend = 2131428844;
        public static final int viewhandle = 2131428845;
        public static final int viewstart = 2131428846;
        public static final int vin = 2131428847;
        public static final int vin_error_messgae = 2131428848;
        public static final int vin_info = 2131428849;
        public static final int vin_layout = 2131428850;
        public static final int vin_view = 2131428851;
        public static final int vintext = 2131428852;

        public static final int visitportal = 2131428855;

        public static final int webview = 2131428878;
        public static final int webview_placeholder = 2131428879;
        public static final int week_world_eco_ranking = 2131428880;
        public static final int weight_spinner = 2131428881;
        public static final int weight_title = 2131428882;

        public static final int widget_num = 2131428885;
        public static final int widget_sign_in = 2131428886;
        public static final int widgetsymbol = 2131428887;

        public static final int world_eco_top_five_recyclerview = 2131428891;
        public static final int world_eco_tree = 2131428892;
        public static final int world_map_rll = 2131428893;
        public static final int world_yours_tv_ll = 2131428894;
        public static final int worldeco = 2131428895;

        public static final int your_eco_forest_title = 2131428901;
        public static final int your_score_your_eco = 2131428902;
        public static final int yours_eco_tree = 2131428903;

        public static final int zone_spinner = 2131428905;
    }

    public static final class integer {
        private integer() {}

        public static final int grid_span_1 = 2131492879;
        public static final int grid_span_2 = 2131492880;
        public static final int grid_span_3 = 2131492881;
    }

    public static final class layout {
        private layout() {}

        public static final int about_the_app_fragment = 2131623964;

        public static final int activity_home = 2131623969;
        public static final int activity_home_new = 2131623970;
        public static final int activity_main = 2131623971;
        public static final int activity_on_boarding = 2131623972;
        public static final int activity_skip_dialog = 2131623973;
        public static final int activity_socreport = 2131623974;
        public static final int activity_web_view = 2131623975;
        public static final int activityhistory_fragment = 2131623976;
        public static final int activityhistory_row = 2131623977;
        public static final int add_speed_alert = 2131623978;
        public static final int add_vehicle = 2131623979;
        public static final int addnewvehicle = 2131623980;
        public static final int alert_back_key_appear_dialog = 2131623981;

        public static final int alert_item_row = 2131623983;
        public static final int alert_notify_layout = 2131623984;
        public static final int alert_ststus_common = 2131623985;
        public static final int alerts_two_buttons = 2131623986;
        public static final int appbar = 2131623987;
        public static final int baseactivity = 2131623988;
        public static final int battery_percentage = 2131623989;
        public static final int bottom_scale_view = 2131623990;

        public static final int bottom_single_scale_view = 2131623995;
        public static final int boundary_alert = 2131623996;
        public static final int boundary_alert_geofence = 2131623997;
        public static final int boundary_alert_item = 2131623998;
        public static final int boundary_alert_map = 2131623999;
        public static final int changepass = 2131624000;
        public static final int changepassbar = 2131624001;
        public static final int charging_activity = 2131624002;
        public static final int chart_1 = 2131624003;
        public static final int chart_2 = 2131624004;
        public static final int chart_3 = 2131624005;
        public static final int chart_4 = 2131624006;
        public static final int cir_main = 2131624007;
        public static final int circularbar1 = 2131624008;
        public static final int climate_fragment = 2131624009;
        public static final int climate_fragment_new = 2131624010;
        public static final int climate_on = 2131624011;
        public static final int climate_timer = 2131624012;
        public static final int common_success_dialog = 2131624013;
        public static final int create_acc_success_fragment = 2131624014;
        public static final int create_account_fragment = 2131624015;
        public static final int create_account_fragment_2 = 2131624016;
        public static final int curfew_alert_fragment = 2131624017;
        public static final int curfew_alert_fragment_copy = 2131624018;
        public static final int curfew_alert_item_row = 2131624019;
        public static final int curfew_alert_item_row_new = 2131624020;

        public static final int custom_spinner_items = 2131624022;
        public static final int custom_spinner_single_item = 2131624023;
        public static final int custom_spinner_single_item_filetype = 2131624024;
        public static final int custom_toast = 2131624025;
        public static final int dashboard_list_fragment = 2131624026;
        public static final int dashboardcommon_fragment = 2131624027;
        public static final int data = 2131624028;
        public static final int date_picker_dialog = 2131624029;
        public static final int dealer_locator_fragment = 2131624030;

        public static final int delearinfo = 2131624032;

        public static final int dialog_cancel_ok_layout = 2131624048;
        public static final int dialog_cancel_ok_vin = 2131624049;
        public static final int dialog_fingerprint_layout = 2131624050;
        public static final int dialog_message_layout = 2131624051;
        public static final int dialog_rate = 2131624052;

        public static final int door_lock = 2131624054;

        public static final int driving_records = 2131624056;
        public static final int eco_drive_custom_calendar_item = 2131624057;
        public static final int eco_drive_evaluation_layout = 2131624058;
        public static final int edit_emergencycontact = 2131624059;
        public static final int edit_myinformation = 2131624060;
        public static final int editmyvehicle = 2131624061;
        public static final int electric_rate_simulation_layout = 2131624062;
        public static final int electricity_usage = 2131624063;
        public static final int emergency_list = 2131624064;
        public static final int emergency_listview = 2131624065;
        public static final int emergencycontact = 2131624066;
        public static final int enroll_success_pin_screen = 2131624067;
        public static final int error_layout = 2131624068;
        public static final int evecoranking_fragment = 2131624069;
        public static final int evmenu_fragment = 2131624070;

        public static final int expandable_list_item = 2131624072;
        public static final int faq_fragment = 2131624073;
        public static final int finger_print = 2131624074;
        public static final int fingerprint_dialog = 2131624075;
        public static final int fingertouch_fragment = 2131624076;
        public static final int footer = 2131624077;
        public static final int forgot_password_fragment = 2131624078;
        public static final int four_button_widget = 2131624079;
        public static final int four_button_widget_list_item = 2131624080;
        public static final int fragment_faqfragment2 = 2131624081;
        public static final int fragment_owner_portal = 2131624082;
        public static final int fragment_owner_portal2 = 2131624083;
        public static final int fragment_range_insight = 2131624084;
        public static final int fragment_review = 2131624085;
        public static final int fragment_update_curfew_alert = 2131624086;
        public static final int grid_single = 2131624087;
        public static final int gridview_items = 2131624088;
        public static final int header = 2131624089;
        public static final int help_and_support = 2131624090;
        public static final int help_list_item = 2131624091;
        public static final int home = 2131624092;
        public static final int homescreen_dropdown = 2131624093;
        public static final int horn_light_layout = 2131624094;

        public static final int item_faq = 2131624096;
        public static final int language_and_input_fragment = 2131624097;
        public static final int layout_category_list_world_eco = 2131624098;
        public static final int layout_eco_tree_your_eco_forest = 2131624099;
        public static final int layout_world_eco_ranking = 2131624100;
        public static final int layout_your_eco_ranking = 2131624101;
        public static final int list_group = 2131624102;
        public static final int list_item = 2131624103;
        public static final int list_item_section = 2131624104;
        public static final int login_activity = 2131624105;
        public static final int login_fragment = 2131624106;
        public static final int loginandsecurity = 2131624107;
        public static final int maps_layout = 2131624108;
        public static final int maps_navigation_fragment = 2131624109;

        public static final int mycar_finder = 2131624152;
        public static final int myinformation = 2131624153;
        public static final int myprofile = 2131624154;
        public static final int myvehicle = 2131624155;
        public static final int myvehicle_listitem = 2131624156;

        public static final int navigation_listitem = 2131624159;
        public static final int network_faliure_alert = 2131624160;
        public static final int new_curfew_alert_fragment = 2131624161;
        public static final int new_speed_alert_layout = 2131624162;
        public static final int nissan_leaf_faq = 2131624163;

        public static final int notification_preferences_layout = 2131624168;

        public static final int pin_entry = 2131624181;

        public static final int privacy_ploicy_fragment = 2131624206;
        public static final int record_usage_item = 2131624207;
        public static final int remoteservice_preference = 2131624208;
        public static final int reportsandactivity_main = 2131624209;
        public static final int reset_pin = 2131624210;

        public static final int sendtocar_activity = 2131624215;
        public static final int server_type = 2131624216;
        public static final int settingpage = 2131624217;
        public static final int settings_activity = 2131624218;
        public static final int settings_fragment = 2131624219;
        public static final int settings_listheader = 2131624220;
        public static final int settings_listrow = 2131624221;

        public static final int speed_alert_fragment = 2131624231;
        public static final int speed_alert_item_row = 2131624232;
        public static final int speed_alert_layout = 2131624233;
        public static final int spinner_security_ques_item_layout = 2131624234;
        public static final int splashscreen_activity = 2131624235;
        public static final int step_1 = 2131624236;
        public static final int step_2 = 2131624237;
        public static final int step_2_overlay = 2131624238;
        public static final int step_3 = 2131624239;
        public static final int step_3_overlay = 2131624240;
        public static final int step_4 = 2131624241;
        public static final int step_4_overlay = 2131624242;
        public static final int step_5 = 2131624243;
        public static final int subscription_item = 2131624244;
        public static final int subscriptiondetails = 2131624245;

        public static final int svl_fragment = 2131624247;
        public static final int terms = 2131624248;
        public static final int terms_and_condition_activity = 2131624249;
        public static final int termscondition_createac = 2131624250;

        public static final int three_button_widget = 2131624265;

        public static final int time_zone_fragment = 2131624266;
        public static final int toolbar = 2131624267;
        public static final int tooltip_layout = 2131624268;
        public static final int tooltip_layout_psw = 2131624269;
        public static final int top_scale_view = 2131624270;
        public static final int top_single_scale_view = 2131624271;
        public static final int units_of_measurement_fragment = 2131624272;
        public static final int user_segmentation_fragment = 2131624273;
        public static final int valert_alert_fragment = 2131624274;
        public static final int validate_finger_print_dialog = 2131624275;
        public static final int vehicle_dialog = 2131624276;
        public static final int vehicle_locator_fragment = 2131624277;
        public static final int vin_error_layout = 2131624278;

        public static final int web_view_fragment = 2131624281;
        public static final int widget_grid = 2131624282;
        public static final int world_eco_tpo_five_list_item = 2131624283;
        public static final int year_picker_dialog = 2131624284;
        public static final int yearly_chart_1 = 2131624285;
        public static final int yearly_chart_2 = 2131624286;
        public static final int yearly_chart_3 = 2131624287;
        public static final int yearly_chart_4 = 2131624288;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int add = 2131689472;
        public static final int ic_launcher = 2131689473;
        public static final int ic_launcher_icon = 2131689474;
        public static final int ic_leaf_logo = 2131689475;
        public static final int nissan_logo = 2131689476;
    }

    public static final class raw {
        private raw() {}

        public static final int android_wear_micro_apk = 2131820544;
    }

    public static final class string {
        public static final int CO2_emission_reduction = 2131886080;
        public static final int CO2_savings = 2131886081;
        public static final int ERR_500 = 2131886082;
        public static final int Health_reports = 2131886083;
        public static final int Map_title = 2131886084;
        public static final int Mobile_number_validation = 2131886085;

        public static final int POO_ERROR_MRP105 = 2131886087;
        public static final int POO_ERROR_MSP105 = 2131886088;
        public static final int POO_ERROR_MSV105 = 2131886089;
        public static final int POO_ERROR_MVO105 = 2131886090;
        public static final int Terms_Condition_hyperlink = 2131886091;
        public static final int Title_main = 2131886092;
        public static final int Updated = 2131886093;
        public static final int Updated_colon = 2131886094;
        public static final int Vehicle_Loctitle = 2131886095;

        public static final int _off_lights_confirming = 2131886096;
        public static final int _on_lights_confirming = 2131886097;

        public static final int about_app = 2131886128;
        public static final int about_app_header = 2131886129;
        public static final int about_app_sentence = 2131886130;
        public static final int about_app_small = 2131886131;
        public static final int about_app_title = 2131886132;

        public static final int acceleration_performance_text = 2131886133;

        public static final int accept_terms_message = 2131886134;
        public static final int accept_text = 2131886135;
        public static final int accept_title = 2131886136;
        public static final int accesaries_elec_consume = 2131886137;

        public static final int accessaries_cat = 2131886138;

        public static final int account_creation = 2131886139;

        public static final int account_creation_ev_failure = 2131886140;
        public static final int account_creation_ns_failure = 2131886141;
        public static final int account_creation_success = 2131886142;
        public static final int account_info = 2131886143;
        public static final int acquired_trees = 2131886144;
        public static final int activityHistory_updated = 2131886145;
        public static final int activityHistory_updating = 2131886146;
        public static final int activity_history_small = 2131886147;
        public static final int activity_home_desc = 2131886148;
        public static final int activity_home_note = 2131886149;
        public static final int activityhistory_header = 2131886150;

        public static final int activityhistory_statusmsg = 2131886151;
        public static final int add = 2131886152;
        public static final int add_full_small = 2131886153;
        public static final int add_new_alert = 2131886154;
        public static final int add_new_alert_bound = 2131886155;

        public static final int add_new_alert_cur = 2131886156;
        public static final int add_small = 2131886157;
        public static final int add_speed_title = 2131886158;
        public static final int add_vehicle = 2131886159;
        public static final int add_vehicle_tooltip_message = 2131886160;

        public static final int add_vehicle_tooltip_message_2 = 2131886161;

        public static final int add_vin_backpress_msg = 2131886162;
        public static final int add_vin_confirm = 2131886163;
        public static final int address = 2131886164;
        public static final int address_validation = 2131886165;
        public static final int addvehilce_header = 2131886166;
        public static final int adjust_boundary = 2131886167;
        public static final int adjust_now = 2131886168;
        public static final int adjust_small = 2131886169;
        public static final int alert_name = 2131886170;
        public static final int alert_small = 2131886171;
        public static final int alert_type_field = 2131886172;
        public static final int alert_update_message = 2131886173;
        public static final int all_faq_a1 = 2131886174;
        public static final int all_faq_a10 = 2131886175;
        public static final int all_faq_a11 = 2131886176;
        public static final int all_faq_a12 = 2131886177;
        public static final int all_faq_a14 = 2131886178;
        public static final int all_faq_a15 = 2131886179;
        public static final int all_faq_a16 = 2131886180;

        public static final int all_faq_a17 = 2131886181;
        public static final int all_faq_a18 = 2131886182;
        public static final int all_faq_a19 = 2131886183;
        public static final int all_faq_a2 = 2131886184;
        public static final int all_faq_a20 = 2131886185;
        public static final int all_faq_a21 = 2131886186;
        public static final int all_faq_a23 = 2131886187;
        public static final int all_faq_a24 = 2131886188;
        public static final int all_faq_a25 = 2131886189;
        public static final int all_faq_a26 = 2131886190;
        public static final int all_faq_a3 = 2131886191;
        public static final int all_faq_a34 = 2131886192;
        public static final int all_faq_a35 = 2131886193;
        public static final int all_faq_a36 = 2131886194;
        public static final int all_faq_a37 = 2131886195;
        public static final int all_faq_a38 = 2131886196;
        public static final int all_faq_a39 = 2131886197;
        public static final int all_faq_a4 = 2131886198;
        public static final int all_faq_a40 = 2131886199;
        public static final int all_faq_a41 = 2131886200;
        public static final int all_faq_a42 = 2131886201;
        public static final int all_faq_a43 = 2131886202;
        public static final int all_faq_a44 = 2131886203;
        public static final int all_faq_a45 = 2131886204;
        public static final int all_faq_a46 = 2131886205;
        public static final int all_faq_a47 = 2131886206;
        public static final int all_faq_a48 = 2131886207;
        public static final int all_faq_a49 = 2131886208;
        public static final int all_faq_a5 = 2131886209;

        public static final int all_faq_a50 = 2131886210;
        public static final int all_faq_a51 = 2131886211;
        public static final int all_faq_a52 = 2131886212;
        public static final int all_faq_a53 = 2131886213;
        public static final int all_faq_a54 = 2131886214;
        public static final int all_faq_a55 = 2131886215;
        public static final int all_faq_a56 = 2131886216;
        public static final int all_faq_a57 = 2131886217;
        public static final int all_faq_a58 = 2131886218;
        public static final int all_faq_a59 = 2131886219;
        public static final int all_faq_a6 = 2131886220;

        public static final int all_faq_a7 = 2131886221;
        public static final int all_faq_a8 = 2131886222;
        public static final int all_faq_a9 = 2131886223;
        public static final int all_faq_q1 = 2131886224;
        public static final int all_faq_q10 = 2131886225;
        public static final int all_faq_q11 = 2131886226;
        public static final int all_faq_q12 = 2131886227;
        public static final int all_faq_q14 = 2131886228;
        public static final int all_faq_q15 = 2131886229;
        public static final int all_faq_q16 = 2131886230;
        public static final int all_faq_q17 = 2131886231;
        public static final int all_faq_q18 = 2131886232;
        public static final int all_faq_q19 = 2131886233;

        public static final int all_faq_q2 = 2131886234;
        public static final int all_faq_q20 = 2131886235;
        public static final int all_faq_q21 = 2131886236;
        public static final int all_faq_q23 = 2131886237;
        public static final int all_faq_q24 = 2131886238;
        public static final int all_faq_q25 = 2131886239;
        public static final int all_faq_q26 = 2131886240;
        public static final int all_faq_q3 = 2131886241;
        public static final int all_faq_q34 = 2131886242;
    }
}
