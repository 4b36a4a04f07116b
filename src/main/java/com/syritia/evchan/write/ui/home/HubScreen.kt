/*
 * Draws the hub home screen: a Box paints a radial gradient behind everything, then stacks a
 * header, a lazy grid of tiles built from HubEntries, and the floating Evchan button on top.
 * Tapping a tile both opens its game and plays its voice line through the model. ParentDoor and
 * HubTile share one press pattern. Each remembers an interaction source, passes it to
 * clickableClay and collects its pressed state into the clay modifier, so the pressed look
 * replaces a ripple.
 */
package com.syritia.evchan.write.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import com.syritia.evchan.write.MainViewModel
import com.syritia.evchan.write.ui.Layout
import com.syritia.evchan.write.ui.design.AppIcons
import com.syritia.evchan.write.ui.design.Design
import com.syritia.evchan.write.ui.design.Radius
import com.syritia.evchan.write.ui.design.Space
import com.syritia.evchan.write.ui.design.brandStyle
import com.syritia.evchan.write.ui.design.clay
import com.syritia.evchan.write.ui.design.TouchMin
import com.syritia.evchan.write.ui.evchan.EvchanFab
import com.syritia.evchan.write.voice.Mood

/**
 * The hub home: a wordmark header with the parent door, a grid of niche tiles
 * over a radial room gradient, and Evchan as a floating button.
 */
@Composable
fun HubScreen(model: MainViewModel, layout: Layout, modifier: Modifier = Modifier) {
    val colors = Design.colors
    Box(
        modifier
            .fillMaxSize()
            .drawBehind {
                // The gradient is centred at the top middle and its radius is the larger of 1.2 ×
                // width and 0.8 × height. For a 400 × 800 area that gives max(480, 640) = 640, so
                // the glow reaches well down tall screens. The size is read inside drawBehind, so
                // a resize redraws it without recomposition.
                drawRect(Brush.radialGradient(
                    listOf(colors.roomHub, colors.roomHubDeep),
                    center = Offset(size.width / 2f, 0f),
                    radius = maxOf(size.width * 1.2f, size.height * 0.8f)))
            },
    ) {
        Column(Modifier.fillMaxSize()) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Space.s4, vertical = Space.s3),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) lets the wordmark take all width the door leaves, which pushes the
                // door to the row's end.
                Text("Евчан пише", Modifier.weight(1f), colors.foreground, style = brandStyle)
                ParentDoor(onClick = model::openParent)
            }

            // The column count comes from layout.hubColumns. Tiles fill their cell width, so fewer
            // columns give larger tiles.
            LazyVerticalGrid(
                columns = GridCells.Fixed(layout.hubColumns),
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(Space.s4),
                verticalArrangement = Arrangement.spacedBy(Space.s8),
                horizontalArrangement = Arrangement.spacedBy(Space.s6),
            ) {
                // Keying by id keeps each tile's remembered interaction source attached to its
                // entry if HubEntries changes order; ids must be unique or the grid throws.
                items(HubEntries, key = { it.id }) { entry ->
                    HubTile(entry) { model.openGame(entry.screen); model.voice.play(entry.line) }
                }
            }
        }

        // As the last child of the Box, the button is drawn above the grid. Its mood is fixed to
        // NEUTRAL here, while speaking follows the voice player.
        EvchanFab(
            mood = Mood.NEUTRAL,
            speaking = model.voice.isSpeaking,
            onTouch = model::touchEvchan,
        )
    }
}

/**
 * The parental zone door: a small muted clay button carrying a settings icon,
 * in the header beside the wordmark.
 */
@Composable
private fun ParentDoor(onClick: () -> Unit) {
    val colors = Design.colors
    // remember keeps one source across recompositions. The same instance must reach both clickable
    // and collectIsPressedAsState, or pressed would never turn true.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // The door is sized at 0.62 of TouchMin. Its content description sits on the clickable Box, so
    // the label applies to the tap target itself.
    Box(
        clickableClay(
            Modifier
                .size(TouchMin * 0.62f)
                .clay(colors.muted, colors.border, Radius.full, pressed),
            interaction,
            onClick,
        ).semantics(mergeDescendants = false) { contentDescription = "За родители" },
        contentAlignment = Alignment.Center,
    ) {
        // The description is null because the surrounding Box already names the button, and a
        // second label would only repeat it.
        Icon(
            AppIcons.settings,
            null,
            Modifier.size(Space.s6),
            tint = colors.mutedForeground,
        )
    }
}

/** One niche tile: a square clay tile in the niche tint holding its icon, with
 *  the niche name below. Its content description is the niche name. */
@Composable
private fun HubTile(entry: HubEntry, onClick: () -> Unit) {
    val colors = Design.colors
    // The entry picks its tint from the current palette. The tint supplies both the tile face
    // colour and its lip colour for clay.
    val tint = entry.tint(colors)
    // Each tile remembers its own source, so pressing one tile does not sink the others.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // fillMaxWidth followed by aspectRatio(1f) makes the tile a square as wide as its grid
        // cell.
        Box(
            clickableClay(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clay(tint.clay, tint.lip, Radius.xxl, pressed),
                interaction,
                onClick,
            ).semantics(mergeDescendants = false) { contentDescription = entry.name },
            contentAlignment = Alignment.Center,
        ) {
            // The icon takes 52% of the tile in each direction, leaving a margin that scales with
            // the tile.
            Icon(
                entry.icon(),
                null,
                Modifier.fillMaxSize(0.52f),
                tint = colors.ink,
            )
        }
        // The name sits outside the clickable Box, so tapping the text does not open the game.
        Text(
            entry.name,
            Modifier.padding(top = Space.s2),
            colors.foreground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}

/** Clickable without a ripple; the clay press state gives the feedback. */
@Composable
private fun clickableClay(
    modifier: Modifier,
    interaction: MutableInteractionSource,
    onClick: () -> Unit,
): Modifier = modifier.clickable(interactionSource = interaction, indication = null, onClick = onClick)
