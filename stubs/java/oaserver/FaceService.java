/*
 * Stand-in for the face match and helmet detection service (/Discernface/discernface and
 * /Detectimg/detectimg on the OA host), which can't be had and which no served package does: a
 * plain service on the OA server stand-in, reached through the app's system property
 * oa.face.server. Images come as Base64 form fields. The face match compares the two pictures'
 * brightness on an 8x8 grid (Pearson correlation, 0..1) and answers {"code":200,"conf":..};
 * the helmet check answers the picture's size, {"code":200,"width":..,"height":..}. A picture that
 * can't be decoded gets {"code":400,"msg":"图片无法识别"}.
 */
package oaserver;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

final class FaceService {

    private FaceService() {
    }

    static void register(OaServer s) {
        s.onPath("/Discernface/discernface", req -> {
            double[] a = grid(req.get("img1"));
            double[] b = grid(req.get("img2"));
            if (a == null || b == null) return unreadable();
            JsonObject o = new JsonObject();
            o.addProperty("code", 200);
            o.addProperty("conf", Math.max(0, correlation(a, b)));
            return OaServer.Reply.raw(200, o.toString());
        });
        s.onPath("/Detectimg/detectimg", req -> {
            BufferedImage img = image(req.get("img"));
            if (img == null) return unreadable();
            JsonObject o = new JsonObject();
            o.addProperty("code", 200);
            o.addProperty("width", img.getWidth());
            o.addProperty("height", img.getHeight());
            return OaServer.Reply.raw(200, o.toString());
        });
    }

    private static OaServer.Reply unreadable() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 400);
        o.addProperty("msg", "图片无法识别");
        return OaServer.Reply.raw(200, o.toString());
    }

    private static BufferedImage image(String b64) throws IOException {
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(b64)));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static double[] grid(String b64) throws IOException {
        BufferedImage img = image(b64);
        if (img == null) return null;
        double[] g = new double[64];
        int w = img.getWidth(), h = img.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = img.getRGB(x, y);
                g[(y * 8 / h) * 8 + x * 8 / w] += ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3.0;
            }
        }
        return g;
    }

    private static double correlation(double[] a, double[] b) {
        double ma = 0, mb = 0;
        for (int i = 0; i < 64; i++) {
            ma += a[i] / 64;
            mb += b[i] / 64;
        }
        double ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < 64; i++) {
            ab += (a[i] - ma) * (b[i] - mb);
            aa += (a[i] - ma) * (a[i] - ma);
            bb += (b[i] - mb) * (b[i] - mb);
        }
        return aa == 0 || bb == 0 ? 0 : ab / Math.sqrt(aa * bb);
    }
}
