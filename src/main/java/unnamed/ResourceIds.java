/*
 * Holds integer identifiers as public static fields of an abstract class, so callers read them by
 * name, such as ResourceIds.title, without an instance. The fields are not final, so they are not
 * compile-time constants: each read fetches the current value at run time, and any code can
 * reassign one for every reader. Names are in ASCII order and the values rise with them, but the
 * numbers are not dense.
 */
package unnamed;

public abstract class ResourceIds {
    /**
     * This is the smallest value, and every later field is larger than the one before it, so the
     * list is sorted both by name and by number.
     */
    public static int accessibility_action_clickable_span = 2131165190;
    /**
     * The fields accessibility_custom_action_0 to _31 are 32 fields holding consecutive values
     * 2131165191 to 2131165222. They are ordered as strings, so _1 is followed by _10, and _2
     * comes only after _19.
     */
    public static int accessibility_custom_action_0 = 2131165191;
    public static int accessibility_custom_action_1 = 2131165192;
    public static int accessibility_custom_action_10 = 2131165193;
    public static int accessibility_custom_action_11 = 2131165194;
    public static int accessibility_custom_action_12 = 2131165195;
    public static int accessibility_custom_action_13 = 2131165196;
    public static int accessibility_custom_action_14 = 2131165197;
    public static int accessibility_custom_action_15 = 2131165198;
    public static int accessibility_custom_action_16 = 2131165199;
    public static int accessibility_custom_action_17 = 2131165200;
    public static int accessibility_custom_action_18 = 2131165201;
    public static int accessibility_custom_action_19 = 2131165202;
    /**
     * The value here is 2131165203, which is _0's 2131165191 plus 12, not plus 2, so an action
     * number cannot be turned into its identifier by adding it to _0.
     */
    public static int accessibility_custom_action_2 = 2131165203;
    public static int accessibility_custom_action_20 = 2131165204;
    public static int accessibility_custom_action_21 = 2131165205;
    public static int accessibility_custom_action_22 = 2131165206;
    public static int accessibility_custom_action_23 = 2131165207;
    public static int accessibility_custom_action_24 = 2131165208;
    public static int accessibility_custom_action_25 = 2131165209;
    public static int accessibility_custom_action_26 = 2131165210;
    public static int accessibility_custom_action_27 = 2131165211;
    public static int accessibility_custom_action_28 = 2131165212;
    public static int accessibility_custom_action_29 = 2131165213;
    public static int accessibility_custom_action_3 = 2131165214;
    public static int accessibility_custom_action_30 = 2131165215;
    public static int accessibility_custom_action_31 = 2131165216;
    public static int accessibility_custom_action_4 = 2131165217;
    public static int accessibility_custom_action_5 = 2131165218;
    public static int accessibility_custom_action_6 = 2131165219;
    public static int accessibility_custom_action_7 = 2131165220;
    public static int accessibility_custom_action_8 = 2131165221;
    public static int accessibility_custom_action_9 = 2131165222;
    /**
     * A name that is a prefix of another sorts first, so action_bar precedes
     * action_bar_activity_content and the other action_bar_ names.
     */
    public static int action_bar = 2131165223;
    public static int action_bar_activity_content = 2131165224;
    public static int action_bar_container = 2131165225;
    public static int action_bar_root = 2131165226;
    public static int action_bar_spinner = 2131165227;
    public static int action_bar_subtitle = 2131165228;
    public static int action_bar_title = 2131165229;
    public static int action_container = 2131165230;
    public static int action_context_bar = 2131165231;
    public static int action_divider = 2131165232;
    public static int action_image = 2131165233;
    public static int action_menu_divider = 2131165234;
    public static int action_menu_presenter = 2131165235;
    public static int action_mode_bar = 2131165236;
    public static int action_mode_bar_stub = 2131165237;
    public static int action_mode_close_button = 2131165238;
    public static int action_text = 2131165239;
    public static int actions = 2131165240;
    public static int activity_chooser_view_content = 2131165241;
    public static int add = 2131165242;
    public static int alertTitle = 2131165243;
    /**
     * No field holds 2131165244, the value between alertTitle and async. Similar single gaps
     * follow, such as 2131165248 before blocking and 2131165254 before checkbox, so code that
     * walks the number range must not assume each number has a name.
     */
    public static int async = 2131165245;
    public static int background = 2131165246;
    public static int badge = 2131165247;
    public static int blocking = 2131165249;
    public static int body = 2131165250;
    public static int buttonBarLayout = 2131165252;
    public static int buttonPanel = 2131165253;
    public static int checkbox = 2131165255;
    public static int checked = 2131165256;
    public static int chronometer = 2131165257;
    public static int content = 2131165259;
    public static int contentPanel = 2131165260;
    public static int custom = 2131165261;
    public static int customPanel = 2131165262;
    public static int decor_content_parent = 2131165263;
    public static int default_activity_button = 2131165264;
    public static int dialog_button = 2131165265;
    public static int edit_query = 2131165267;
    public static int expand = 2131165269;
    public static int expand_activities_button = 2131165270;
    public static int expand_vertical = 2131165271;
    public static int expanded_menu = 2131165272;
    public static int forever = 2131165273;
    public static int group_divider = 2131165274;
    public static int home = 2131165275;
    public static int icon = 2131165277;
    public static int icon_group = 2131165278;
    public static int image = 2131165280;
    public static int info = 2131165281;
    public static int italic = 2131165282;
    public static int left = 2131165283;
    public static int line1 = 2131165284;
    public static int line3 = 2131165285;
    /**
     * Uppercase letters sort before the underscore in ASCII, so listMode precedes list_item.
     */
    public static int listMode = 2131165286;
    public static int list_item = 2131165287;
    public static int message = 2131165288;
    public static int multiply = 2131165290;
    public static int none = 2131165292;
    public static int normal = 2131165293;
    public static int notification_background = 2131165294;
    public static int notification_main_column = 2131165295;
    public static int notification_main_column_container = 2131165296;
    public static int off = 2131165297;
    public static int on = 2131165298;
    public static int parentPanel = 2131165299;
    /**
     * pressed is 2131165306, seven above parentPanel's 2131165299. This is the widest gap in the
     * list, and none of the six numbers between has a field.
     */
    public static int pressed = 2131165306;
    public static int progress = 2131165307;
    public static int progress_circular = 2131165308;
    public static int progress_horizontal = 2131165309;
    public static int progress_number = 2131165310;
    public static int progress_percent = 2131165311;
    public static int radio = 2131165312;
    public static int right = 2131165313;
    public static int right_icon = 2131165314;
    public static int right_side = 2131165315;
    public static int screen = 2131165316;
    public static int scrollIndicatorDown = 2131165317;
    public static int scrollIndicatorUp = 2131165318;
    public static int scrollView = 2131165319;
    public static int search_back_btn = 2131165320;
    public static int search_badge = 2131165321;
    public static int search_bar = 2131165322;
    public static int search_button = 2131165323;
    public static int search_close_btn = 2131165324;
    public static int search_edit_frame = 2131165325;
    public static int search_go_btn = 2131165326;
    public static int search_mag_icon = 2131165327;
    public static int search_more_btn = 2131165328;
    public static int search_plate = 2131165329;
    public static int search_src_text = 2131165330;
    public static int search_voice_btn = 2131165331;
    public static int secondaryProgress = 2131165332;
    public static int select_dialog_listview = 2131165333;
    public static int sem_divider1 = 2131165334;
    public static int sem_divider2 = 2131165335;
    /**
     * The sesl_ fields run from 2131165336 to 2131165341 with no gap, directly after sem_divider2
     * and before shortcut.
     */
    public static int sesl_action_bar_overflow_button = 2131165336;
    public static int sesl_switch_track_on = 2131165337;
    public static int sesl_switchbar_container = 2131165338;
    public static int sesl_switchbar_progress = 2131165339;
    public static int sesl_switchbar_switch = 2131165340;
    public static int sesl_switchbar_text = 2131165341;
    public static int shortcut = 2131165342;
    public static int spacer = 2131165346;
    public static int split = 2131165347;
    public static int split_action_bar = 2131165348;
    public static int src_atop = 2131165349;
    public static int src_in = 2131165350;
    public static int src_over = 2131165351;
    public static int standard = 2131165352;
    public static int sub_menu_title = 2131165354;
    public static int submenuarrow = 2131165355;
    public static int submit_area = 2131165356;
    public static int tabMode = 2131165357;
    /**
     * The tag_ fields likewise form an unbroken run, from 2131165358 to 2131165365.
     */
    public static int tag_accessibility_actions = 2131165358;
    public static int tag_accessibility_clickable_spans = 2131165359;
    public static int tag_accessibility_heading = 2131165360;
    public static int tag_accessibility_pane_title = 2131165361;
    public static int tag_screen_reader_focusable = 2131165362;
    public static int tag_transition_group = 2131165363;
    public static int tag_unhandled_key_event_manager = 2131165364;
    public static int tag_unhandled_key_listeners = 2131165365;
    public static int text = 2131165366;
    public static int text2 = 2131165367;
    public static int time = 2131165368;
    public static int title = 2131165369;
    public static int title_template = 2131165370;
    public static int toast_layout_root = 2131165371;
    public static int topPanel = 2131165373;
    public static int unchecked = 2131165374;
    public static int uniform = 2131165375;
    public static int unpressed = 2131165376;
    public static int up = 2131165377;
    public static int vertical = 2131165379;
    public static int warning = 2131165380;
    /**
     * This is the last and largest value. Neither 2131165381, between warning and wrap_content,
     * nor 2131165378, between up and vertical, has a field.
     */
    public static int wrap_content = 2131165382;
}
