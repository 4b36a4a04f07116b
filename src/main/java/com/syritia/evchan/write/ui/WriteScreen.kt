/*
 * Shows the glyphs of the selected group as a grid of tiles, each with its best star count and
 * learned flag, and a tap on a tile hands that glyph to `model.openPractice`. `layout.sideRail`
 * chooses one of two arrangements. Without it, a top bar and a row of group tabs sit above the
 * grid. With it, a vertical group rail sits at the left and a per-group progress panel sits above
 * the grid. The selected group lives in `model.group`. Every chip reads it to decide its highlight
 * and calls `model.openGroup` to change it, after which `WriteScreen` recomposes with the new
 * glyph list.
 */
package com.syritia.evchan.write.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.text.style.TextAlign

import com.syritia.evchan.write.MainViewModel
import com.syritia.evchan.write.data.Progress
import com.syritia.evchan.write.glyph.GlyphGroup
import com.syritia.evchan.write.ui.design.AppIcons
import com.syritia.evchan.write.ui.design.Design
import com.syritia.evchan.write.ui.evchan.EvchanFab
import com.syritia.evchan.write.ui.theme.Dimens
import com.syritia.evchan.write.ui.theme.PisheShapes
import com.syritia.evchan.write.ui.theme.ScriptStyles
import com.syritia.evchan.write.ui.theme.Sizes
import com.syritia.evchan.write.ui.theme.Strokes
import com.syritia.evchan.write.ui.theme.tileDepth
import com.syritia.evchan.write.voice.Mood

/**
 * One gap value spaces the grid both vertically and horizontally.
 */
private val GRID_GAP = Sizes.gridGap

@Composable
fun WriteScreen(model: MainViewModel, progress: Progress, layout: Layout, modifier: Modifier = Modifier) {
    val c = Design.colors
    // This list feeds the star sum, the panel total and the grid items, so all three always
    // describe the same group.
    val glyphs = model.glyphs.group(model.group)

    Box(modifier = modifier.fillMaxSize().background(c.background)) {
        Row(Modifier.fillMaxSize()) {
            if (layout.sideRail) GroupRail(model, Modifier.fillMaxHeight().width(Sizes.tabletRail))
            Column(Modifier.fillMaxSize()) {
                if (layout.sideRail) {
                    // Tablet: the progress panel sits above the grid; the groups live in the side rail.
                    val stars = glyphs.sumOf { progress.bestOf(it.id) }
                    ProgressPanel(
                        stars,
                        glyphs.size * 3,
                        Modifier.padding(start = Dimens.sp5, top = Dimens.sp5, end = Dimens.sp5),
                    )
                } else {
                    // The phone top bar shows `progress.totalStars`, while the tablet panel shows
                    // only the current group's sum, so the two layouts report different star
                    // figures.
                    TopBar(model, progress)
                    GroupTabs(model, Modifier.fillMaxWidth().padding(horizontal = Dimens.sp4))
                }
                // The column count comes from the layout, and the tablet form gets the wider outer
                // padding (`sp5` against `sp4`).
                LazyVerticalGrid(
                    columns = GridCells.Fixed(layout.homeColumns),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(if (layout.sideRail) Dimens.sp5 else Dimens.sp4),
                    verticalArrangement = Arrangement.spacedBy(GRID_GAP),
                    horizontalArrangement = Arrangement.spacedBy(GRID_GAP),
                ) {
                    // Keying by id ties each tile's composition state to its glyph across group
                    // switches. Ids must be unique within a group, because a lazy grid rejects
                    // duplicate keys.
                    items(glyphs, key = { it.id }) { g ->
                        GlyphTile(
                            glyph = g,
                            metrics = model.glyphs.metrics,
                            stars = progress.bestOf(g.id),
                            learned = progress.isLearned(g.id),
                            onClick = { model.openPractice(g) },
                            slantDegrees = model.slantDegrees,
                        )
                    }
                }
            }
        }
        // The mascot button is always shown in the neutral mood on this screen.
        // Declared after the Row so it draws on top of the grid inside the Box.
        EvchanFab(Mood.NEUTRAL, model.voice.isSpeaking, onTouch = { model.touchEvchan() })
    }
}

/**
 * Phone header: a back button, the title with an optional star hint, and a parent-settings button
 * pushed to the far end.
 */
@Composable
private fun TopBar(model: MainViewModel, progress: Progress) {
    val c = Design.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = Dimens.sp4, end = Dimens.sp4, top = Dimens.sp3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BackToHub(model)
        // Weight 1 lets the title column take all spare width, which pushes the settings button
        // against the end padding.
        Column(Modifier.weight(1f).padding(start = Dimens.sp2)) {
            Text("Евчан пише", style = ScriptStyles.title, color = c.ink)
            // The hint is left out at zero stars, so a new user never sees "0" in the header.
            if (progress.totalStars > 0) {
                ParentHint("${progress.totalStars} звездички досега")
            }
        }
        // This button is one `sp1` smaller than the back button, and its icon is shrunk by the
        // same step.
        RoundIconButton("За родители", size = Dimens.sp7 - Dimens.sp1, onClick = { model.openParent() }) {
            Glyphicon(AppIcons.settings, tint = c.mutedForeground, size = Dimens.sp5 - Dimens.sp1)
        }
    }
}

