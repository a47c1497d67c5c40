package com.galnelio.oa.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfWriter;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.Certificate;
import java.util.Date;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ItextUtilTest {

    @Test
    public void signsAPdfWithAVisibleSignatureThatVerifies() throws Exception {
        File dir = new File("target/itext");
        dir.mkdirs();
        File src = new File(dir, "demo.pdf");
        Document doc = new Document();
        PdfWriter.getInstance(doc, new FileOutputStream(src));
        doc.open();
        doc.add(new Paragraph("contract"));
        doc.close();
        File png = new File(dir, "sign.png");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);

        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair keys = gen.generateKeyPair();
        X500Name name = new X500Name("CN=signer");
        Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.ONE, new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000L),
                name, keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));

        SignatureInfo info = new SignatureInfo();
        info.setReason("理由");
        info.setLocation("位置");
        info.setPk(keys.getPrivate());
        info.setChain(new Certificate[]{cert});
        info.setCertificationLevel(PdfSignatureAppearance.NOT_CERTIFIED);
        info.setDigestAlgorithm("SHA-256");
        info.setFieldName("demo");
        info.setImagePath(png.getPath());
        info.setRenderingMode(PdfSignatureAppearance.RenderingMode.GRAPHIC);
        info.setRectllx(100);
        info.setRectlly(200);
        info.setRecturx(400);
        info.setRectury(100);
        File dest = new File(dir, "demo_sign.pdf");
        new ItextUtil().sign(src.getPath(), dest.getPath(), info);

        AcroFields fields = new PdfReader(dest.getPath()).getAcroFields();
        assertEquals("demo", fields.getSignatureNames().get(0));
        assertTrue(fields.verifySignature("demo").verify());
        assertEquals("理由", fields.verifySignature("demo").getReason());
    }
}
