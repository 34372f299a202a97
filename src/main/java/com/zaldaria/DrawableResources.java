/*
 * Defines named int constants for drawable resource ids, one public static final field per id, so
 * callers can refer to a drawable by field name instead of by its number. The class has no methods
 * and no mutable state; its constants are only read. The 486 values rise by one from field to
 * field, from 2130837504 to 2130837989, and the fields are listed in alphabetical order of name,
 * so no two fields share a value. Each field is a compile-time constant, which Java copies into
 * every class that reads it, so a value changed here reaches those classes only after they are
 * recompiled.
 */
package com.zaldaria;

/**
 * Drawable resource ids.
 */
public final class DrawableResources {

  /**
   * First and lowest value. A field's value is 2130837504 plus its zero-based position in this
   * listing. For example, back1 at position 1 is 2130837505, and the last field, xiaoxi at
   * position 485, is 2130837504 + 485 = 2130837989.
   */
  public static final int aicon_notification = 2130837504;

  public static final int back1 = 2130837505;

  /**
   * back2_n and back2_p are neighbours in name order, so their values differ by exactly one,
   * 2130837506 and 2130837507; this class records no other link between the pair.
   */
  public static final int back2_n = 2130837506;

  public static final int back2_p = 2130837507;

  public static final int back_down = 2130837508;

  public static final int banner_dian_blur = 2130837509;

  public static final int banner_dian_focus = 2130837510;

  public static final int bg = 2130837511;

  /**
   * The four bg_add_contact_dialog entries run from 2130837512 to 2130837515. The bare name sorts
   * first, then _foot_n, _foot_p and _head, because a name sorts before any longer name that
   * extends it.
   */
  public static final int bg_add_contact_dialog = 2130837512;

  public static final int bg_add_contact_dialog_foot_n = 2130837513;

  public static final int bg_add_contact_dialog_foot_p = 2130837514;

  public static final int bg_add_contact_dialog_head = 2130837515;

  public static final int bg_client_name = 2130837516;

  /**
   * The six bg_client_type_ values, 2130837517 through 2130837522, are ordered by the spelling of
   * their suffixes, so stepping by offset from this first one follows alphabetical order and
   * nothing else.
   */
  public static final int bg_client_type_chengjiao = 2130837517;

  public static final int bg_client_type_duishou = 2130837518;

  public static final int bg_client_type_hezuo = 2130837519;

  public static final int bg_client_type_qianzai = 2130837520;

  public static final int bg_client_type_sousuo = 2130837521;

  public static final int bg_client_type_stage = 2130837522;

  public static final int bg_float_btn = 2130837523;

  public static final int bg_home_news_item_n = 2130837524;

  public static final int bg_home_news_item_p = 2130837525;

  public static final int bg_homefase_add_shape_n = 2130837526;

  public static final int bg_homefase_add_shape_p = 2130837527;

  public static final int bg_invite_my = 2130837528;

  public static final int bg_invite_top = 2130837529;

  public static final int bg_red_packets_foot = 2130837530;

  public static final int border_btn_normal_bg = 2130837531;

  public static final int border_btn_pressed_bg = 2130837532;

  /**
   * border_btn_selector, at 2130837533, comes right after the normal and pressed backgrounds only
   * because "selector" sorts after "normal" and "pressed"; the constant itself holds no reference
   * to either of them.
   */
  public static final int border_btn_selector = 2130837533;

  public static final int border_line = 2130837534;

  public static final int border_line_n = 2130837535;

  public static final int border_line_p = 2130837536;

  public static final int border_prompt_bg = 2130837537;

  public static final int border_vail_icon = 2130837538;

  public static final int borderline_input_bg = 2130837539;

  public static final int borderline_input_bg_2 = 2130837540;

  /**
   * bt_calendar_last and bt_calendar_next are adjacent, at 2130837541 and 2130837542. They are
   * separate from the calendar_last_ and calendar_next_ entries further down, which start at
   * 2130837661; the bt_ prefix places these two much earlier.
   */
  public static final int bt_calendar_last = 2130837541;

  public static final int bt_calendar_next = 2130837542;

  public static final int btn_add_cb_selector = 2130837543;

  public static final int btn_add_cc_selector = 2130837544;

  public static final int btn_add_contact_dialog_foot = 2130837545;

