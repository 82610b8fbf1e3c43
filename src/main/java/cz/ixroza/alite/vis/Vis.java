/*
 * A Swing panel that draws a 2D world view from a list of layers, repainted every 40 ms by a timer
 * that runs between addNotify and removeNotify. The world-to-screen mapping lives in static fields
 * shared by all instances. setView fits a world rectangle to the view, mouse drags and the wheel
 * change the offsets and zoom, and layers read the mapping through transX/transY and
 * transInvX/transInvY. Each layer paints on its own graphics copy, and a help box with the layer
 * descriptions follows when toggled.
 */
package cz.ixroza.alite.vis;

import cz.ixroza.alite.vis.layer.VisLayer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The 2D view: a panel painting its layers over the world, y up. The world-to-screen transformation
 * is static, so layers reach it through transX/transY. Dragging pans, the wheel zooms about the
 * cursor and the key 'h' shows the layers' descriptions.
 */
public class Vis extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * screen x = offsetX + x * zoom and screen y = offsetY - y * zoom, so world y grows upwards on
     * screen.
     */
    private static double zoom = 1, offsetX = 0, offsetY = 0;

    private final List<VisLayer> layers = new CopyOnWriteArrayList<VisLayer>();
    private final Timer repaintTimer = new Timer(40, e -> repaint());
    private boolean helpShown = false;
    private int lastX, lastY;

    public Vis() {
        setBackground(Color.GRAY);
        setFocusable(true);
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                lastX = e.getX();
                lastY = e.getY();
                requestFocusInWindow();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                // The listeners only change the mapping; the timer's next repaint shows the
                // result.
                offsetX += e.getX() - lastX;
                offsetY += e.getY() - lastY;
                lastX = e.getX();
                lastY = e.getY();
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                // The world point under the cursor stays where it is.
                double factor = Math.pow(1.2, -e.getPreciseWheelRotation());
                // Example: with factor 1.2, the cursor at pixel 100 and offsetX 40, the point
                // under the cursor has x * zoom = 60, and the new offset is 100 - 60 * 1.2 = 28,
                // so 28 + 72 keeps it at pixel 100.
                offsetX = e.getX() - (e.getX() - offsetX) * factor;
                offsetY = e.getY() - (e.getY() - offsetY) * factor;
                zoom *= factor;
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addMouseWheelListener(mouse);
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                if (e.getKeyChar() == 'h') {
                    helpShown = !helpShown;
                }
            }
        });
    }

    /** Shows the world rectangle [minX, maxX] x [minY, maxY] in a view of width x height pixels. */
    public static void setView(double minX, double minY, double maxX, double maxY, int width, int height) {
        // The smaller ratio fits both sides, so 800x600 pixels for a 100x50 world gives min(8, 12)
        // = 8. The offsets put the corner (minX, minY) at pixel (0, height).
        zoom = Math.min(width / (maxX - minX), height / (maxY - minY));
        offsetX = -minX * zoom;
        offsetY = height + minY * zoom;
    }

    public static int transX(double x) {
        // Rounds to the nearest pixel; transInvX undoes this only up to that rounding.
        return (int) Math.round(offsetX + x * zoom);
    }

    public static int transY(double y) {
        return (int) Math.round(offsetY - y * zoom);
    }

    public static double transInvX(int x) {
        return (x - offsetX) / zoom;
    }

    public static double transInvY(int y) {
        return (offsetY - y) / zoom;
    }

    public void addLayer(VisLayer layer) {
        layers.add(layer);
        // The layer is initialized after joining the list, with this panel, so it can register its
        // listeners.
        layer.init(this);
    }

    /** The help overlay's text: the key and the descriptions of the layers. */
    public String getHelpText() {
        StringBuilder text = new StringBuilder("[h] shows/hides this help");
        for (VisLayer layer : layers) {
            String description = layer.getLayerDescription();
            if (!description.isEmpty()) {
                text.append('\n').append(description);
            }
        }
        return text.toString();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D canvas = (Graphics2D) g;
        canvas.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        for (VisLayer layer : layers) {
            // Each layer gets its own copy of the graphics, so a color, stroke or transform it
            // sets does not reach the next layer or the help box.
            Graphics2D layerCanvas = (Graphics2D) canvas.create();
            layer.paint(layerCanvas);
            layerCanvas.dispose();
        }
        if (helpShown) {
            String[] lines = getHelpText().split("\n");
            int lineHeight = canvas.getFontMetrics().getHeight(), width = 0;
            for (String line : lines) {
                width = Math.max(width, canvas.getFontMetrics().stringWidth(line));
            }
            canvas.setColor(new Color(0, 0, 0, 190));
            // The box is 20 pixels larger than the text, which starts 10 pixels inside it;
            // drawString places text by its baseline, hence the (i + 1) lines down.
            canvas.fillRect(10, 10, width + 20, lines.length * lineHeight + 20);
            canvas.setColor(Color.WHITE);
            for (int i = 0; i < lines.length; i++) {
                canvas.drawString(lines[i], 20, 20 + (i + 1) * lineHeight);
            }
        }
    }

    @Override
    public void addNotify() {
        super.addNotify();
        repaintTimer.start();
    }

    @Override
    public void removeNotify() {
        repaintTimer.stop();
        super.removeNotify();
    }
}
