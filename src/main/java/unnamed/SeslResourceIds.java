/*
 * Holds five integer ids as non-final statics, so code can reassign them at runtime and readers
 * see the current value.
 */
package unnamed;

public abstract class SeslResourceIds {
    public static int sesl_config_closeDialogWhenTouchOutside = 2130903042;
    public static int sesl_config_desktop_mode = 2130903043;
    public static int sesl_config_showMenuShortcutsWhenKeyboardPresent = 2130903044;
    public static int sesl_seekbar_sliding_animation = 2130903045;
    public static int sesl_action_bar_text_item_mode = 2130903041;
}