  public static final int btn_add_cp_selector = 2130837546;

  public static final int btn_add_cr_selector = 2130837547;

  public static final int btn_add_rb_selector = 2130837548;

  public static final int btn_add_rr_selector = 2130837549;

  public static final int btn_add_tag_selector = 2130837550;

  public static final int btn_add_userpic_n = 2130837551;

  public static final int btn_back_bottom_selector = 2130837552;

  /**
   * btn_back_normal, btn_back_perssed and btn_back_selector take 2130837553 to 2130837555, with
   * btn_back_bottom_selector one below at 2130837552, because "bottom" sorts before "normal".
   */
  public static final int btn_back_normal = 2130837553;

  public static final int btn_back_perssed = 2130837554;

  public static final int btn_back_selector = 2130837555;

  public static final int btn_bold_border_normal = 2130837556;

  public static final int btn_border_normal = 2130837557;

  public static final int btn_border_pressed = 2130837558;

  public static final int btn_border_selector = 2130837559;

  /**
   * The btn_call_phone trio (_n, _p and _selector) holds 2130837560 to 2130837562, and
   * btn_call_selector follows at 2130837563, because "phone" sorts before "selector", which puts
   * the longer name first.
   */
  public static final int btn_call_phone_n = 2130837560;

  public static final int btn_call_phone_p = 2130837561;

  public static final int btn_call_phone_selector = 2130837562;

  public static final int btn_call_selector = 2130837563;

  public static final int btn_choose_sing_n = 2130837564;

  public static final int btn_choose_sing_p = 2130837565;

  public static final int btn_choose_tag_selector = 2130837566;

  public static final int btn_clear_history_selector = 2130837567;

  public static final int btn_close_popup_selector = 2130837568;

  public static final int btn_close_selector = 2130837569;

  public static final int btn_delete_history_selector = 2130837570;

  public static final int btn_delete_tag_selector = 2130837571;

  public static final int btn_dialog_normal_bg = 2130837572;

  public static final int btn_dialog_pressed_bg = 2130837573;

  public static final int btn_dialog_selector = 2130837574;

  public static final int btn_exit_normal = 2130837575;

  public static final int btn_exit_pressed = 2130837576;

  public static final int btn_exit_selector = 2130837577;

  public static final int btn_feedback_selector = 2130837578;

  public static final int btn_get_normal_bg = 2130837579;

  public static final int btn_get_pressed_bg = 2130837580;

  public static final int btn_get_selector = 2130837581;

  public static final int btn_gray_border_normal = 2130837582;

  public static final int btn_help_selector = 2130837583;

  public static final int btn_home_add_selector = 2130837584;

  public static final int btn_invite_back_n = 2130837585;

  public static final int btn_invite_back_p = 2130837586;

  public static final int btn_invite_back_selector = 2130837587;

  public static final int btn_invite_nor = 2130837588;

  public static final int btn_invite_psd = 2130837589;

  public static final int btn_invite_selector = 2130837590;

  public static final int btn_item_delete_selector = 2130837591;

  public static final int btn_item_selector = 2130837592;

  public static final int btn_jdb_normal = 2130837593;

  public static final int btn_jdb_pressed = 2130837594;

  public static final int btn_jdb_selector = 2130837595;

  public static final int btn_left_open = 2130837596;

  public static final int btn_list_bg_selector = 2130837597;

  /**
   * btn_normal_bg and its _01 to _03 variants are four consecutive values, 2130837598 to
   * 2130837601. The matching btn_pressed_bg group starts eleven entries later, at 2130837609,
   * because seven btn_out_, btn_phone_ and btn_predpackets_ entries sort between the two groups.
   */
  public static final int btn_normal_bg = 2130837598;

  public static final int btn_normal_bg_01 = 2130837599;

  public static final int btn_normal_bg_02 = 2130837600;

  public static final int btn_normal_bg_03 = 2130837601;

  public static final int btn_out_normal_bg = 2130837602;

  public static final int btn_out_pressed_bg = 2130837603;

  public static final int btn_out_selector = 2130837604;

  public static final int btn_phone_normal = 2130837605;

  public static final int btn_phone_pressed = 2130837606;

  public static final int btn_phone_selector = 2130837607;

  public static final int btn_predpackets_selector = 2130837608;

