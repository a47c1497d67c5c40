/*
 * Holds one Wi-Fi channel as an immutable channel number and a frequency in MHz, plus a width code
 * that can be changed. equals and hashCode cover all three values, but the natural ordering sorts
 * by channel number and then frequency only.
 */
package com.galtaria.qaqc.nqdt.model.wifi;

public class WiFiChannel implements Comparable<WiFiChannel> {
    /**
     * Shared placeholder whose channel, frequency and width are all zero; WiFiDetail.EMPTY uses it
     * as its channel.
     */
    public static final WiFiChannel UNKNOWN = new WiFiChannel();

    public final int channel;
    public final int frequency;//freq in MHz
    public int chanelWidth;//CHANNEL_WIDTH_20MHZ | CHANNEL_WIDTH_40MHZ | CHANNEL_WIDTH_80MHZ

    public WiFiChannel(int channel, int frequency, int chanelWidth) {
        this.channel = channel;
        this.frequency = frequency;
        this.chanelWidth = chanelWidth;
    }

    public WiFiChannel(int channel, int frequency) {
        this.channel = channel;
        this.frequency = frequency;
        // Width 0 is CHANNEL_WIDTH_20MHZ in ChanelWidth.
        this.chanelWidth = 0;
    }

    public WiFiChannel() {
        this.channel = 0;
        this.frequency = 0;
        this.chanelWidth = 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || WiFiChannel.class != other.getClass()) return false;

        WiFiChannel that = (WiFiChannel) other;

        if (getChannel() != that.getChannel()) return false;
        if (getFrequency() != that.getFrequency()) return false;
        return getChanelWidth() == that.getChanelWidth();
    }

    public int getChanelWidth() {
        return chanelWidth;
    }

    public int getChannel() {
        return channel;
    }

    public int getFrequency() {
        return frequency;
    }

    @Override
    public int hashCode() {
        int result = getChannel();
        // The width is mutable and feeds the hash, so calling setChanelWidth changes hashCode;
        // don't alter a channel while it is held in a hashed collection.
        result = 31 * result + getFrequency();
        result = 31 * result + getChanelWidth();
        return result;
    }

    public void setChanelWidth(int chanelWidth) {
        this.chanelWidth = chanelWidth;
    }

    @Override
    public String toString() {
        return "WiFiChannel{" +
                "chanelWidth=" + chanelWidth +
                ", channel=" + channel +
                ", frequency=" + frequency +
                '}';
    }

    @Override
    public int compareTo(WiFiChannel other) {
        // Width is not consulted here, so channel 36 at 5180 MHz with width 0 and with width 2
        // compares as 0 even though equals returns false.
        int compare = Integer.compare(getChannel(), other.getChannel());
        if (compare != 0) return compare;
        return Integer.compare(getFrequency(), other.getFrequency());
    }
}
