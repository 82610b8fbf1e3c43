package de.lessvoid.nifty.examples;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.NiftyInputConsumer;
import de.lessvoid.nifty.input.keyboard.KeyboardInputEvent;
import de.lessvoid.nifty.spi.input.InputSystem;
import de.lessvoid.nifty.tools.resourceloader.NiftyResourceLoader;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Stand-in for the Nifty examples' LWJGL init helper (LWJGL renderer not served): a plain Swing window
 * of 1024x768 whose mouse and keys go to Nifty; LwjglRenderDevice draws into the showing window.
 */
public final class LwjglInitHelper {
  private static JFrame frame;
  private static final Queue<Object> EVENTS = new ConcurrentLinkedQueue<Object>();

  private LwjglInitHelper() {
  }

  public static boolean initSubSystems(final String title) {
    if (GraphicsEnvironment.isHeadless()) {
      System.err.println("no display: cannot open the window");
      return false;
    }
    frame = new JFrame(title);
    JPanel panel = new JPanel();
    panel.setPreferredSize(new Dimension(1024, 768));
    panel.setIgnoreRepaint(true);
    panel.setFocusable(true);
    frame.setIgnoreRepaint(true);
    frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    frame.setResizable(false);
    frame.setFocusTraversalKeysEnabled(false);
    panel.setFocusTraversalKeysEnabled(false);
    MouseAdapter mouse = new MouseAdapter() {
      @Override
      public void mousePressed(final MouseEvent e) {
        EVENTS.add(e);
      }

      @Override
      public void mouseReleased(final MouseEvent e) {
        EVENTS.add(e);
      }

      @Override
      public void mouseMoved(final MouseEvent e) {
        EVENTS.add(e);
      }

      @Override
      public void mouseDragged(final MouseEvent e) {
        EVENTS.add(e);
      }
    };
    panel.addMouseListener(mouse);
    panel.addMouseMotionListener(mouse);
    panel.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(final KeyEvent e) {
        EVENTS.add(e);
      }

      @Override
      public void keyReleased(final KeyEvent e) {
        EVENTS.add(e);
      }
    });
    frame.setContentPane(panel);
    frame.pack();
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
    panel.requestFocusInWindow();
    return true;
  }

  public static InputSystem getInputSystem() {
    return new InputSystem() {
      @Override
      public void setResourceLoader(final NiftyResourceLoader resourceLoader) {
      }

      @Override
      public void forwardEvents(final NiftyInputConsumer consumer) {
        for (Object o = EVENTS.poll(); o != null; o = EVENTS.poll()) {
          if (o instanceof MouseEvent) {
            MouseEvent m = (MouseEvent) o;
            int id = m.getID();
            boolean click = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED;
            // Wheel movement is always passed as 0 because wheel events are never queued, whereas
            // the LWJGL input system forwards the wheel delta.
            consumer.processMouseEvent(m.getX(), m.getY(), 0, click ? button(m) : -1,
                id == MouseEvent.MOUSE_PRESSED || (!click && (m.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0));
          } else {
            KeyEvent k = (KeyEvent) o;
            char c = k.getKeyChar() == KeyEvent.CHAR_UNDEFINED ? 0 : k.getKeyChar();
            consumer.processKeyboardEvent(new KeyboardInputEvent(niftyKey(k.getKeyCode()), c,
                k.getID() == KeyEvent.KEY_PRESSED, k.isShiftDown(), k.isControlDown()));
          }
        }
      }

      // This stub ignores the call, so Nifty cannot move the pointer, while the LWJGL input system
      // sets the cursor position.
      @Override
      public void setMousePosition(final int x, final int y) {
      }
    };
  }

  /** Nifty's (LWJGL) button: 0 left, 1 right, 2 middle. */
  static int button(final MouseEvent m) {
    return m.getButton() == MouseEvent.BUTTON3 ? 1 : m.getButton() == MouseEvent.BUTTON2 ? 2 : 0;
  }

  /** Nifty's (LWJGL) key code for an AWT key code, by the key's name. */
  static int niftyKey(final int awtKey) {
    switch (awtKey) {
      case KeyEvent.VK_BACK_SPACE:
        return KeyboardInputEvent.KEY_BACK;
      case KeyEvent.VK_ENTER:
        return KeyboardInputEvent.KEY_RETURN;
      case KeyEvent.VK_SHIFT:
        return KeyboardInputEvent.KEY_LSHIFT;
      case KeyEvent.VK_CONTROL:
        return KeyboardInputEvent.KEY_LCONTROL;
      default:
        try {
          String name = KeyEvent.getKeyText(awtKey).toUpperCase().replace(' ', '_');
          return KeyboardInputEvent.class.getField("KEY_" + name).getInt(null);
        } catch (ReflectiveOperationException e) {
          return KeyboardInputEvent.KEY_NONE;
        }
    }
  }

  /** The examples pass no per-frame callback. */
  public static void renderLoop(final Nifty nifty, final Object callback) {
    // The callback argument is never called in this stub, unlike the LWJGL helper, which runs it
    // on each frame when it is not null.
    while (frame.isDisplayable()) {
      if (nifty.update()) {
        break;
      }
      nifty.render(true);
      try {
        Thread.sleep(15);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  public static void destroy() {
    frame.dispose();
  }
}
