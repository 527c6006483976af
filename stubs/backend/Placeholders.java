// Stand-in for the app's backend: the plain placeholder PNGs it serves for goods, banners, the avatar, the
// invite poster and the customer-service QR code, drawn in memory (headless AWT, no text, so no fonts needed).
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

final class Placeholders {
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private Placeholders() {
    }

    /** The PNG for an image name the server hands out (see Store.img), or null for an unknown name. */
    static byte[] png(String name, int goodsCount) {
        if (!name.matches("goods_\\d+(_[1-3])?|banner_[1-3]|avatar|poster|customer_code")) return null;
        if (name.startsWith("goods_")) {
            int id = Integer.parseInt(name.split("_")[1]);
            if (id < 1 || id > goodsCount) return null;
        }
        return CACHE.computeIfAbsent(name, Placeholders::draw);
    }

    private static byte[] draw(String name) {
        System.setProperty("java.awt.headless", "true");
        int w = 400, h = 400;
        if (name.startsWith("banner")) {
            w = 750;
            h = 300;
        } else if (name.equals("poster")) {
            w = 750;
            h = 1200;
        }
        int hash = name.replaceAll("_[1-3]$", "").hashCode();
        Color base = name.equals("customer_code") ? Color.WHITE : Color.getHSBColor((hash & 0xff) / 255f, 0.45f, 0.9f);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(base);
        g.fillRect(0, 0, w, h);
        g.setColor(base.brighter());
        if (name.equals("customer_code")) {
            // a QR-like grid of cells, fixed by the name
            int cell = w / 25;
            g.setColor(Color.BLACK);
            for (int y = 0; y < 25; y++) {
                for (int x = 0; x < 25; x++) {
                    int fx = x < 7 ? x : x - 18, fy = y < 7 ? y : y - 18;
                    boolean finder = fx >= 0 && fx < 7 && fy >= 0 && fy < 7 && !(x > 17 && y > 17);
                    boolean dark = finder ? fx % 6 == 0 || fy % 6 == 0 || fx > 1 && fx < 5 && fy > 1 && fy < 5
                            : !(x < 8 && y < 8 || x > 16 && y < 8 || x < 8 && y > 16) && mix(x * 374761393 + y * 668265263 + hash);
                    if (dark) g.fillRect(x * cell, y * cell, cell, cell);
                }
            }
        } else {
            int shift = name.endsWith("_2") ? 1 : name.endsWith("_3") ? 2 : 0;
            g.fillRoundRect(w / 8, h / 8, w * 3 / 4, h * 3 / 4, w / 10, w / 10);
            g.setColor(base.darker());
            int d = Math.min(w, h) / 3;
            g.fillOval(w / 4 + shift * w / 6 - d / 2, h / 2 - d / 2, d, d);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static boolean mix(int v) {
        v = (v ^ (v >>> 13)) * 1274126177;
        return ((v ^ (v >>> 16)) & 1) == 1;
    }
}
