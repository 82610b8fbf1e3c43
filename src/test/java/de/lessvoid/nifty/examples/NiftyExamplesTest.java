/*
 * Runs Nifty example screens through update and render calls with no window, taking input from a
 * queue through a custom InputSystem. Each call of forwardEvents hands over at most one queued
 * event, so a script of N events needs at least N frames to be delivered. start loads a screen,
 * renders frames until its start effects end, and returns the elapsed wall-clock milliseconds,
 * which tests compare with effect durations.
 */
package de.lessvoid.nifty.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.NiftyInputConsumer;
import de.lessvoid.nifty.controls.TextField;
import de.lessvoid.nifty.effects.EffectEventId;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.examples.table.TableStartScreen;
import de.lessvoid.nifty.input.keyboard.KeyboardInputEvent;
import de.lessvoid.nifty.renderer.lwjgl.render.LwjglRenderDevice;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.sound.openal.OpenALSoundDevice;
import de.lessvoid.nifty.spi.input.InputSystem;
import de.lessvoid.nifty.tools.TimeProvider;
import de.lessvoid.nifty.tools.resourceloader.NiftyResourceLoader;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Queue;
import org.junit.Test;

/** The example screens run headlessly by Nifty on the stand-in devices, fed by a scripted input. */
public class NiftyExamplesTest {
  /** Input events, one handed to Nifty per frame (mouse: int[] {x, y, button, down}; else keys). */
  private final Queue<Object> input = new ArrayDeque<Object>();

  private final Nifty nifty = new Nifty(new LwjglRenderDevice(), new OpenALSoundDevice(), new InputSystem() {
    @Override
    public void setResourceLoader(final NiftyResourceLoader loader) {
    }

    @Override
    public void forwardEvents(final NiftyInputConsumer consumer) {
      // poll returns null on an empty queue, and in that case nothing is sent.
      Object e = input.poll();
      if (e instanceof int[]) {
        int[] m = (int[]) e;
        // The array slots supply x, y, button and pressed (1) to processMouseEvent, with the wheel
        // value always 0.
        consumer.processMouseEvent(m[0], m[1], 0, m[2], m[3] == 1);
      } else if (e != null) {
        consumer.processKeyboardEvent((KeyboardInputEvent) e);
      }
    }

    @Override
    public void setMousePosition(final int x, final int y) {
    }
  }, new TimeProvider());

  /**
   * One frame is an update, which polls input, followed by a render that clears the screen.
   */
  private void frames(final int n) {
    for (int i = 0; i < n; i++) {
      nifty.update();
      nifty.render(true);
    }
  }

  /** Renders until the start screen's effects end; they end by the TimeProvider's clock. */
  private long start(final String xml) {
    long t0 = System.nanoTime();
    nifty.fromXml(xml, "start");
    Screen screen = nifty.getCurrentScreen();
    while (screen.isEffectActive(EffectEventId.onStartScreen)) {
      // Fails once the start effects have run for 10 s of wall-clock time.
      assertTrue("start effects never end", System.nanoTime() - t0 < 10_000_000_000L);
      frames(1);
    }
    // Converts the elapsed nanoseconds to milliseconds.
    return (System.nanoTime() - t0) / 1000000;
  }

  @Test
  public void labelScreenShowsItsStyledLabels() {
    // label1 and label4 move in for 800 ms.
    assertTrue(start("style/label/label.xml") >= 800);
    Element label = nifty.getCurrentScreen().findElementById("label2");
    // label2 must be as wide as menu.fnt renders that string, within 2 pixels.
    assertEquals(nifty.createFont("menu.fnt").getWidth("base-label-style"), label.getWidth(), 2);
  }

  @Test
  public void textFieldTakesClickAndTyping() {
    start("textfield/textfield.xml");
    Screen screen = nifty.getCurrentScreen();
    Element ip = screen.findElementById("ip");
    int x = ip.getX() + ip.getWidth() / 2;
    int y = ip.getY() + ip.getHeight() / 2;
    // Mouse move onto the field's centre, then a press and a release, using three frames to give
    // the field focus.
    input.add(new int[] {x, y, -1, 0});
    input.add(new int[] {x, y, 0, 1});
    input.add(new int[] {x, y, 0, 0});
    // Shift with H, then i and x, then backspace, which removes the x and leaves "Hi".
    input.add(new KeyboardInputEvent(KeyboardInputEvent.KEY_H, 'H', true, true, false));
    input.add(new KeyboardInputEvent(KeyboardInputEvent.KEY_I, 'i', true, false, false));
    input.add(new KeyboardInputEvent(KeyboardInputEvent.KEY_X, 'x', true, false, false));
    input.add(new KeyboardInputEvent(KeyboardInputEvent.KEY_BACK, (char) 0, true, false, false));
    // Ten frames are more than the seven queued events, so every event is delivered.
    frames(10);
    assertEquals("ip", screen.getFocusHandler().getKeyboardFocusElement().getId());
    assertEquals("Hi", screen.findNiftyControl("ip", TextField.class).getRealText());
    // The other field's text must be left untouched by the typing.
    assertEquals("kevmeister", screen.findNiftyControl("name", TextField.class).getRealText());
  }

  @Test
  public void tableStartScreenBindsToItsScreen() {
    String xml = "<nifty xmlns=\"http://nifty-gui.lessvoid.com/nifty-gui\"><screen id=\"start\""
        + " controller=\"de.lessvoid.nifty.examples.table.TableStartScreen\"><layer childLayout=\"center\"/>"
        + "</screen></nifty>";
    // Loads the inline XML under the name table.xml; its controller attribute names the class
    // Nifty instantiates for the screen.
    nifty.fromXml("table.xml", new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "start");
    frames(2);
    assertEquals(TableStartScreen.class, nifty.getCurrentScreen().getScreenController().getClass());
  }
}
