/*
 * Builds a clickable, focusable text button whose label, text appearance and theme-dependent
 * background all come from resources. A click first goes to any click listener. Only when no
 * listener handles it does the button play the click sound and ask the shared presenter to open
 * the overflow menu.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;

/**
 * Text-style overflow button that asks the presenter to show the overflow menu.
 */
public final class OverflowMenuTextButton extends ActionTextView {
    public final BadgeOptions presenter;

    public OverflowMenuTextButton(final BadgeOptions presenter, Context context) {
        // The overflow-button style attribute is the default style; the explicit settings below
        // are applied on top of it.
        super(context, null, AttrIds.actionOverflowButtonStyle);
        this.presenter = presenter;
        setClickable(true);
        setFocusable(true);
        TypedArray arr = context.getTheme().obtainStyledAttributes(null, StyleableRefs.AppCompatTheme, 0, 0);
        // Falls back to resource id 0 when the theme defines no action-menu text appearance.
        setTextAppearance(arr.getResourceId(StyleableRefs.AppCompatTheme_actionMenuTextAppearance, 0));
        // The typed array must be recycled once the text appearance is read.
        arr.recycle();
        setText(getResources().getString(StringRes.sesl_more_item_label));
        // The background is chosen once, here, from the current theme; a later theme change does
        // not pick it again.
        if (AgreementSettings.isLightTheme(context)) {
            setBackgroundResource(DrawableRefs.sesl_action_bar_item_text_background_light);
        } else {
            setBackgroundResource(DrawableRefs.sesl_action_bar_item_text_background_dark);
        }
        // Called last, so it sees the text and background set above.
        updateAppearance();
    }

    @Override
    public final boolean performClick() {
        // A click listener that handles the click suppresses the menu. Otherwise this plays the
        // click sound and opens the menu; it always reports handled.
        if (super.performClick()) {
            return true;
        }
        // 0 is SoundEffectConstants.CLICK.
        playSoundEffect(0);
        // Every click that no listener consumed reaches the presenter, even when the menu is
        // already showing.
        presenter.showOverflowMenu();
        return true;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
