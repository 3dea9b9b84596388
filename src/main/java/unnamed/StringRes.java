/*
 * Holds 60 public static int fields in alphabetical order of name, each with a distinct value that
 * rises with declaration order; the values are not one unbroken run, because a jump of eight
 * splits them into a block of 27 and a block of 33.
 */
package unnamed;

/**
 * The fields are not final, so they are not compile-time constants: they cannot serve as switch
 * case labels, other classes read them at runtime instead of inlining them, and any code may
 * reassign them.
 */
public abstract class StringRes {
    /**
     * The 27 abc_ fields take the contiguous values 2131492864 through 2131492890;
     * abc_toolbar_collapse_description is 2131492864 + 26 = 2131492890.
     */
    public static int abc_action_bar_home_description = 2131492864;
    public static int abc_action_bar_up_description = 2131492865;
    public static int abc_action_menu_overflow_description = 2131492866;
    public static int abc_action_mode_done = 2131492867;
    public static int abc_activity_chooser_view_see_all = 2131492868;
    public static int abc_activitychooserview_choose_application = 2131492869;
    public static int abc_capital_off = 2131492870;
    public static int abc_capital_on = 2131492871;
    public static int abc_menu_alt_shortcut_label = 2131492872;
    public static int abc_menu_ctrl_shortcut_label = 2131492873;
    public static int abc_menu_delete_shortcut_label = 2131492874;
    public static int abc_menu_enter_shortcut_label = 2131492875;
    public static int abc_menu_function_shortcut_label = 2131492876;
    public static int abc_menu_meta_shortcut_label = 2131492877;
    public static int abc_menu_shift_shortcut_label = 2131492878;
    public static int abc_menu_space_shortcut_label = 2131492879;
    public static int abc_menu_sym_shortcut_label = 2131492880;
    public static int abc_prepend_shortcut_label = 2131492881;
    public static int abc_search_hint = 2131492882;
    public static int abc_searchview_description_clear = 2131492883;
    public static int abc_searchview_description_query = 2131492884;
    public static int abc_searchview_description_search = 2131492885;
    public static int abc_searchview_description_submit = 2131492886;
    public static int abc_searchview_description_voice = 2131492887;
    public static int abc_shareactionprovider_share_with = 2131492888;
    public static int abc_shareactionprovider_share_with_application = 2131492889;
    public static int abc_toolbar_collapse_description = 2131492890;
    /**
     * The run jumps here from 2131492890 to 2131492898, skipping the seven values 2131492891
     * through 2131492897, so code that steps through these values by one or counts them from a
     * value span will not line up with the fields.
     */
    public static int search_menu_title = 2131492898;
    /**
     * From search_menu_title on, the 33 fields are contiguous again: the sesl_ fields take
     * 2131492899 through 2131492929.
     */
    public static int sesl_action_bar_home_description = 2131492899;
    public static int sesl_action_bar_home_description_format = 2131492900;
    public static int sesl_action_bar_home_subtitle_description_format = 2131492901;
    public static int sesl_action_bar_up_description = 2131492902;
    public static int sesl_action_menu_overflow_badge_description = 2131492903;
    public static int sesl_action_menu_overflow_badge_text_n = 2131492904;
    public static int sesl_action_menu_overflow_description = 2131492905;
    public static int sesl_action_mode_done = 2131492906;
    public static int sesl_activity_chooser_view_see_all = 2131492907;
    public static int sesl_activitychooserview_choose_application = 2131492908;
    public static int sesl_capital_off = 2131492909;
    public static int sesl_capital_on = 2131492910;
    public static int sesl_font_family_condensed = 2131492911;
    public static int sesl_font_family_light = 2131492912;
    public static int sesl_font_family_regular = 2131492913;
    public static int sesl_more_item_label = 2131492914;
    public static int sesl_preferencecategory_added_title = 2131492915;
    public static int sesl_search_hint = 2131492916;
    public static int sesl_search_menu_title = 2131492917;
    public static int sesl_searchview_description_clear = 2131492918;
    public static int sesl_searchview_description_query = 2131492919;
    public static int sesl_searchview_description_search = 2131492920;
    public static int sesl_searchview_description_submit = 2131492921;
    public static int sesl_searchview_description_voice = 2131492922;
    public static int sesl_shareactionprovider_share_with = 2131492923;
    public static int sesl_shareactionprovider_share_with_application = 2131492924;
    public static int sesl_switch_off = 2131492925;
    public static int sesl_switch_on = 2131492926;
    public static int sesl_switchbar_off_text = 2131492927;
    public static int sesl_switchbar_on_text = 2131492928;
    public static int sesl_toolbar_collapse_description = 2131492929;
    /**
     * This field ends the class at 2131492898 + 32 = 2131492930, the highest value here.
     */
    public static int status_bar_notification_info_overflow = 2131492930;
}