  public static final int btn_pressed_bg = 2130837609;

  /**
   * btn_pressed_bg_01 through _03 mirror the numbering of the btn_normal_bg variants. Each pressed
   * value is exactly 11 above its normal counterpart, for example 2130837610 against 2130837599
   * for _01, which holds only while the seven entries between the groups stay unchanged.
   */
  public static final int btn_pressed_bg_01 = 2130837610;

  public static final int btn_pressed_bg_02 = 2130837611;

  public static final int btn_pressed_bg_03 = 2130837612;

  public static final int btn_provider_selector = 2130837613;

  public static final int btn_qqs_normal = 2130837614;

  public static final int btn_qqs_pressed = 2130837615;

  public static final int btn_qqs_selector = 2130837616;

  public static final int btn_red_normal_bg = 2130837617;

  public static final int btn_red_pressed_bg = 2130837618;

  public static final int btn_red_selector = 2130837619;

  public static final int btn_screen_cal_normal_bg = 2130837620;

  public static final int btn_screen_cal_pressed_bg = 2130837621;

  public static final int btn_screen_cal_selector = 2130837622;

  public static final int btn_screen_ok_normal_bg = 2130837623;

  public static final int btn_screen_ok_pressed_bg = 2130837624;

  public static final int btn_screen_ok_selector = 2130837625;

  public static final int btn_search_back_selector = 2130837626;

  public static final int btn_search_cancel_selector = 2130837627;

  public static final int btn_search_cancel_selector_2 = 2130837628;

  /**
   * btn_selector and its six suffixed forms fill 2130837629 to 2130837635. Suffixes sort as text,
   * so _03 to _06 (2130837630 to 2130837633) come before _1 and _2 (2130837634 and 2130837635);
   * the digits in a name do not predict where its value falls.
   */
  public static final int btn_selector = 2130837629;

  public static final int btn_selector_03 = 2130837630;

  public static final int btn_selector_04 = 2130837631;

  public static final int btn_selector_05 = 2130837632;

  public static final int btn_selector_06 = 2130837633;

  public static final int btn_selector_1 = 2130837634;

  public static final int btn_selector_2 = 2130837635;

  /**
   * The btn_selete_ entries sort after every btn_selector_ entry because, after the shared "sele",
   * "t" follows "c". The four of them take 2130837636 to 2130837639, with the _w_ pair last.
   */
  public static final int btn_selete_normal = 2130837636;

  public static final int btn_selete_pressed = 2130837637;

  public static final int btn_selete_w_normal = 2130837638;

  public static final int btn_selete_w_pressed = 2130837639;

  public static final int btn_send_selector = 2130837640;

  public static final int btn_send_sms_n = 2130837641;

  public static final int btn_send_sms_p = 2130837642;

  public static final int btn_send_sms_selector = 2130837643;

  public static final int btn_settings_selector = 2130837644;

  public static final int btn_share_normal_bg = 2130837645;

  public static final int btn_share_pressed_bg = 2130837646;

  public static final int btn_share_selector = 2130837647;

  public static final int btn_sign_close_selector = 2130837648;

  public static final int btn_sign_selector = 2130837649;

  public static final int btn_transparent_selector = 2130837650;

  public static final int btn_wel_in_selector = 2130837651;

  public static final int btn_wel_jump_selector = 2130837652;

  public static final int btn_white_selector = 2130837653;

  public static final int btn_wx_login_n = 2130837654;

  public static final int btn_wx_login_p = 2130837655;

  public static final int btn_wx_login_selector = 2130837656;

  public static final int buy_integral = 2130837657;

  public static final int calendar_bg_tag = 2130837658;

  /**
   * calendar_date_focused and calendar_day_bg are 2130837659 and 2130837660: "date" sorts before
   * "day" because "t" precedes "y", so the two appear in that order.
   */
  public static final int calendar_date_focused = 2130837659;

  public static final int calendar_day_bg = 2130837660;

  public static final int calendar_last_focused = 2130837661;

  public static final int calendar_last_unfocused = 2130837662;

  public static final int calendar_next_focused = 2130837663;

  public static final int calendar_next_unfocused = 2130837664;

