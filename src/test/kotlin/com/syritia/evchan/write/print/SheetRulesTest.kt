/*
 * Checks the pure rules behind printable sheets: how SheetSpec fills defaults and clamps values,
 * how SheetLink encodes a spec into a link, how SheetLayout places rows, guides, slant lines and
 * glyph cells on a page given in points, how DashFit spaces dashes, and how SheetPaper is chosen.
 * The layout tests build a layout from A4 or A5 point sizes and the shared metrics, then compare
 * derived positions rather than fixed numbers.
 */
package com.syritia.evchan.write.print

import com.syritia.evchan.write.glyph.GlyphMetrics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.math.hypot
import kotlin.math.tan

/** The rules the printable sheets rest on. */
class SheetRulesTest {
    private val metrics = GlyphMetrics(100f, 0f, 15f, 45f, 100f, 130f)   // as in assets/glyphs.json
    /**
     * One point is 1/72 inch, so about 0.3528 mm.
     */
    private val MM_PER_PT = 25.4f / 72f
    private fun near(expected: Float, actual: Float) = assertEquals(expected, actual, 1e-3f)

    @Test fun specFillsDefaultsAndClampsToRanges() {
        val plain = SheetSpec.create(listOf("а"))
        // Defaults, in order: level 2, 6 rows, 1 line, 10 degrees of slant.
        assertEquals(listOf(2, 6, 1, 10), listOf(plain.level, plain.rows, plain.lines, plain.slant))
        assertEquals(SheetPaper.A4, plain.paper)
        val high = SheetSpec.create(listOf("а"), level = 7, rows = 99, paper = SheetPaper.A5, lines = 9, slant = 40)
        assertEquals(listOf(3, 5, 2, 15), listOf(high.level, high.rows, high.lines, high.slant))
        val low = SheetSpec.create(listOf("а"), level = 0, rows = 0, lines = -1, slant = -4)
        assertEquals(listOf(1, 4, 0, 0), listOf(low.level, low.rows, low.lines, low.slant))
        // The default row count follows the paper: 4 on A5.
        assertEquals(4, SheetSpec.create(listOf("а"), paper = SheetPaper.A5).rows)
        assertEquals(listOf(listOf("б"), 3), SheetSpec.forExercise("б", 3).let { listOf(it.chars, it.level) })
        // A spec needs at least one character.
        assertThrows(IllegalArgumentException::class.java) { SheetSpec.create(emptyList()) }
    }

    @Test fun linkEncodesEachCharacterAndCarriesTheSpec() {
        // Each character is UTF-8 percent-encoded and the characters are joined with plain commas;
        // unset fields carry their defaults.
        assertEquals("https://sheets.example/pishe/print?g=%D0%B0,%D0%91&lvl=1&rows=6&paper=a4&lines=1&slant=10",
            SheetLink.url(SheetSpec.create(listOf("а", "Б"), level = 1)))
        // A comma inside a character is encoded as %2C so it cannot be taken for a separator, and
        // a space becomes a plus.
        assertEquals("https://sheets.example/pishe/print?g=%2C,a+%26&lvl=2&rows=4&paper=a5&lines=0&slant=0",
            SheetLink.url(SheetSpec.create(listOf(",", "a &"), paper = SheetPaper.A5, lines = 0, slant = 0)))
    }

    @Test fun layoutFillsThePageBetweenMarginsHeaderAndFooter() {
        val spec = SheetSpec.create(listOf("а"), rows = 6, slant = 10)
        // 595 by 842 points is A4.
        val l = SheetLayout.forPagePoints(595, 842, spec, metrics)   // A4
        // 595 points is about 209.9 mm, so the usable width is about 189.9 mm.
        near(595 * MM_PER_PT - 20f, l.width)
        near(l.height - SheetMetrics.FOOTER, l.rowTop(spec.rows))
        // Rows start a fifth of the way down the page plus one gap, and the last row ends at the
        // footer.
        near(l.height * 0.2f + SheetMetrics.GAP, l.rowTop(0))
        near(l.width, l.cells * l.cellWidth)
        assertTrue(l.cellWidth >= l.rowHeight * SheetMetrics.CELL_RATIO)
        for (row in 0 until spec.rows) {
            val guides = listOf(l.rowTop(row), l.guideTop(row), l.guideMid(row), l.guideBase(row), l.guideDesc(row), l.rowTop(row + 1))
            // Guides inside each row must run strictly from top to bottom.
            assertEquals(guides.sorted(), guides)
            near(metrics.xHeight * l.scale, l.guideBase(row) - l.guideMid(row))
        }
        val starts = l.slantLineStarts(1)
        // The first slant line starts left of the row by the slant's horizontal run over the guide
        // span: height times tan 10 degrees, about 0.176 times the height.
        near((l.guideDesc(1) - l.guideTop(1)) * tan(Math.toRadians(10.0)).toFloat(), -starts.first())
        near(l.rowHeight * SheetMetrics.SLANT_SPACING, starts[1] - starts[0])
        // The last line starts inside the width and within half a row height of its right edge.
        assertTrue(starts.last() <= l.width + 0.01f && starts.last() + l.rowHeight * 0.5f > l.width)
        near(420 * MM_PER_PT, SheetLayout.forPagePoints(420, 595, spec, metrics).pageWidthMm)   // A5
    }

