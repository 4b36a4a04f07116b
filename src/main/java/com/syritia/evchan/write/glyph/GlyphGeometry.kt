package com.syritia.evchan.write.glyph

import kotlin.math.ceil
import kotlin.math.hypot

/**
 * Парсва SVG пътеките (`d`) на щрихите и ги нарязва на равни отсечки по дължина.
 */
object GlyphGeometry {

    /** Начален размер на буфера с точки при разгъване на пътека. */
    const val SAMPLE_COUNT = 64

    /** Стъпка на пренарязването като дял от височината на глифа. */
    const val STEP_FRACTION = 0.015f

    /** Стъпка на пренарязването за дадените размери. */
    fun stepFor(metrics: GlyphMetrics): Float =
        metrics.height * STEP_FRACTION

    // --- Единичен път ---

    /** Парсва `d` на щриха и го нарязва на polyline със стъпка [step]. */
    @Throws(GlyphFormatException::class)
    fun polyline(stroke: Stroke, step: Float): Polyline = polyline(stroke.d, step)

    /** Парсва `d` и го нарязва на polyline със стъпка [step]. Хвърля [GlyphFormatException]
     *  при пътека без дължина или с неподдържана команда. */
    @Throws(GlyphFormatException::class)
    fun polyline(d: String, step: Float): Polyline {
        val flattened = flatten(d)
        // Fewer than two distinct points means there is no segment to resample, so such a path
        // counts as invalid.
        if (flattened.size < 2) throw GlyphFormatException("пътеката `$d` няма дължина")
        return Polyline(resampleByStep(flattened, step))
    }

    /** Очертание на глифа: по една polyline на щрих, или [GlyphFormatException]. */
    fun outline(glyph: Glyph, metrics: GlyphMetrics, step: Float = stepFor(metrics)): GlyphOutline {
        val lines = glyph.strokes.mapIndexed { i, stroke ->
            try {
                polyline(stroke, step)
            } catch (e: GlyphFormatException) {
                // The stroke number is 1-based and the original exception is kept as the cause.
                throw GlyphFormatException("глиф `${glyph.id}`, щрих ${i + 1}: ${e.message}", e)
            }
        }
        return GlyphOutline(glyph, metrics, lines)
    }

    // --- Парсване и пренарязване ---

    /**
     * Разгъва `d` (команди M, L, H, V, C, S, Z, абсолютни и относителни) до поредица точки.
     */
    @Throws(GlyphFormatException::class)
    fun flatten(d: String): List<Point> {
        val t = tokenize(d)
        val pts = ArrayList<Point>(SAMPLE_COUNT)
        var i = 0
        var cur = Point(0f, 0f)
        var start = Point(0f, 0f)
        var cmd = ' '
        var lastCtrl: Point? = null

        fun num(): Float {
            val v = t.getOrNull(i)?.toFloatOrNull()
            if (v != null) { i++; return v }
            throw GlyphFormatException("пътеката свършва по средата на команда `$cmd`")
        }

        while (i < t.size) {
            val tok = t[i]
            // A single letter sets the command; numbers that follow repeat the last command, so "L
            // 1 2 3 4" draws two lines.
            if (tok.length == 1 && tok[0].isLetter()) { cmd = tok[0]; i++ }
            else if (cmd == ' ') throw GlyphFormatException("пътеката не започва с команда: `$d`")
            else {
                // Числата след M/m без нова команда са неявни L/l.
                if (cmd == 'M') cmd = 'L' else if (cmd == 'm') cmd = 'l'
            }

            val rel = cmd.isLowerCase()
            val ox = if (rel) cur.x else 0f
            val oy = if (rel) cur.y else 0f
            when (cmd.uppercaseChar()) {

                'M' -> {
                    // With relative m, the offsets come from the current point, so a relative
                    // first move starts from the origin.
                    cur = Point(num() + ox, num() + oy)
                    start = cur
                    pts.push(cur); lastCtrl = null
                }

                'L' -> { cur = Point(num() + ox, num() + oy); pts.push(cur); lastCtrl = null }
                'H' -> { cur = Point(num() + ox, cur.y); pts.push(cur); lastCtrl = null }
                'V' -> { cur = Point(cur.x, num() + oy); pts.push(cur); lastCtrl = null }

                'C' -> {
                    val c1 = Point(num() + ox, num() + oy)
                    val c2 = Point(num() + ox, num() + oy)
                    val to = Point(num() + ox, num() + oy)
                    for (q in cubic(cur, c1, c2, to)) pts.push(q)
                    cur = to; lastCtrl = c2
                }

                'S' -> {
                    // Първата опорна точка е отражение на предишната спрямо текущата.
                    val c1 = lastCtrl?.let { Point(cur.x * 2 - it.x, cur.y * 2 - it.y) } ?: cur
                    // S is given only its second control point and end point; the first is derived
                    // above, and without a previous C or S it equals the current point.
                    val c2 = Point(num() + ox, num() + oy)
                    val to = Point(num() + ox, num() + oy)
                    for (q in cubic(cur, c1, c2, to)) pts.push(q)
                    cur = to; lastCtrl = c2
                }

                'Z' -> { pts.push(start); cur = start; lastCtrl = null }

                else -> throw GlyphFormatException("непозната команда `$cmd` в пътеката")
            }
        }
        return pts
    }