  /**
   * chatfrom_ and chatto_ each have a focused, a normal and a selector entry, giving six
   * consecutive values from 2130837665 to 2130837670. Position by position, each chatto_ value is
   * the matching chatfrom_ value plus three.
   */
  public static final int chatfrom_bg_focused = 2130837665;

  public static final int chatfrom_bg_normal = 2130837666;

  public static final int chatfrom_bg_selector = 2130837667;

  public static final int chatto_bg_focused = 2130837668;

  public static final int chatto_bg_normal = 2130837669;

  public static final int chatto_bg_selector = 2130837670;

  public static final int check_box_bg = 2130837671;

  public static final int check_box_w_bg = 2130837672;

  public static final int check_rechange_bg = 2130837673;

  /**
   * The seven composer_button_ entries occupy 2130837674 to 2130837680. create_visitplan and
   * create_visitplan_r are adjacent, at 2130837676 and 2130837677, because a name sorts just
   * before its own suffixed form.
   */
  public static final int composer_button_create_business = 2130837674;

  public static final int composer_button_create_client = 2130837675;

  public static final int composer_button_create_visitplan = 2130837676;

  public static final int composer_button_create_visitplan_r = 2130837677;

  public static final int composer_button_import_contacts = 2130837678;

  public static final int composer_button_release_business = 2130837679;

  public static final int composer_button_release_reward = 2130837680;

  public static final int create_account = 2130837681;

  public static final int create_bus = 2130837682;

  public static final int dialog_bg = 2130837683;

  /**
   * The fase_create_ and fase_release_ names come in plain and _p pairs, twelve values from
   * 2130837684 to 2130837695. Within each pair the _p value is the plain value plus one; for
   * example, fase_create_business_p is 2130837685.
   */
  public static final int fase_create_business = 2130837684;

  public static final int fase_create_business_p = 2130837685;

  public static final int fase_create_client = 2130837686;

  public static final int fase_create_client_p = 2130837687;

  public static final int fase_create_recard = 2130837688;

  public static final int fase_create_recard_p = 2130837689;

  public static final int fase_create_visitplan = 2130837690;

  public static final int fase_create_visitplan_p = 2130837691;

  public static final int fase_release_business = 2130837692;

  public static final int fase_release_business_p = 2130837693;

  public static final int fase_release_reward = 2130837694;

  public static final int fase_release_reward_p = 2130837695;

  public static final int fast_add_bg = 2130837696;

  public static final int fb = 2130837697;

  public static final int fbshangji = 2130837698;

  public static final int feedback = 2130837699;

  public static final int feedback_p = 2130837700;

  public static final int help = 2130837701;

  public static final int help_p = 2130837702;

  /**
   * The four home_tab_ entries, 2130837703 to 2130837706, come before the home_title_tab_ group
   * because "tab" sorts before "title".
   */
  public static final int home_tab_business = 2130837703;

  public static final int home_tab_clients = 2130837704;

  public static final int home_tab_friends = 2130837705;

  public static final int home_tab_message = 2130837706;

  /**
   * home_title_tab_left and home_title_tab_right each come just before their own _n and _p forms,
   * giving 2130837707 to 2130837709 for left and 2130837710 to 2130837712 for right.
   */
  public static final int home_title_tab_left = 2130837707;

  public static final int home_title_tab_left_n = 2130837708;

  public static final int home_title_tab_left_p = 2130837709;

  public static final int home_title_tab_right = 2130837710;

  public static final int home_title_tab_right_n = 2130837711;

  public static final int home_title_tab_right_p = 2130837712;

  /**
   * The ic_ names (2130837713 to 2130837719) all sort before the icon_ names that start at
   * 2130837720, because the underscore after "ic" sorts before the "o" of "icon".
   */
  public static final int ic_error = 2130837713;

  public static final int ic_home_add = 2130837714;

  public static final int ic_launcher = 2130837715;

  public static final int ic_noml = 2130837716;

  public static final int ic_points_li = 2130837717;

  public static final int ic_sign = 2130837718;

  public static final int ic_zhuan = 2130837719;

  public static final int icon_about_contact_record = 2130837720;

  public static final int icon_account_anquan = 2130837721;

  public static final int icon_add_tag_n = 2130837722;

  public static final int icon_add_tag_p = 2130837723;

  public static final int icon_aera_in = 2130837724;

  public static final int icon_alipay = 2130837725;