    @Test fun placementPutsTheGlyphOnItsBaselineAndShearsAboutThePivot() {
        val spec = SheetSpec.create(listOf("а"), slant = 10)
        val l = SheetLayout.forPagePoints(595, 842, spec, metrics)
        // First argument is the row and second the column: the glyph sits on row 2's baseline and
        // its pivot lands at the middle of column 1, 1.5 cell widths in.
        val cell = l.cellPlacement(2, 1)
        near(l.guideBase(2), cell.y(metrics.baseLine))
        near(1.5f * l.cellWidth, cell.x(cell.pivotX, cell.pivotY))
        near(l.scale * metrics.xHeight, cell.y(metrics.baseLine) - cell.y(metrics.xLine))
        // The shear leans right going up: points above the pivot move right of centre and the
        // baseline moves left, so the pivot lies between those two lines.
        assertTrue(cell.x(cell.pivotX, metrics.xLine) > cell.cx && cell.x(cell.pivotX, metrics.baseLine) < cell.cx)
        val (dx, dy) = cell.direction(0f, -1f)
        // A straight-up direction comes back as a unit vector pointing up and to the right.
        near(1f, hypot(dx, dy)); assertTrue(dx > 0f && dy < 0f)
        // A zero vector is returned unchanged rather than normalised.
        assertEquals(0f to 0f, cell.direction(0f, 0f))
        val header = l.headerPlacement()
        // The header glyph fits between the box's top and bottom from ascender to descender,
        // centred across it.
        assertTrue(header.y(metrics.ascender) >= 0f && header.y(metrics.descender) <= l.boxHeight)
        near(l.boxWidth / 2f, header.cx)
        val upright = SheetLayout.forPagePoints(595, 842, SheetSpec.create(listOf("а"), slant = 0), metrics).cellPlacement(0, 0)
        // With no slant, x does not depend on height, so even the ascender stays on centre.
        near(upright.cx, upright.x(upright.pivotX, metrics.ascender))
    }

    @Test fun dashesAreStretchedToEndExactlyOnTheLength() {
        // For length 10, dash 1.4 and gap 0.9, five dashes and four gaps fit; scaled to keep the
        // 1.4 : 0.9 ratio, the dash becomes 14 / 10.6, about 1.32, and the gap about 0.85.
        val d = DashFit.fit(10f, 1.4f, 0.9f)
        assertEquals(5, d.count)
        near(10f, d.count * d.dash + (d.count - 1) * d.gap)
        near(1.4f / 0.9f, d.dash / d.gap)
        val short = DashFit.fit(0.5f, 1.4f, 0.9f)
        // A length shorter than one dash becomes a single dash of exactly that length.
        assertEquals(1, short.count)
        near(0.5f, short.dash)
    }

    @Test fun paperIsFoundByKeyOrWidth() {
        assertEquals(listOf(SheetPaper.A5, SheetPaper.A5, SheetPaper.A4, SheetPaper.A4, SheetPaper.A4),
            listOf("a5", "A5", "a4", "letter", null).map { SheetPaper.of(it) })
        assertEquals(listOf(SheetPaper.A5, SheetPaper.A5, SheetPaper.A4, SheetPaper.A4),
            listOf(100f, 150f, 200f, 215.9f).map { SheetPaper.nearest(it) })
        SheetPaper.entries.forEach { assertTrue(it.defaultRows in it.minRows..it.maxRows) }
    }
}