    /** Добавя точката, освен ако съвпада с последната. */
    private fun MutableList<Point>.push(p: Point) {
        // Drops near-duplicates (within 1e-4), so resampling never meets a zero-length segment and
        // never divides by zero.
        if (isEmpty() || dist(last(), p) > 1e-4f) add(p)
    }

    /**
     * The sign is only matched as a leading minus, so "+" is skipped and "1-2" splits into two
     * numbers; a token like "1.5.5" splits at the second dot.
     */
    private val TOKEN = Regex("[A-Za-z]|-?\\d*\\.?\\d+(?:[eE]-?\\d+)?")
    private fun tokenize(d: String): List<String> = TOKEN.findAll(d).map { it.value }.toList()

    /** Точки по кубична крива на Безие през 4 опорни точки, без началната. */
    private fun cubic(p0: Point, p1: Point, p2: Point, p3: Point): List<Point> {
        // Samples scale with the control polygon length at about one per 0.6 units, held between 4
        // and 240; a polygon of length 30 gives 50 points.
        val n = maxOf(4, ceil((dist(p0, p1) + dist(p1, p2) + dist(p2, p3)) / 0.6f).toInt())
            .coerceAtMost(240)
        // Starts at 1, not 0, because the start point is already the current point in the list.
        return (1..n).map { i ->
            val t = i / n.toFloat()
            val u = 1f - t
            Point(
                u * u * u * p0.x + 3 * u * u * t * p1.x + 3 * u * t * t * p2.x + t * t * t * p3.x,
                u * u * u * p0.y + 3 * u * u * t * p1.y + 3 * u * t * t * p2.y + t * t * t * p3.y,
            )
        }
    }

    /** Нарязва поредица точки на равни отсечки с дължина [step]. */
    fun resampleByStep(points: List<Point>, step: Float): List<Point> {
        require(step > 0f) { "стъпката трябва да е положителна" }
        if (points.size < 2) return points
        val out = ArrayList<Point>()
        out.add(points.first())
        var toNext = step

        for (k in 1 until points.size) {
            var a = points[k - 1]
            val b = points[k]
            var len = dist(a, b)
            // A segment may hold several steps; after each cut the remainder shrinks and the
            // distance resets to a full step.
            while (len >= toNext) {
                val t = toNext / len
                val p = Point(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t)
                out.add(p)
                a = p
                len -= toNext
                toNext = step
            }
            // Carries the unused part of the step into the next segment, so spacing stays even
            // across joints between input points.
            toNext -= len
        }
        // Последната точка винаги е краят на пътеката: добавя се или заменя твърде близката.
        val end = points.last()
        // Keeps the true endpoint without leaving a stub: with step 1, an end 0.3 away replaces
        // the last point, while 0.7 away is appended.
        if (dist(out.last(), end) > step * 0.5f) out.add(end) else out[out.lastIndex] = end
        return out
    }

    internal fun dist(a: Point, b: Point): Float = hypot(b.x - a.x, b.y - a.y)
}