  public static final int icon_alipay_real_name = 2130837726;

  public static final int icon_authentication_individual = 2130837727;

  public static final int icon_authentication_merchant = 2130837728;

  public static final int icon_basic_info = 2130837729;

  public static final int icon_border_get_succ = 2130837730;

  public static final int icon_border_loacl = 2130837731;

  public static final int icon_briefcase = 2130837732;

  public static final int icon_business_license = 2130837733;

  public static final int icon_call = 2130837734;

  public static final int icon_choose_contacts = 2130837735;

  public static final int icon_circle_n = 2130837736;

  public static final int icon_circle_p = 2130837737;

  public static final int icon_circular_n = 2130837738;

  public static final int icon_circular_p = 2130837739;

  public static final int icon_circular_selector = 2130837740;

  public static final int icon_client_by_add = 2130837741;

  public static final int icon_client_by_search = 2130837742;

  public static final int icon_client_m = 2130837743;

  public static final int icon_close = 2130837744;

  public static final int icon_close_home_news = 2130837745;

  public static final int icon_code = 2130837746;

  public static final int icon_consummate = 2130837747;

  public static final int icon_create_business = 2130837748;

  public static final int icon_create_new_client = 2130837749;

  public static final int icon_day = 2130837750;

  public static final int icon_deal = 2130837751;

  /**
   * Two similar pairs sit close together: icon_del_history_n and _p at 2130837752 and 2130837753,
   * then icon_delete_history_n and _p at 2130837754 and 2130837755. They are four separate
   * constants, so using one prefix where the other was meant still compiles and gives a different
   * id.
   */
  public static final int icon_del_history_n = 2130837752;

  public static final int icon_del_history_p = 2130837753;

  public static final int icon_delete_history_n = 2130837754;

  public static final int icon_delete_history_p = 2130837755;

  public static final int icon_delete_photo = 2130837756;

  public static final int icon_delete_tag_n = 2130837757;

  public static final int icon_delete_tag_p = 2130837758;

  /**
   * icon_dit, icon_dit_h and icon_dit_small run from 2130837759 to 2130837761. The bare name is
   * lowest, and _h comes before _small by spelling.
   */
  public static final int icon_dit = 2130837759;

  public static final int icon_dit_h = 2130837760;

  public static final int icon_dit_small = 2130837761;

  public static final int icon_edit_area = 2130837762;

  public static final int icon_export_clients = 2130837763;

  public static final int icon_eye = 2130837764;

  public static final int icon_fase_add = 2130837765;

  public static final int icon_fast_title = 2130837766;

  public static final int icon_filter_down = 2130837767;

  public static final int icon_find_friends = 2130837768;

  public static final int icon_float_jump = 2130837769;

  public static final int icon_float_refresh = 2130837770;

  public static final int icon_form_integral = 2130837771;

  public static final int icon_friend_right = 2130837772;

  public static final int icon_friend_sign = 2130837773;

  public static final int icon_head_add = 2130837774;

  public static final int icon_head_search = 2130837775;

  public static final int icon_head_send_message = 2130837776;

  public static final int icon_head_share = 2130837777;

  public static final int icon_help = 2130837778;

  public static final int icon_hide_more = 2130837779;

  public static final int icon_history = 2130837780;

  public static final int icon_home_message = 2130837781;

  public static final int icon_homefase_add_n = 2130837782;

  public static final int icon_homefase_add_p = 2130837783;

  public static final int icon_idcard_back = 2130837784;

  public static final int icon_idcard_positive = 2130837785;

  public static final int icon_improt_by_contact = 2130837786;

  public static final int icon_individual_authentication = 2130837787;

  public static final int icon_industry = 2130837788;

  public static final int icon_integral_hua = 2130837789;

  public static final int icon_integral_zhuan = 2130837790;

  public static final int icon_lianxi = 2130837791;

  public static final int icon_list_filter = 2130837792;

  public static final int icon_list_search = 2130837793;

  public static final int icon_location_large = 2130837794;

  public static final int icon_menu_add = 2130837795;

  public static final int icon_merchant_authentication = 2130837796;

  public static final int icon_message = 2130837797;

  public static final int icon_message_add = 2130837798;

  public static final int icon_message_assistant = 2130837799;

