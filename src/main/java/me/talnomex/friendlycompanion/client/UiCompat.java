/*
 * Two small widget helpers: one makes a widget fully transparent by its alpha, and the other sets
 * whether it is visible.
 */
package me.talnomex.friendlycompanion.client;

import net.minecraft.client.gui.components.AbstractWidget;

final class UiCompat {
  private UiCompat() {}

  static void makeInvisible(AbstractWidget widget) {
    widget.setAlpha(0.0f);
  }

  static void setShown(AbstractWidget widget, boolean shown) {
    widget.visible = shown;
  }
}
