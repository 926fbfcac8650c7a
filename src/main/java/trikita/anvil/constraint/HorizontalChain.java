/*
 * Holds the values of one horizontal chain and compares them by content. equals and hashCode cover
 * every field, comparing and hashing the two arrays element by element, so two chains built from
 * equal values are equal.
 */
package trikita.anvil.constraint;

import java.util.Arrays;

/**
 * Value object for a horizontal chain: left and right anchors (start and end for the RTL form),
 * member ids, their weights and the chain style.
 */
class HorizontalChain {

    public final int leftId;
    public final int leftSide;
    public final int rightId;
    public final int rightSide;
    /**
     * The arrays are kept by reference, so a caller changing them after construction also changes
     * what equals and hashCode see.
     */
    public final int[] chainIds;
    public final float[] weights;
    public final int style;

    public HorizontalChain(int l, int ls, int r, int rs, int[] chain, float[] weights, int style) {
        this.leftId = l;
        this.leftSide = ls;
        this.rightId = r;
        this.rightSide = rs;
        // Stored by reference, as in VerticalChain.
        this.chainIds = chain;
        this.weights = weights;
        this.style = style;
    }

    /**
     * Arrays are compared by content, so a chain rebuilt with equal values on the next render is
     * equal and is not applied again.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // getClass rather than instanceof, so an instance of a subclass is never equal to a
        // HorizontalChain.
        if (obj == null || getClass() != obj.getClass()) return false;
        HorizontalChain chain = (HorizontalChain) obj;
        if (leftId != chain.leftId) return false;
        if (leftSide != chain.leftSide) return false;
        if (rightId != chain.rightId) return false;
        if (rightSide != chain.rightSide) return false;
        if (style != chain.style) return false;
        // Arrays.equals also counts two null arrays as equal.
        if (!Arrays.equals(chainIds, chain.chainIds)) return false;
        return Arrays.equals(weights, chain.weights);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with Arrays.hashCode to match Arrays.equals, so equal
        // chains always get equal hashes.
        int result = leftId;
        result = 31 * result + leftSide;
        result = 31 * result + rightId;
        result = 31 * result + rightSide;
        result = 31 * result + Arrays.hashCode(chainIds);
        result = 31 * result + Arrays.hashCode(weights);
        result = 31 * result + style;
        return result;
    }
}