  public static final int icon_message_remind = 2130837800;

  public static final int icon_mine_sign = 2130837801;

  public static final int icon_my_business = 2130837802;

  public static final int icon_my_client = 2130837803;

  public static final int icon_my_locator = 2130837804;

  public static final int icon_my_recode = 2130837805;

  public static final int icon_news_system = 2130837806;

  public static final int icon_notification = 2130837807;

  public static final int icon_notification_black = 2130837808;

  public static final int icon_number = 2130837809;

  public static final int icon_office = 2130837810;

  public static final int icon_open = 2130837811;

  /**
   * icon_open_or_close and icon_open_or_close_p, at 2130837812 and 2130837813, sit between
   * icon_open at 2130837811 and icon_opne_card at 2130837814. The spelling "opne" places that last
   * entry after every icon_open entry, because "e" sorts before "n".
   */
  public static final int icon_open_or_close = 2130837812;

  public static final int icon_open_or_close_p = 2130837813;

  public static final int icon_opne_card = 2130837814;

  public static final int icon_order_client_count = 2130837815;

  public static final int icon_pass_settings = 2130837816;

  public static final int icon_pb_call = 2130837817;

  public static final int icon_phone = 2130837818;

  public static final int icon_picture_vail = 2130837819;

  public static final int icon_pop_add_friend = 2130837820;

  public static final int icon_pop_add_jh = 2130837821;

  public static final int icon_pop_add_jl = 2130837822;

  public static final int icon_pop_for_sms = 2130837823;

  public static final int icon_pop_for_wx = 2130837824;

  public static final int icon_pop_shadow = 2130837825;

  public static final int icon_predpackets = 2130837826;

  public static final int icon_predpackets_p = 2130837827;

  public static final int icon_prompt = 2130837828;

  public static final int icon_prompt_1 = 2130837829;

  public static final int icon_pull_down = 2130837830;

  public static final int icon_pull_right = 2130837831;

  public static final int icon_pull_right_h = 2130837832;

  public static final int icon_red_packets_head = 2130837833;

  public static final int icon_refresh = 2130837834;

  public static final int icon_remind = 2130837835;

  /**
   * The six icon_res_download_ entries fill 2130837836 to 2130837841 in suffix order, so adding an
   * offset from 0 to 5 to this first value reaches each one, as long as no entry is added or
   * removed between them.
   */
  public static final int icon_res_download_collect = 2130837836;

  public static final int icon_res_download_moments = 2130837837;

  public static final int icon_res_download_qq = 2130837838;

  public static final int icon_res_download_qzone = 2130837839;

  public static final int icon_res_download_sms = 2130837840;

  public static final int icon_res_download_wxchat = 2130837841;

  public static final int icon_right = 2130837842;

  public static final int icon_round_bg = 2130837843;

  public static final int icon_sale_assistant = 2130837844;

  public static final int icon_save = 2130837845;

  public static final int icon_search_close_n = 2130837846;

  public static final int icon_search_close_p = 2130837847;

  public static final int icon_select = 2130837848;

  public static final int icon_share = 2130837849;

  public static final int icon_shimingrenzheng = 2130837850;

  public static final int icon_show_more = 2130837851;

  public static final int icon_signed = 2130837852;

  public static final int icon_sktnews_share = 2130837853;

  public static final int icon_sktnews_share_no = 2130837854;

  public static final int icon_sktnews_zan = 2130837855;

  public static final int icon_sktnews_zaned = 2130837856;

  public static final int icon_sms_friends = 2130837857;

  public static final int icon_splash = 2130837858;

  public static final int icon_subbranch_phone = 2130837859;

  public static final int icon_tel = 2130837860;

  public static final int icon_tongcheng_n = 2130837861;

  public static final int icon_tonghang_n = 2130837862;

  public static final int icon_transparent = 2130837863;

  public static final int icon_unlogin = 2130837864;

  public static final int icon_user_feedback = 2130837865;

  public static final int icon_user_friends = 2130837866;

  public static final int icon_user_number_business = 2130837867;

  public static final int icon_user_number_clients = 2130837868;

  public static final int icon_user_number_money = 2130837869;

  public static final int icon_user_number_mybus = 2130837870;

  public static final int icon_user_number_visits = 2130837871;

  public static final int icon_user_service = 2130837872;