/**
 * Shared by the phone top bar and the tablet rail; both lead back through `model.goHome`.
 */
@Composable
private fun BackToHub(model: MainViewModel) {
    RoundIconButton("Назад", size = Dimens.sp7, onClick = { model.goHome() }) {
        Glyphicon(AppIcons.back, tint = Design.colors.ink)
    }
}

/** The tablet progress card: stars earned in the current group out of the maximum. */
@Composable
private fun ProgressPanel(stars: Int, total: Int, modifier: Modifier = Modifier) {
    val c = Design.colors
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(PisheShapes.xl)
            .background(c.muted)
            .padding(Dimens.sp4),
        horizontalArrangement = Arrangement.spacedBy(Dimens.sp3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            "Избери буквичка!",
            style = MaterialTheme.typography.headlineMedium,
            color = c.ink,
            modifier = Modifier.weight(1f),
        )
        Column(Modifier.width(Sizes.progressBarWidth)) {
            Text("$stars / $total", style = MaterialTheme.typography.headlineMedium, color = c.ink)
            // The grey track always spans the full panel width; the star-coloured bar inside it
            // grows to the earned fraction.
            Box(Modifier.fillMaxWidth().height(Sizes.progressBarHeight).clip(PisheShapes.full).background(c.paper)) {
                // The guard avoids dividing by zero when the group is empty and draws no bar at
                // zero stars. For example, 12 of 30 stars gives a fraction of 0.4, which fills 40%
                // of the track.
                if (total > 0 && stars > 0) {
                    Box(Modifier.fillMaxWidth(stars.toFloat() / total).fillMaxHeight().clip(PisheShapes.full).background(c.star))
                }
            }
        }
    }
}

/**
 * Each group enum entry becomes one chip, and weight 1 gives every chip an equal share of the row
 * width.
 */
@Composable
private fun GroupTabs(model: MainViewModel, modifier: Modifier = Modifier) {
    val c = Design.colors
    Row(
        modifier = modifier
            .padding(top = Dimens.sp3)
            .clip(PisheShapes.xl)
            .background(c.muted)
            .padding(Dimens.sp1),
        horizontalArrangement = Arrangement.spacedBy(Dimens.sp1),
        verticalAlignment = Alignment.Top,
    ) {
        for (g in GlyphGroup.entries) GroupChip(model, g, tablet = false, Modifier.weight(1f))
    }
}

/** Tablet: the group selector as a vertical rail beside the grid. */
@Composable
private fun GroupRail(model: MainViewModel, modifier: Modifier = Modifier) {
    val c = Design.colors
    Column(
        modifier = modifier
            .background(c.card)
            .drawBehind { drawRect(c.border, topLeft = Offset(size.width - Strokes.border.toPx(), 0f), size = Size(Strokes.border.toPx(), size.height)) }
            .padding(vertical = Dimens.sp5),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BackToHub(model)
        // Weight 1 lets this column fill the height between the back button and the settings
        // button, so the chips sit centred in that space.
        Column(
            Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(Dimens.sp3, Alignment.CenterVertically),
        ) {
            // On the rail, chips are fixed squares of `sp7 + sp6` rather than sharing the
            // available width.
            for (g in GlyphGroup.entries) GroupChip(model, g, tablet = true, Modifier.size(Dimens.sp7 + Dimens.sp6))
        }
        RoundIconButton("За родители", onClick = { model.openParent() }) {
            Glyphicon(AppIcons.settings, tint = c.mutedForeground)
        }
    }
}

@Composable
private fun GroupChip(model: MainViewModel, group: GlyphGroup, tablet: Boolean, modifier: Modifier = Modifier) {
    val c = Design.colors
    val selected = model.group == group
    val shape = if (tablet) PisheShapes.xl else PisheShapes.lg
    val sample = when (group) {
        GlyphGroup.LOWER_LETTERS -> "аб"
        GlyphGroup.UPPER_LETTERS -> "АБ"
        GlyphGroup.DIGITS -> "12"
    }
    val label = when (group) {
        GlyphGroup.LOWER_LETTERS -> "Малки букви"
        GlyphGroup.UPPER_LETTERS -> "Главни букви"
        GlyphGroup.DIGITS -> "Цифри"
    }
    val style = if (tablet) ScriptStyles.tabTablet else ScriptStyles.tab

    // The selected chip is raised and drawn on paper; on tablet it also gets a thin primary ring.
    val base = modifier
        .then(if (selected) Modifier.tileDepth(shape) else Modifier)
        .clip(shape)
        .then(if (selected) Modifier.background(c.paper) else Modifier)
        .then(if (selected && tablet) Modifier.border(Strokes.border, c.primary, shape) else Modifier)
        .clickable { model.openGroup(group) }
    Column(
        modifier = base.padding(vertical = Dimens.sp1 + Dimens.sp1 / 2),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(sample, style = style, color = c.ink)
        Text(
            label,
            style = MaterialTheme.typography.labelSmall,
            textAlign = TextAlign.Center,
            color = if (selected) c.foreground else c.mutedForeground,
        )
    }
}
