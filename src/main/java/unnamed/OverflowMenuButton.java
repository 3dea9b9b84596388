/*
 * Overflow-menu image button that is clickable, focusable and long-clickable and carries tooltip
 * text from a string resource. On a configuration change it re-reads the minimum height, the
 * tooltip and the icon from the overflow button style attribute. Clicks and long clicks set shared
 * flags on TooltipHelper, and each frame change re-centers the background hotspot.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;

public final class OverflowMenuButton extends AppCompatImageView {
   public final BadgeOptions owner;

   public OverflowMenuButton(BadgeOptions owner, Context context) {
      super(context, null, AttrIds.actionOverflowButtonStyle);
      this.owner = owner;
      this.setClickable(true);
      this.setFocusable(true);
      this.setLongClickable(true);
      String description = this.getResources().getString(StringRes.sesl_action_menu_overflow_description);
      TooltipHelper.setTooltipText(description, this);
   }

   @Override
   public final void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      Context context = this.getContext();
      // Each TypedArray is recycled before the next is obtained; the height falls back to 0 when
      // the style sets none.
      TypedArray attrs = context.obtainStyledAttributes(null, StyleableRefs.View, AttrIds.actionOverflowButtonStyle, 0);
      this.setMinimumHeight(attrs.getDimensionPixelSize(StyleableRefs.View_android_minHeight, 0));
      TooltipHelper.setTooltipText(context.getResources().getString(StringRes.sesl_action_menu_overflow_description), this);
      attrs.recycle();
      attrs = context.obtainStyledAttributes(null, StyleableRefs.AppCompatImageView, AttrIds.actionOverflowButtonStyle, 0);
      Drawable drawable = context.getDrawable(attrs.getResourceId(StyleableRefs.AppCompatImageView_android_src, -1));
      // A null drawable keeps the current image.
      if (drawable != null) {
         this.setImageDrawable(drawable);
      }

      attrs.recycle();
   }

   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   @Override
   public final boolean performClick() {
      // When no listener handled the click, the standard click sound still plays and true is
      // returned, so every click counts as handled.
      if (super.performClick()) {
         return true;
      } else {
         this.playSoundEffect(0);
         // The flag is raised only when the owner's overflow menu is showing and the pointer is
         // over the button.
         if (this.owner.isOverflowMenuShowing() && this.isHovered()) {
            TooltipHelper.clickedWhileHovered = true;
         }

         return true;
      }
   }

   @Override
   public final boolean performLongClick() {
      // Both flags are set before the superclass runs the listeners, so they are already true
      // whatever the listener does.
      TooltipHelper.longClickPending = true;
      TooltipHelper.longClickHandled = true;
      return super.performLongClick();
   }

   @Override
   public final boolean setFrame(int left, int top, int right, int bottom) {
      boolean changed = super.setFrame(left, top, right, bottom);
      Drawable drawable = this.getDrawable();
      Drawable background = this.getBackground();
      if (drawable != null && background != null) {
         int width = this.getWidth();
         int height = this.getHeight();
         // Half the padding difference shifts the hotspot toward the icon: left padding 12 and
         // right padding 4 give offset 4 and bounds from 4 to width+4.
         int offset = (this.getPaddingLeft() - this.getPaddingRight()) / 2;
         background.setHotspotBounds(offset, 0, width + offset, height);
      }

      return changed;
   }
}
