package de.lessvoid.nifty.renderer.lwjgl.render;

import de.lessvoid.nifty.render.BlendMode;
import de.lessvoid.nifty.spi.render.MouseCursor;
import de.lessvoid.nifty.spi.render.RenderDevice;
import de.lessvoid.nifty.spi.render.RenderFont;
import de.lessvoid.nifty.spi.render.RenderImage;
import de.lessvoid.nifty.tools.Color;
import de.lessvoid.nifty.tools.resourceloader.NiftyResourceLoader;

import java.awt.AlphaComposite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Stand-in for Nifty's LWJGL render device (module not served): Java2D drawing into an off-screen frame
 * that endFrame copies into the showing window (if any); 1024x768 without a window. Fonts are AWT fonts
 * of the size named in the AngelCode .fnt file.
 */
public class LwjglRenderDevice implements RenderDevice {
  private static final Pattern FNT_SIZE = Pattern.compile("size=(-?\\d+)");
  private NiftyResourceLoader resourceLoader;
  private final BufferedImage frame;
  private Graphics2D g;

  public LwjglRenderDevice() {
    Frame window = window();
    int w = 1024;
    int h = 768;
    if (window != null) {
      Insets in = window.getInsets();
      w = window.getWidth() - in.left - in.right;
      h = window.getHeight() - in.top - in.bottom;
    }
    frame = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    g = frame.createGraphics();
  }

  private static Frame window() {
    for (Frame f : Frame.getFrames()) {
      if (f.isShowing()) {
        return f;
      }
    }
    return null;
  }

  private static java.awt.Color awt(final Color c) {
    return new java.awt.Color(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha());
  }

  @Override
  public void setResourceLoader(final NiftyResourceLoader niftyResourceLoader) {
    this.resourceLoader = niftyResourceLoader;
  }

  @Override
  public RenderImage createImage(final String filename, final boolean filterLinear) {
    try (InputStream in = resourceLoader.getResourceAsStream(filename)) {
      final BufferedImage img = in == null ? null : ImageIO.read(in);
      if (img == null) {
        System.err.println("cannot read image " + filename);
        return null;
      }
      return new Image(img);
    } catch (IOException e) {
      System.err.println("cannot read image " + filename + ": " + e);
      return null;
    }
  }

  @Override
  public RenderFont createFont(final String filename) {
    int size = 16;
    boolean bold = false;
    InputStream in = resourceLoader.getResourceAsStream(filename);
    if (in != null) {
      try (BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
        String info = r.readLine();
        Matcher m = FNT_SIZE.matcher(info == null ? "" : info);
        if (m.find()) {
          size = Math.abs(Integer.parseInt(m.group(1)));
        }
        bold = info != null && info.toLowerCase().contains("bold");
      } catch (IOException e) {
        System.err.println("cannot read font " + filename + ": " + e);
      }
    }
    Font font = new Font(Font.SANS_SERIF, bold ? Font.BOLD : Font.PLAIN, size);
    return new AwtFont(g.getFontMetrics(font));
  }

  @Override
  public int getWidth() {
    return frame.getWidth();
  }

  @Override
  public int getHeight() {
    return frame.getHeight();
  }

  @Override
  public void beginFrame() {
    g.dispose();
    g = frame.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  }

  @Override
  public void endFrame() {
    Frame window = window();
    if (window != null) {
      Insets in = window.getInsets();
      Graphics wg = window.getGraphics();
      if (wg != null) {
        wg.drawImage(frame, in.left, in.top, null);
        wg.dispose();
      }
    }
  }

  @Override
  public void clear() {
    g.setComposite(AlphaComposite.Src);
    g.setColor(java.awt.Color.BLACK);
    g.fillRect(0, 0, frame.getWidth(), frame.getHeight());
    g.setComposite(AlphaComposite.SrcOver);
  }

  @Override
  public void setBlendMode(final BlendMode blendMode) {
    // Java2D draws over (BLEND); MULIPLY is drawn the same way.
  }

