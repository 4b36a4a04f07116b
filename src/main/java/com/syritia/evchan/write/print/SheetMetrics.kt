package com.syritia.evchan.write.print

/**
 * Every measurement of the sheet, in millimetres unless noted.
 */
object SheetMetrics {
    // ── The page ────────────────────────────────────────────────────────────────────
    /** Safety margin. */
    const val MARGIN = 10f

    /** The header's share of the usable height. */
    const val HEADER_RATIO = 0.2f

    /** The gap between the header and the first ruled row. */
    const val GAP = 4f

    /** Footer inset. */
    const val FOOTER_INSET = 1.5f

    /** Footer band height. */
    const val FOOTER = 8f

    /**
     * Fractions of the footer width used for the name and date lines.
     */
    const val NAME_LINE = 0.45f
    const val DATE_LINE = 0.85f

    /** Where the guide lines sit, as fractions of the row height from the row's top. */
    const val GUIDE_TOP = 0.1f
    /**
     * Baseline at 0.7 and descender line at 0.9 leave the lowest fifth of that span for
     * descenders, with 0.1 above the top guide.
     */
    const val GUIDE_BASE = 0.7f
    const val GUIDE_DESC = 0.9f

    /** Slant-line spacing, as a fraction of the row height. */
    const val SLANT_SPACING = 0.5f

    /** A practice cell is the row height × this wide. */
    const val CELL_RATIO = 0.78f

    /** The reference box height that marker geometry is measured against. */
    const val REF_BOX_HEIGHT = 51.4f

    /** The header's letter box width, as a fraction of the header height. */
    const val HEADER_WIDTH_RATIO = 1.15f

    /** Fraction of the header box height the glyph is scaled to fill. */
    const val HEADER_FILL = 0.92f

    /** Where the header glyph's baseline sits, as a fraction of the box height from the top. */
    const val HEADER_BASELINE = 0.78f

    // ── Strokes, in millimetres ─────────────────────────────────────────────────────
    /** Reference units per row height. */
    const val SCALE_DIV = 150f

    const val STROKE_TRACE = 1.4f

    const val OPACITY_TRACE = 0.7f
    const val OPACITY_SLANT = 0.45f
    const val OPACITY_HEADER = 0.55f
    const val STROKE_HEADER = 2.2f
    const val STROKE_GUIDE = 0.2f
    const val STROKE_BASE = 0.45f
    const val STROKE_MARKER = 0.5f
    const val STROKE_LETTER = 0.35f

    /**
     * Starting dash and gap before [DashFit] stretches them to a stroke's exact length.
     */
    const val DASH = 1.4f
    const val DASH_GAP = 0.9f
    const val ARROW_LENGTH = 9f
    const val ARROW_GAP = 0.6f
    const val FOOTER_FONT = 2.8f

    /** The numbered marker on the first letter to trace. */
    const val MARKER_RADIUS = 2.6f
    const val MARKER_FONT = 3.2f

    /** The gap between a construction line and its label. */
    const val LABEL_GAP = 8f

    /** The site shown on the sheet. */
    const val SITE = "sheets.example/pishe"
}
