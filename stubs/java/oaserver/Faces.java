/*
 * Part of the OA server stand-in (see OaServer): the face module. face/photo sends a user's
 * reference face picture (the path in the user's "face" field), drawn here as a plain face in
 * the user's own colours: an oval on a light background, two eyes and a mouth.
 */
package oaserver;

import com.google.gson.JsonElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Faces {

    private Faces() {
    }

    static void register(OaServer s) {
        s.on("face", "photo", req -> {
            for (JsonElement e : s.table("users").getAsJsonArray()) {
                if (e.getAsJsonObject().get("id").getAsString().equals(req.get("uid"))) {
                    return OaServer.Reply.bytes(draw(Integer.parseInt(req.get("uid"))));
                }
            }
            return OaServer.Reply.raw(404, "no such user");
        });
    }

    private static byte[] draw(int uid) throws IOException {
        BufferedImage img = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(235, 235, 235));
        g.fillRect(0, 0, 240, 320);
        g.setColor(Color.getHSBColor(uid * 0.13f, 0.4f, 0.9f));
        g.fillOval(40, 40, 160, 230);
        g.setColor(new Color(40, 30, 30));
        g.fillOval(50 + uid * 15, 90 + uid * 20, 30, 20);
        g.fillOval(160 - uid * 15, 90 + uid * 20, 30, 20);
        g.fillRect(85, 240 - uid * 25, 70, 14);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
