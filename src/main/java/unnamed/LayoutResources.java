/*
 * Holds named int constants, one per public static field, each set to a fixed literal. Nothing
 * here computes or checks them. Other code reads a constant by field name instead of repeating the
 * raw number.
 */
package unnamed;

/**
 * The class is abstract and has only static members, so it is used through its fields and is not
 * instantiated. The fields are not final. Any code in the process can reassign one, and every
 * reader then sees the new value.
 */
public abstract class LayoutResources {
  /**
   * Values rise by one from field to field in declaration order. Adding a field changes no other
   * value, so a new entry needs its own literal.
   */
  public static int abc_activity_chooser_view = 2131361792;
  public static int abc_activity_chooser_view_list_item = 2131361793;
  public static int abc_alert_dialog_button_bar_material = 2131361794;
  public static int abc_expanded_menu_layout = 2131361795;
  public static int abc_list_menu_item_icon = 2131361796;
  /**
   * The value between the previous field and this one belongs to no field here, so the sequence
   * has a single gap at this point.
   */
  public static int custom_dialog = 2131361798;
  public static int notification_action = 2131361799;
  public static int notification_action_tombstone = 2131361800;
  public static int notification_template_custom_big = 2131361801;
  public static int notification_template_icon_group = 2131361802;
  public static int notification_template_part_chronometer = 2131361803;
  public static int notification_template_part_time = 2131361804;
  /**
   * The sesl_ prefixed fields continue the same numbering straight after the notification_ group.
   */
  public static int sesl_action_bar_title_item = 2131361805;
  public static int sesl_action_menu_item_badge = 2131361806;
  public static int sesl_action_menu_item_layout = 2131361807;
  public static int sesl_action_menu_layout = 2131361808;
  public static int sesl_action_mode_bar = 2131361809;
  public static int sesl_action_mode_close_item = 2131361810;
  public static int sesl_alert_dialog = 2131361811;
  public static int sesl_alert_dialog_button_bar = 2131361812;
  public static int sesl_alert_dialog_progress = 2131361813;
  public static int sesl_cascading_menu_item_layout = 2131361814;
  public static int sesl_dialog_title = 2131361815;
  public static int sesl_list_menu_item_badge = 2131361816;
  public static int sesl_list_menu_item_checkbox = 2131361817;
  public static int sesl_list_menu_item_layout = 2131361818;
  public static int sesl_list_menu_item_radio = 2131361819;
  public static int sesl_popup_menu_header_item_layout = 2131361820;
  public static int sesl_popup_menu_item_layout = 2131361821;
  public static int sesl_popup_sub_menu_item_layout = 2131361822;
  public static int sesl_progress_dialog = 2131361823;
  public static int sesl_progress_dialog_circle = 2131361824;
  public static int sesl_screen_content_include = 2131361825;
  public static int sesl_screen_simple = 2131361826;
  public static int sesl_screen_simple_overlay_action_mode = 2131361827;
  public static int sesl_screen_toolbar = 2131361828;
  public static int sesl_search_dropdown_item_icons_2line = 2131361829;
  public static int sesl_search_view = 2131361830;
  public static int sesl_select_dialog = 2131361831;
  public static int sesl_select_dialog_item = 2131361832;
  public static int sesl_select_dialog_multichoice = 2131361833;
  public static int sesl_select_dialog_singlechoice = 2131361834;
  public static int sesl_switchbar = 2131361835;
  public static int sesl_tooltip = 2131361836;
  public static int sesl_transient_notification = 2131361837;
  public static int support_simple_spinner_dropdown_item = 2131361838;
}
