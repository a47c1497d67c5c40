package com.galnelio.oa.pdf;

import com.itextpdf.text.pdf.PdfSignatureAppearance;

import java.security.PrivateKey;
import java.security.cert.Certificate;

/** What ItextUtil.sign puts into a PDF signature: who, why, where, with which key and picture. */
public class SignatureInfo {

    private String reason;
    private String location;
    private PrivateKey pk;
    private Certificate[] chain;
    private int certificationLevel;
    private String digestAlgorithm;
    private String fieldName;
    private String imagePath;
    private PdfSignatureAppearance.RenderingMode renderingMode;
    private float rectllx;
    private float rectlly;
    private float recturx;
    private float rectury;

    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public PrivateKey getPk() { return pk; }
    public void setPk(PrivateKey pk) { this.pk = pk; }
    public Certificate[] getChain() { return chain; }
    public void setChain(Certificate[] chain) { this.chain = chain; }
    public int getCertificationLevel() { return certificationLevel; }
    public void setCertificationLevel(int certificationLevel) { this.certificationLevel = certificationLevel; }
    public String getDigestAlgorithm() { return digestAlgorithm; }
    public void setDigestAlgorithm(String digestAlgorithm) { this.digestAlgorithm = digestAlgorithm; }
    public String getFieldName() { return fieldName; }
    public void setFieldName(String fieldName) { this.fieldName = fieldName; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public PdfSignatureAppearance.RenderingMode getRenderingMode() { return renderingMode; }
    public void setRenderingMode(PdfSignatureAppearance.RenderingMode renderingMode) { this.renderingMode = renderingMode; }
    public float getRectllx() { return rectllx; }
    public void setRectllx(float rectllx) { this.rectllx = rectllx; }
    public float getRectlly() { return rectlly; }
    public void setRectlly(float rectlly) { this.rectlly = rectlly; }
    public float getRecturx() { return recturx; }
    public void setRecturx(float recturx) { this.recturx = recturx; }
    public float getRectury() { return rectury; }
    public void setRectury(float rectury) { this.rectury = rectury; }
}
