/*
 * Holds two byte arrays as a fixed pair of references, visible only inside its package.
 */
package app.bitmap;

final class BytePair {

    private final byte[] first;
    private final byte[] second;

    BytePair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }

    public byte[] getFirst() {
        return first;
    }

    public byte[] getSecond() {
        return second;
    }
}
