/*
 * Shows that a Value works as a mutable holder that a lambda can write through, while the variable
 * holding it stays final.
 */
package androidx.util;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ValueTest {

    /**
     * Lambdas keep running totals and results in a Value; what they write must be what the
     * enclosing code reads afterwards, and an empty Value reads null until written.
     */
    @Test
    public void writesInsideLambdaAreSeenOutside() {
        final Value<Integer> count = new Value<>(0);
        // Each element adds to the held total: 0+2+0+3 gives 5.
        Arrays.asList(2, 0, 3).forEach(size -> count.setValue(count.getValue() + size));
        assertEquals(Integer.valueOf(5), count.getValue());

        final Value<String> result = new Value<>();
        assertNull(result.getValue());
        Runnable validate = () -> result.setValue("ok");
        validate.run();
        assertEquals("ok", result.getValue());
    }
}
