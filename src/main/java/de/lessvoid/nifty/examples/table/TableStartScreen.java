/*
 * Screen controller for the table example. It keeps the Nifty instance handed to bind and does
 * nothing when the screen starts or ends.
 */
package de.lessvoid.nifty.examples.table;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.screen.ScreenController;

public class TableStartScreen implements ScreenController {
  private Nifty nifty;

  @Override
  public void bind(final Nifty newNifty, final Screen newScreen) {
    this.nifty = newNifty;
  }

  @Override
  public void onStartScreen() {
  }

  @Override
  public void onEndScreen() {
  }
}
