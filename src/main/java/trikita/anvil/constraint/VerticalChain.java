/*
 * Holds a vertical chain as top and bottom anchors, each an id plus a side, along with the chained
 * view ids, their weights and a style, and compares instances by content.
 */
package trikita.anvil.constraint;

import java.util.Arrays;

class VerticalChain {

    public final int topId;
    public final int topSide;
    public final int bottomId;
    public final int bottomSide;
    public final int[] chainIds;
    public final float[] weights;
    public final int style;

    /**
     * Arguments map in order: t to topId, ts to topSide, b to bottomId, and bs to bottomSide. The
     * arrays are kept as given, not copied.
     */
    public VerticalChain(int t, int ts, int b, int bs, int[] chain, float[] weights, int style) {
        this.topId = t;
        this.topSide = ts;
        this.bottomId = b;
        this.bottomSide = bs;
        this.chainIds = chain;
        this.weights = weights;
        this.style = style;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        VerticalChain chain = (VerticalChain) obj;
        if (topId != chain.topId) return false;
        if (topSide != chain.topSide) return false;
        if (bottomId != chain.bottomId) return false;
        if (bottomSide != chain.bottomSide) return false;
        if (style != chain.style) return false;
        // Arrays compare element by element, and float weights compare by bit pattern, so 0.0f and
        // -0.0f differ.
        if (!Arrays.equals(chainIds, chain.chainIds)) return false;
        return Arrays.equals(weights, chain.weights);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with arrays hashed by content, so equal chains get equal
        // hashes.
        int result = topId;
        result = 31 * result + topSide;
        result = 31 * result + bottomId;
        result = 31 * result + bottomSide;
        result = 31 * result + Arrays.hashCode(chainIds);
        result = 31 * result + Arrays.hashCode(weights);
        result = 31 * result + style;
        return result;
    }
}
