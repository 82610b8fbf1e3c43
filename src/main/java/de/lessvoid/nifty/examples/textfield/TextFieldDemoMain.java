/*
 * Standalone demo that initializes the LWJGL subsystems, builds a Nifty instance with LWJGL
 * rendering, OpenAL sound and the helper's input system, and loads the textfield screen. It then
 * runs the render loop and cleans up once the loop returns.
 */
package de.lessvoid.nifty.examples.textfield;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.examples.LwjglInitHelper;
import de.lessvoid.nifty.renderer.lwjgl.render.LwjglRenderDevice;
import de.lessvoid.nifty.sound.openal.OpenALSoundDevice;
import de.lessvoid.nifty.tools.TimeProvider;

public class TextFieldDemoMain {
  private TextFieldDemoMain() {
  }

  public static void main(final String[] args) {
    // When initialization fails, the process exits with status 0, so the Nifty setup below never
    // runs.
    if (!LwjglInitHelper.initSubSystems("Nifty Textfield Demonstation")) {
      System.exit(0);
    }

    Nifty nifty = new Nifty(
        new LwjglRenderDevice(),
        new OpenALSoundDevice(),
        LwjglInitHelper.getInputSystem(),
        new TimeProvider());
    nifty.fromXml("textfield/textfield.xml", "start");

    // render loop
    LwjglInitHelper.renderLoop(nifty, null);

    // clean up
    LwjglInitHelper.destroy();
  }
}
