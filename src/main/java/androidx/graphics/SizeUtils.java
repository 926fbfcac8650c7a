package androidx.graphics;

/**
 * A set of utilities for calculating the sizes.
 *
 */
public class SizeUtils {
    /**
     * Make sure the size greater or equal then the container.
     *
     * @param size size
     * @param container size of the container
     * @return true if size greater or equal to container
     */
    public static boolean contains(Size size, Size container) {
        // Both dimensions must reach the container; a 100x50 size does not contain a 60x60
        // container.
        return size.getWidth() >= container.getWidth() && size.getHeight() >= container.getHeight();
    }

    /**
     * Crop size by given ratio and size of the container.
     *
     * @param size size for crop
     * @param container size of the container to calculate ratio
     * @return cropped size
     */
    public static Size crop(Size size, Size container) {
        // A size wider than the container in proportion takes the container height and scales its
        // width, e.g. 200x100 cropped to 80x80 gives 160x80, which overflows the container to cover
        // it. Integer division truncates, and a zero height or width in the size throws
        // ArithmeticException.
        return equal(size, container) ? size :
                (long) size.getWidth() * container.getHeight() > (long) size.getHeight() * container.getWidth() ?
                new Size(container.getHeight() * size.getWidth() / size.getHeight(), container.getHeight()) :
                new Size(container.getWidth(), container.getWidth() * size.getHeight() / size.getWidth());
    }

    /**
     * Check that two sizes are equals.
     *
     * @param a size to compare
     * @param b size to compare
     * @return true if sizes equals
     */
    public static boolean equal(Size a, Size b) {
        return a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight();
    }

    /**
     * Fit size to given size of the container.
     *
     * @param size size
     * @param container size of the container
     * @return fitted size
     */
    public static Size fit(Size size, Size container) {
        // Here the side that is longer relative to the container is matched instead, e.g. 200x100
        // fitted to 80x80 gives 80x40, which stays inside the container; the same truncation and
        // zero-divisor rules as crop apply.
        return equal(size, container) ? size :
                (long) size.getWidth() * container.getHeight() > (long) size.getHeight() * container.getWidth() ?
                new Size(container.getWidth(), container.getWidth() * size.getHeight() / size.getWidth()) :
                new Size(container.getHeight() * size.getWidth() / size.getHeight(), container.getHeight());
    }
}
