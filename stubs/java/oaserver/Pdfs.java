/*
 * Part of the OA server stand-in (see OaServer): the PDF signing area. file/getfile tells a file's
 * current version (pdffiles.json; the first version is the seed PDF named there), the upload
 * actions keep an uploaded PDF as the file's next version, and seal/sealList and sealDetail
 * give the user's seals (seals.json), each image drawn here as a ring in the seal's colour and
 * sent AES-encrypted as the app decrypts it.
 */
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class Pdfs {

    /** The same placeholder the app has in utils.AesEncryptUtils: no real key. */
    private static final String SEAL_KEY = "YOUR_AES_KEY_16B";

    private Pdfs() {
    }

    static void register(OaServer s) {
        s.on("file", "getfile", req -> {
            JsonObject f = find(s, "pdffiles", req.get("id"));
            if (f == null) return OaServer.Reply.fail("文件不存在");
            JsonArray versions = f.getAsJsonArray("versions");
            if (versions.size() == 0) {
                versions.add(s.keep(new File(s.workDir(), "data/" + f.get("seed").getAsString()), f.get("filename").getAsString()));
                s.save("pdffiles");
            }
            JsonObject out = new JsonObject();
            out.add("id", f.get("id"));
            out.add("filename", f.get("filename"));
            out.add("sisnfile", f.get("sisnfile"));
            out.addProperty("version", versions.size());
            out.add("filepath", versions.get(versions.size() - 1));
            return OaServer.Reply.ok(out);
        });
        for (String action : new String[]{"mPdfSign", "mPdfFileSign", "mPdfSafeFileSign"}) {
            s.on("upload", action, req -> {
                JsonObject f = find(s, "pdffiles", req.get("lnid"));
                File up = req.files.get("fileUpload");
                if (f == null) return OaServer.Reply.fail("文件不存在");
                if (up == null) return OaServer.Reply.fail("没有上传文件");
                JsonArray versions = f.getAsJsonArray("versions");
                versions.add(s.keep(up, req.get("filename")));
                s.save("pdffiles");
                JsonObject out = new JsonObject();
                out.addProperty("version", versions.size());
                out.add("filepath", versions.get(versions.size() - 1));
                return OaServer.Reply.ok(out);
            });
        }
        s.on("upload", "endBianJi", req -> find(s, "pdffiles", req.get("lnid")) == null
                ? OaServer.Reply.fail("文件不存在") : OaServer.Reply.ok(""));
        s.on("seal", "sealList", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("seals").getAsJsonArray()) {
                JsonObject seal = e.getAsJsonObject();
                if (!seal.get("uid").getAsString().equals(req.user.get("id").getAsString())) continue;
                JsonObject row = new JsonObject();
                row.add("id", seal.get("id"));
                row.add("name", seal.get("name"));
                list.add(row);
            }
            return OaServer.Reply.ok(list);
        });
        s.on("seal", "sealDetail", req -> {
            JsonObject seal = find(s, "seals", req.get("id"));
            if (seal == null || !seal.get("uid").getAsString().equals(req.user.get("id").getAsString())) {
                return OaServer.Reply.fail("印章不存在");
            }
            JsonObject out = new JsonObject();
            out.add("id", seal.get("id"));
            out.add("name", seal.get("name"));
            out.addProperty("sealimg", encrypt(ring(Color.decode(seal.get("color").getAsString()))));
            return OaServer.Reply.ok(out);
        });
    }

    private static JsonObject find(OaServer s, String table, String id) throws IOException {
        for (JsonElement e : s.table(table).getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A 120 px PNG: a ring in the seal's colour on a clear ground. */
    private static byte[] ring(Color color) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.setStroke(new BasicStroke(8));
        g.drawOval(6, 6, 108, 108);
        g.fillOval(50, 50, 20, 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String encrypt(byte[] data) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SEAL_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(data));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