  public static final int icon_user_settings = 2130837873;

  public static final int icon_user_share = 2130837874;

  /**
   * The three icon_vaildat entries, 2130837875 to 2130837877, follow spelling order: _ed, then
   * _eno, then _ing.
   */
  public static final int icon_vaildated = 2130837875;

  public static final int icon_vaildateno = 2130837876;

  public static final int icon_vaildating = 2130837877;

  public static final int icon_visp = 2130837878;

  public static final int icon_watermark = 2130837879;

  public static final int icon_wxchat_friends = 2130837880;

  public static final int icon_wxpay = 2130837881;

  /**
   * icon_x and icon_x_p are 2130837882 and 2130837883. The two entries after them, icon_y_sign and
   * icon_zan, end the icon_ group at 2130837885.
   */
  public static final int icon_x = 2130837882;

  public static final int icon_x_p = 2130837883;

  public static final int icon_y_sign = 2130837884;

  public static final int icon_zan = 2130837885;

  public static final int im_time_bg = 2130837886;

  /**
   * The input_ entries are listed as bottom, left, normal and top, from 2130837887 to 2130837890;
   * that order comes from spelling alone.
   */
  public static final int input_bottom = 2130837887;

  public static final int input_left = 2130837888;

  public static final int input_normal = 2130837889;

  public static final int input_top = 2130837890;

  /**
   * The seven integral_ entries run from 2130837891 to 2130837897. The three _bg entries (b, o and
   * un) are interleaved with the _icon entries purely by spelling.
   */
  public static final int integral_b_bg = 2130837891;

  public static final int integral_o_bg = 2130837892;

  public static final int integral_rule_icon = 2130837893;

  public static final int integral_sign_icon = 2130837894;

  public static final int integral_un_bg = 2130837895;

  public static final int integral_visit_icon = 2130837896;

  public static final int integral_zhuce_icon = 2130837897;

  public static final int jdb_blue_logo = 2130837898;

  public static final int jifen = 2130837899;

  public static final int kaitong = 2130837900;

  public static final int left_menu_item_selector = 2130837901;

  public static final int loading_bar_bg = 2130837902;

  public static final int login_logo = 2130837903;

  public static final int magnifying11 = 2130837904;

  public static final int market_integral_bg = 2130837905;

  public static final int message_edit_bg = 2130837906;

  public static final int normal_logo = 2130837907;

  /**
   * open_service_normal, open_service_pressed and open_service_selector are three consecutive
   * values, 2130837908 to 2130837910, so here too normal is lowest and selector highest by
   * spelling.
   */
  public static final int open_service_normal = 2130837908;

  public static final int open_service_pressed = 2130837909;

  public static final int open_service_selector = 2130837910;

  public static final int panel_border_normal = 2130837911;

  public static final int panel_border_pressed = 2130837912;

  public static final int panel_border_selector = 2130837913;

  /**
   * panel_item_light_border_bg, at 2130837914, comes before the panel_light_border_ group because
   * "item" sorts before "light". That group then runs _bg, _normal, _pressed and _selector from
   * 2130837915 to 2130837918.
   */
  public static final int panel_item_light_border_bg = 2130837914;

  public static final int panel_light_border_bg = 2130837915;

  public static final int panel_light_border_normal = 2130837916;

  public static final int panel_light_border_pressed = 2130837917;

  public static final int panel_light_border_selector = 2130837918;

  public static final int panel_release_borderl = 2130837919;

  public static final int pay_item_bg = 2130837920;

  public static final int pay_item_bg_p = 2130837921;

  public static final int pay_item_selector = 2130837922;

  public static final int photo_delete_bg = 2130837923;

  public static final int pic_alipay_logo = 2130837924;

  /**
   * The five pic_no_ entries are consecutive, 2130837925 to 2130837929, and end just below
   * pic_user_head at 2130837930.
   */
  public static final int pic_no_clients = 2130837925;

  public static final int pic_no_friends = 2130837926;

  public static final int pic_no_infos = 2130837927;

  public static final int pic_no_messages = 2130837928;

  public static final int pic_no_news = 2130837929;

  public static final int pic_user_head = 2130837930;

  public static final int pic_wxpay_logo = 2130837931;

  public static final int popup_pb_bg = 2130837932;

