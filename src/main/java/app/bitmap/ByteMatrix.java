/*
 * Stores a width-by-height grid of bytes as row arrays, read and written by (x, y) and rendered as
 * text by toString.
 */
package app.bitmap;

import java.util.Arrays;

public final class ByteMatrix {

    private final byte[][] grid;
    private final int width;
    private final int height;
    public ByteMatrix(int width, int height) {
        // Row-major: the outer index is y, so grid has height rows of width bytes each.
        grid = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public void fill(byte value) {
        for (byte[] bytes : grid) {
            Arrays.fill(bytes, value);
        }
    }

    public byte get(int x, int y) {
        return grid[y][x];
    }

    /**
     * Returns the live array, so writes through it change this matrix.
     */
    public byte[][] getGrid() {
        return grid;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void set(int x, int y, int value) {
        // Only the low 8 bits are kept: set(0, 0, 300) stores 44.
        grid[y][x] = (byte) value;
    }

    public void setBit(int x, int y, boolean bit) {
        grid[y][x] = (byte) (bit ? 1 : 0);
    }


    @Override
    public String toString() {
        // Two characters per cell: 0 prints " 0", 1 prints " 1", and any other value prints two
        // spaces; each row ends with a newline.
        StringBuilder result = new StringBuilder(2 * width * height + 2);

        for (int y = 0; y < height; ++y) {
            byte[] bytesY = grid[y];
            for (int x = 0; x < width; ++x) {
                switch (bytesY[x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
