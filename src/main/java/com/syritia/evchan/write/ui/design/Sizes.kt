package com.syritia.evchan.write.ui.design

import androidx.compose.ui.unit.dp

/** Named component sizes. */
object Sizes {
    /** Balloon size. */
    val balloon = 96.dp

    /** Balloon size on tablets. */
    val balloonTablet = 124.dp

    /** Minimum square size for alphabet tiles. */
    val alphabetTileMin = 48.dp

    /** Alphabet pictogram size. */
    val alphabetPictogram = 104.dp

    // Balloon-pop particles.
    val particleSm = 10.dp
    /**
     * Stays smaller than balloon (96.dp) so pop particles remain secondary to the balloon itself.
     */
    val particleMd = 14.dp
}
