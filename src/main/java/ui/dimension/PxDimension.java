/*
 * Positive pixel size as a Dimension value, with equality and hashing based on the pixel count.
 */
package ui.dimension;

/**
 * A Dimension in pixels.
 */
public final class PxDimension extends Dimension {
    public final int pixels;

    public PxDimension(int i) {
        this.pixels = i;
        // Rejects zero and negatives, so no instance can be obtained with them; new PxDimension(0)
        // throws IllegalArgumentException.
        if (i <= 0) {
            throw new IllegalArgumentException("px must be > 0.".toString());
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof PxDimension) && this.pixels == ((PxDimension) other).pixels;
    }

    @Override
    public final int hashCode() {
        // The pixel count itself serves as the hash, consistent with equals.
        return this.pixels;
    }

    @Override
    public final String toString() {
        // Prints only the number, e.g. 12, with no unit.
        return String.valueOf(this.pixels);
    }
}
