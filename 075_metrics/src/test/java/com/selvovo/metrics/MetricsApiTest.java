/*
 * Exercises metric names and their segment rules, and the no-op metrics service, which still hands
 * out usable metrics and still checks its arguments.
 */
package com.selvovo.metrics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.selvovo.metrics.Timer.TimerContext;
import com.selvovo.metrics.noop.NoOpMetricsService;

public class MetricsApiTest {

    @Test
    public void buildsAndJoinsNames() {
        MetricsName base = MetricsName.name(MetricsApiTest.class, "op");
        // The class contributes its package parts and simple name as segments before op, all
        // joined with "|".
        assertEquals("com|selvovo|metrics|MetricsApiTest|op", base.toString());
        MetricsName child = MetricsName.name(base, "a|b", "c");
        // A "|" inside a segment turns into "-", so "a|b" stays one segment.
        assertEquals("com|selvovo|metrics|MetricsApiTest|op|a-b|c", child.toString());
        // Names compare by their segment sequence, however they were built, and order counts.
        assertEquals(MetricsName.name("x", "y"), MetricsName.name(MetricsName.name("x"), "y"));
        assertNotEquals(MetricsName.name("x", "y"), MetricsName.name("y", "x"));

        String[] segments = { "s1", "s2" };
        MetricsName name = MetricsName.name(segments);
        // The name keeps its own copy, so changing the caller's array afterwards leaves it as it
        // was.
        segments[0] = "changed";
        assertArrayEquals(new String[] { "s1", "s2" }, name.getSegments());
    }

    @Test
    public void rejectsEmptyOrMissingSegments() {
        expectFailure(() -> MetricsName.name());
        expectFailure(() -> MetricsName.name("a", ""));
        expectFailure(() -> MetricsName.name("a", null));
    }

    @Test
    public void noOpServiceHandsOutWorkingMetrics() {
        MetricsService service = new NoOpMetricsService();
        MetricsName name = MetricsName.name("cache", "evictions");

        try (TimerContext context = service.timer(name, MetricsFlag.TRANSIENT).time()) {
            context.stop();
        }
        service.counter(name).increment(3);
        service.counter(name).decrement();
        service.meter(name).mark();
        service.histogram(name).update(42);
        service.registerGauge(name, () -> 1);
        service.registerGauge(name, () -> 1, 5, TimeUnit.SECONDS);
        // The no-op service returns the same timer whatever the name.
        assertSame(service.timer(name), service.timer(MetricsName.name("other")));

        expectFailure(() -> service.timer(null));
        expectFailure(() -> service.registerGauge(name, () -> 1, 0, TimeUnit.SECONDS));
        expectFailure(() -> service.registerGauge(name, null));
    }

    /**
     * Either exception counts, so the test does not fix which one a precondition throws. The
     * AssertionError from fail is not caught, so a call that returns normally fails the test.
     */
    private static void expectFailure(Runnable call) {
        try {
            call.run();
            fail("expected a failed precondition");
        } catch (IllegalArgumentException | NullPointerException expected) {
            // expected
        }
    }
}
