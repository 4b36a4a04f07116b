package com.syritia.evchan.write.ui.practice

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.random.Random

/** In the sandbox: outside it, kotlin.random reads android.os.Build and breaks it for the whole JVM. */
@RunWith(RobolectricTestRunner::class)
class PraiseTest {

    @Test
    fun neverTheSameLineTwiceInARow() {
        // A fixed seed makes every run draw the same sequence.
        val random = Random(7)
        val lines = List(300) { Praise.next(random) }
        lines.zipWithNext { a, b -> assertNotEquals(a, b) }
        // 300 draws must reach every line in the pool, not just avoid repeats.
        assertEquals(Praise.pool.toSet(), lines.toSet())
        // pick() must never return the line passed as last, whatever the random state.
        for (last in Praise.pool) repeat(50) { assertNotEquals(last, Praise.pick(last, random)) }
    }
}
