/*
 * Holds a speed test summary as text: average and peak download and upload values plus an
 * exception message. Every field is a String, so the class keeps each value exactly as given and
 * does no parsing or arithmetic.
 */
package com.galtaria.qaqc.nqdt.model.speedtest;

import java.io.Serializable;

public class SpeedTestReport implements Serializable {
    
    public String downloadAvg;
    
    public String downloadMax;
    
    /**
     * Plain text; toString prints it quoted like the other fields, or prints null when none was
     * set.
     */
    public String exception;
    
    public String uploadAvg;
    
    public String uploadMax;
    
    public SpeedTestReport() {
    }
    
    public String getDownloadAvg() {
        return downloadAvg;
    }
    
    public String getDownloadMax() {
        return downloadMax;
    }
    
    public String getException() {
        return exception;
    }
    
    public String getUploadAvg() {
        return uploadAvg;
    }
    
    public String getUploadMax() {
        return uploadMax;
    }
    
    public void setDownloadAvg(String downloadAvg) {
        this.downloadAvg = downloadAvg;
    }
    
    public void setDownloadMax(String downloadMax) {
        this.downloadMax = downloadMax;
    }
    
    public void setException(String exception) {
        this.exception = exception;
    }
    
    public void setUploadAvg(String uploadAvg) {
        this.uploadAvg = uploadAvg;
    }
    
    public void setUploadMax(String uploadMax) {
        this.uploadMax = uploadMax;
    }
    
    @Override
    public String toString() {
        // Emits all five fields in declaration order, each in single quotes, for example
        // downloadAvg='12.5'; unset fields print as 'null'.
        return "SpeedTestReport{"
               + "downloadAvg='"
               + downloadAvg
               + '\''
               + ", downloadMax='"
               + downloadMax
               + '\''
               + ", exception='"
               + exception
               + '\''
               + ", uploadAvg='"
               + uploadAvg
               + '\''
               + ", uploadMax='"
               + uploadMax
               + '\''
               + '}';
    }
}
