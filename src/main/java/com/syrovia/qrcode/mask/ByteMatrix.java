package com.syrovia.qrcode.mask;

/**
 * A QR symbol's modules as rows of bytes, indexed [y][x]: 0 is light, 1 is dark.
 */
final class ByteMatrix {
    private final byte[][] bytes;
    private final int width;
    private final int height;

    ByteMatrix(int width, int height) {
        this.bytes = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    byte[][] getArray() {
        return bytes;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