  @Override
  public void renderQuad(final int x, final int y, final int width, final int height, final Color color) {
    g.setColor(awt(color));
    g.fillRect(x, y, width, height);
  }

  @Override
  public void renderQuad(final int x, final int y, final int width, final int height, final Color topLeft,
      final Color topRight, final Color bottomRight, final Color bottomLeft) {
    // Only topLeft and bottomLeft are used, as a vertical gradient, so topRight and bottomRight
    // are ignored; the LWJGL device gives each corner its own colour.
    g.setPaint(new GradientPaint(x, y, awt(topLeft), x, y + height, awt(bottomLeft)));
    g.fillRect(x, y, width, height);
  }

  @Override
  public void renderImage(final RenderImage image, final int x, final int y, final int width, final int height,
      final Color color, final float imageScale) {
    renderImage(image, x, y, width, height, 0, 0, image.getWidth(), image.getHeight(), color, imageScale,
        x + width / 2, y + height / 2);
  }

  @Override
  public void renderImage(final RenderImage image, final int x, final int y, final int w, final int h,
      final int srcX, final int srcY, final int srcW, final int srcH, final Color color, final float scale,
      final int centerX, final int centerY) {
    Graphics2D ig = (Graphics2D) g.create();
    // Only the colour's alpha is applied here, clamped to 0..1; the LWJGL device also tints the
    // image with the colour's red, green and blue.
    ig.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, color.getAlpha()))));
    ig.translate(centerX, centerY);
    ig.scale(scale, scale);
    ig.translate(-centerX, -centerY);
    ig.drawImage(((Image) image).img, x, y, x + w, y + h, srcX, srcY, srcX + srcW, srcY + srcH, null);
    ig.dispose();
  }

  @Override
  public void renderFont(final RenderFont font, final String text, final int x, final int y, final Color fontColor,
      final float sizeX, final float sizeY) {
    FontMetrics fm = ((AwtFont) font).metrics;
    Graphics2D fg = (Graphics2D) g.create();
    fg.translate(x, y);
    fg.scale(sizeX, sizeY);
    fg.setFont(fm.getFont());
    fg.setColor(awt(fontColor));
    fg.drawString(text, 0, fm.getAscent());
    fg.dispose();
  }

  @Override
  public void enableClip(final int x0, final int y0, final int x1, final int y1) {
    g.setClip(x0, y0, x1 - x0, y1 - y0);
  }

  @Override
  public void disableClip() {
    g.setClip(null);
  }

  @Override
  public MouseCursor createMouseCursor(final String filename, final int hotspotX, final int hotspotY) {
    // The window keeps the system cursor.
    return new MouseCursor() {
      @Override
      public void enable() {
      }

      @Override
      public void disable() {
      }

      @Override
      public void dispose() {
      }
    };
  }

  @Override
  public void enableMouseCursor(final MouseCursor mouseCursor) {
  }

  @Override
  public void disableMouseCursor() {
  }

  private static final class Image implements RenderImage {
    private final BufferedImage img;

    Image(final BufferedImage img) {
      this.img = img;
    }

    @Override
    public int getWidth() {
      return img.getWidth();
    }

    @Override
    public int getHeight() {
      return img.getHeight();
    }

    @Override
    public void dispose() {
    }
  }

  private static final class AwtFont implements RenderFont {
    private final FontMetrics metrics;

    AwtFont(final FontMetrics metrics) {
      this.metrics = metrics;
    }

    @Override
    public int getWidth(final String text) {
      return metrics.stringWidth(text);
    }

    @Override
    public int getWidth(final String text, final float size) {
      return (int) (metrics.stringWidth(text) * size);
    }

    @Override
    public int getHeight() {
      return metrics.getHeight();
    }

    @Override
    public int getCharacterAdvance(final char currentCharacter, final char nextCharacter, final float size) {
      // nextCharacter is ignored, so no kerning is applied, unlike the LWJGL device's bitmap font,
      // which adds the kerning for the pair.
      return (int) (metrics.charWidth(currentCharacter) * size);
    }

    @Override
    public void dispose() {
    }
  }
}
