/*
 * Signs a PDF with a visible, image-based digital signature using iText. sign reads the source
 * file and sets up a signature appearance from a SignatureInfo. It then makes a detached CAdES
 * signature with the given private key and certificate chain, buffers the signed document in
 * memory and writes it to the destination path. test loads a PKCS12 keystore, takes the key and
 * chain of its first alias, fills a SignatureInfo with fixed values and calls sign, logging any
 * failure.
 */
package com.galnelio.oa.pdf;

import android.util.Log;

import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.security.BouncyCastleDigest;
import com.itextpdf.text.pdf.security.MakeSignature;
import com.itextpdf.text.pdf.security.PrivateKeySignature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * Using iText to operate PDF files.
 */
public class ItextUtil{
	/**
	 * test uses this one password both to open the PKCS12 store and to recover its private key.
	 */
	public final static char[] PASSWORD = "KEYSTORE_PASSWORD".toCharArray();
	public void sign(String srcFile,String destFile,SignatureInfo sinfo)
	{
		InputStream in = null;
		ByteArrayOutputStream out = null;
		FileOutputStream fos = null ;		
		try {
			in = new FileInputStream(srcFile);
			out = new ByteArrayOutputStream();
			PdfReader pdfReader = new PdfReader(in);
            // The '\0' keeps the source's PDF version, the null temp file keeps the whole result
            // in out, and true appends the signature as an incremental update so existing content
            // stays intact.
            PdfStamper pdfStamper = PdfStamper.createSignature(pdfReader, out, '\0',
                    null, true);
            
            PdfSignatureAppearance appearance = pdfStamper.getSignatureAppearance();
            appearance.setReason(sinfo.getReason());
            appearance.setLocation(sinfo.getLocation());
            // Corners are lower-left x and y then upper-right x and y in PDF user units; the field
            // is placed on page 1.
            appearance.setVisibleSignature(new Rectangle(sinfo.getRectllx(),
                    sinfo.getRectlly(), sinfo.getRecturx(), sinfo.getRectury()),
                    1, sinfo.getFieldName());
            appearance.setSignatureGraphic(Image.getInstance(sinfo.getImagePath()));
            appearance.setCertificationLevel(sinfo.getCertificationLevel());
            appearance.setRenderingMode(sinfo.getRenderingMode());
            
            // The digest is computed with BouncyCastle. The null CRL, OCSP and timestamp clients
            // mean none of that data is embedded, and 0 lets iText estimate the space to reserve.
            // When this returns, out holds the finished signed PDF.
            MakeSignature.signDetached(appearance, new BouncyCastleDigest(), new PrivateKeySignature(sinfo.getPk(),
                    sinfo.getDigestAlgorithm(), null), sinfo.getChain(), null, null,
                    null, 0, MakeSignature.CryptoStandard.CADES);
            
            in.close();
            in = new ByteArrayInputStream(out.toByteArray());
            fos = new FileOutputStream(new File(destFile));
            // The whole buffered result is written at once, replacing any existing file at
            // destFile.
            fos.write(out.toByteArray());
            fos.flush();
			
		} catch (Exception e) {
			// Failures are printed and then rethrown unchecked, so callers can detect a failed signing.
			e.printStackTrace();
			throw new RuntimeException(e);
		}finally{			
			// Each close is null-checked because an exception may come before that stream exists;
			// an IOException from one close skips the closes after it.
			try {
				if(fos != null) fos.close();
				if(in != null) in.close();
				if(out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void test()
	{
		try {
			ItextUtil itextutil = new ItextUtil();
			KeyStore ks = KeyStore.getInstance("PKCS12");
            String keyPath = "/mnt/sdcard/Download/signer.p12";
            ks.load(new FileInputStream(keyPath), PASSWORD);
            // Only the first alias is used; an empty keystore makes nextElement throw, which the
            // catch below logs.
            String alias = ks.aliases().nextElement();
            PrivateKey pk = (PrivateKey) ks.getKey(alias, PASSWORD);
            Certificate[] chain = ks.getCertificateChain(alias);
            
            String srcFile = "/mnt/sdcard/Download/demo.pdf";
            String destFile = "/mnt/sdcard/Download/demo_sign.pdf";
            
            SignatureInfo sinfo = new SignatureInfo();
            sinfo.setReason("理由");
            sinfo.setLocation("位置");
            sinfo.setPk(pk);
            sinfo.setChain(chain);
            sinfo.setCertificationLevel(PdfSignatureAppearance.NOT_CERTIFIED);
            sinfo.setDigestAlgorithm("SHA-1");
            sinfo.setFieldName("demo");
            String imagePath = "/mnt/sdcard/Download/sign.png";
            sinfo.setImagePath(imagePath);
            
            sinfo.setRenderingMode(PdfSignatureAppearance.RenderingMode.GRAPHIC);
            
            // With these values the box runs from x 100 to x 400, a width of 300 units.
            sinfo.setRectllx(100);
            sinfo.setRectlly(200);
            sinfo.setRecturx(400);
            sinfo.setRectury(100);
            
            itextutil.sign(srcFile, destFile, sinfo);
		} catch (Exception e) {
			e.printStackTrace();
			// String.valueOf turns a null exception message into the text "null".
			Log.e("ItextUtil error:", String.valueOf(e.getMessage()));
		}
		
	}
}