  public static final int popup_tel_normal = 2130837933;

  public static final int popup_tel_pressed = 2130837934;

  public static final int popup_tel_selector = 2130837935;

  public static final int progressbar_color = 2130837936;

  public static final int provicer_open_bg = 2130837937;

  public static final int qq_services = 2130837938;

  public static final int radio_btn_bg = 2130837939;

  public static final int refresh_small = 2130837940;

  public static final int search_box = 2130837941;

  /**
   * search_box2, at 2130837942, directly follows search_box at 2130837941, because a name sorts
   * just before any longer name that extends it.
   */
  public static final int search_box2 = 2130837942;

  public static final int send_btn_n = 2130837943;

  public static final int send_btn_p = 2130837944;

  /**
   * serch_cancl_n and serch_cancl_p, at 2130837945 and 2130837946, sort after the send_btn_
   * entries because "n" precedes "r" in the third letter, so they do not sit next to search_box.
   */
  public static final int serch_cancl_n = 2130837945;

  public static final int serch_cancl_p = 2130837946;

  public static final int settings = 2130837947;

  public static final int settings_p = 2130837948;

  public static final int shadow = 2130837949;

  public static final int shape_bg = 2130837950;

  public static final int shape_bg_bottom = 2130837951;

  public static final int shape_bg_top = 2130837952;

  public static final int shape_fast_add_bg = 2130837953;

  public static final int shape_spot = 2130837954;

  public static final int sign_backgroud = 2130837955;

  /**
   * The seven numbered skt_loading_ frames run from 2130837956 to 2130837962. Their two-digit
   * suffixes keep text order and numeric order the same, so frame n is 2130837955 plus n; for
   * example, _04 is 2130837959.
   */
  public static final int skt_loading_01 = 2130837956;

  public static final int skt_loading_02 = 2130837957;

  public static final int skt_loading_03 = 2130837958;

  public static final int skt_loading_04 = 2130837959;

  public static final int skt_loading_05 = 2130837960;

  public static final int skt_loading_06 = 2130837961;

  public static final int skt_loading_07 = 2130837962;

  /**
   * Each of the four tab_ names has a _normal and a _pressed entry, giving eight values from
   * 2130837963 to 2130837970; within each pair, pressed is normal plus one.
   */
  public static final int tab_contact_normal = 2130837963;

  public static final int tab_contact_pressed = 2130837964;

  public static final int tab_discover_normal = 2130837965;

  public static final int tab_discover_pressed = 2130837966;

  public static final int tab_message_normal = 2130837967;

  public static final int tab_message_pressed = 2130837968;

  public static final int tab_setting_normal = 2130837969;

  public static final int tab_setting_pressed = 2130837970;

  public static final int thumb = 2130837971;

  public static final int track = 2130837972;

  public static final int view_dotted_line = 2130837973;

  public static final int visit = 2130837974;

  public static final int visit_r = 2130837975;

  public static final int weixin_login_icon = 2130837976;

  public static final int wel_btn = 2130837977;

  public static final int wel_btn_p = 2130837978;

  /**
   * wel_dot_1 to wel_dot_3 are 2130837979 to 2130837981, so dot n is 2130837978 plus n.
   * Single-digit suffixes keep that order only up to nine entries, because _10 would sort before
   * _2.
   */
  public static final int wel_dot_1 = 2130837979;

  public static final int wel_dot_2 = 2130837980;

  public static final int wel_dot_3 = 2130837981;

  public static final int wel_jump = 2130837982;

  public static final int wel_jump_p = 2130837983;

  /**
   * welcome_1 to welcome_3 are 2130837984 to 2130837986, each 2130837983 plus its suffix. The wel_
   * entries come before them because the underscore sorts before the "c" of "welcome".
   */
  public static final int welcome_1 = 2130837984;

  public static final int welcome_2 = 2130837985;

  public static final int welcome_3 = 2130837986;

  public static final int wheel_bg = 2130837987;

  public static final int wheel_val = 2130837988;

  /**
   * Last and highest value, 2130837989. A new name sorting after it, with the run kept free of
   * gaps, would get 2130837990. The int range leaves 16645658 more values above this one before
   * reaching Integer.MAX_VALUE, which is 2147483647.
   */
  public static final int xiaoxi = 2130837989;
}
