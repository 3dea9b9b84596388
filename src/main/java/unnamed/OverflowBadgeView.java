/*
 * Builds an overflow menu control that stacks a button and a badge in one FrameLayout and keeps
 * the button's accessibility description in step with the badge. The constructor picks a text
 * button or an icon button from the options. It derives a plain description and a badge variant
 * from that button, then inflates the badge layout on top. Later, onConfigurationChanged resizes
 * the badge from the current dimension resources. It also chooses which description the button
 * shows according to whether the badge is visible.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Hosts an overflow menu button together with a badge.
 */
public final class OverflowBadgeView extends FrameLayout implements OverflowHost {

    public CharSequence contentDescription;
    public String overflowDescription;
    public final View contentView;
    public final ViewGroup badgeContainer;
    public final TextView badgeText;
    public final BadgeOptions options;

    public OverflowBadgeView(BadgeOptions options, Context context) {
        super(context);
        this.options = options;
        // usePresenter selects the text button. Only the icon button, OverflowMenuButton, has its
        // own description copied below.
        this.contentView = options.usePresenter ?
                new OverflowMenuTextButton(options, context) :
                new OverflowMenuButton(options, context);

        this.addView(this.contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        //  setting up description
        Resources resources = getResources();
        // The badge variant appends the badge phrase after " , ", so a description D becomes "D ,
        // <badge phrase>".
        if (this.contentView instanceof OverflowMenuButton) {
            this.contentDescription = this.contentView.getContentDescription();
            this.overflowDescription = this.contentDescription + " , " + resources.getString(R.string.sesl_action_menu_overflow_badge_description);
        }
        // This covers the text button and an icon button that has no description. The default text
        // is also set on the button, so it is never announced blank.
        if (TextUtils.isEmpty(this.contentDescription)) {
            this.contentDescription = resources.getString(R.string.sesl_action_menu_overflow_description);
            this.overflowDescription = this.contentDescription + " , " + resources.getString(R.string.sesl_action_menu_overflow_badge_description);
            this.contentView.setContentDescription(this.contentDescription);
        }

        // initialize the badge
        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // attachToRoot is false, so inflate returns the container itself. It is added after the
        // button so it draws above it, and its first child must be the TextView.
        this.badgeContainer = (ViewGroup) inflater.inflate(LayoutResources.sesl_action_menu_item_badge, this, false);
        this.badgeText = (TextView) this.badgeContainer.getChildAt(0);
        this.addView(this.badgeContainer);
    }

    /**
     * This host never reports its title or icon as hidden.
     */
    @Override
    public final boolean isTitleHidden() {
        return false;
    }

    @Override
    public final boolean isIconHidden() {
        return false;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Resources resources = getResources();
        // update the badge
        int badgeSize = (int) resources.getDimension(R.dimen.sesl_menu_item_badge_text_size);
        this.badgeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, badgeSize);
        MarginLayoutParams badgeLayoutParams = (MarginLayoutParams) this.badgeContainer.getLayoutParams();
        float badgeDefaultWidth = resources.getDimension(R.dimen.sesl_badge_default_width);
        float badgeAdditionalWidth = resources.getDimension(R.dimen.sesl_badge_additional_width);
        int textLength = this.badgeText.getText().length();
        // Width grows linearly with the badge text length and is truncated to an int. For example,
        // with a default width of 10px, an extra 6px per character and the text "12", the width is
        // 10 + 2*6 = 22px.
        badgeLayoutParams.width = (int) (badgeDefaultWidth + (textLength * badgeAdditionalWidth));
        int badgeHeight = (int) resources.getDimension(R.dimen.sesl_menu_item_badge_size);
        badgeLayoutParams.height = badgeHeight;
        int badgeEndMargin = (int) resources.getDimension(R.dimen.sesl_menu_item_badge_end_margin);
        badgeLayoutParams.setMarginEnd(badgeEndMargin);
        this.badgeContainer.setLayoutParams(badgeLayoutParams);
        // update the content description. The frame's own description is read, not the button's:
        // the button may already carry the badge suffix and keeps the old locale's text. Nothing
        // sets the frame's, so the default below is fetched again for the new configuration.
        if (this.contentView instanceof OverflowMenuButton) {
            this.contentDescription = this.getContentDescription();
            this.overflowDescription = this.contentDescription + " , " + resources.getString(R.string.sesl_action_menu_overflow_badge_description);
        }
        if (TextUtils.isEmpty(this.contentDescription)) {
            this.contentDescription = resources.getString(R.string.sesl_action_menu_overflow_description);
            this.overflowDescription = this.contentDescription + " , " + resources.getString(R.string.sesl_action_menu_overflow_badge_description);
        }
        // While the badge is visible, the button announces the badge variant; otherwise it
        // announces the plain description. The text button's description is left as it is in both
        // cases.
        if (this.badgeContainer.getVisibility() == android.view.View.VISIBLE) {
            if (this.contentView instanceof OverflowMenuButton) {
                this.contentView.setContentDescription(this.overflowDescription);
            }
        } else {
            if (this.contentView instanceof OverflowMenuButton) {
                this.contentView.setContentDescription(this.contentDescription);
            }
        }
    }
}
