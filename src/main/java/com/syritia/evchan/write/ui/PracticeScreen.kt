/*
 * Shows one glyph's tracing exercise at its current level and feeds the results of a
 * PracticeSession back into MainViewModel. PracticeScreen creates the session from the glyph id,
 * level and profile key, and two effects watch its grade and finish flag to record stars and,
 * after a finished run, move to the next level. Header, Canvas and Controls are laid out either as
 * a control column beside the canvas or stacked top to bottom, with the evchan button drawn over
 * both. Canvas picks the composable for the level, and Controls turns Progress into level stars
 * and action buttons that call the session or the model. PrintButton opens a dialog that prints,
 * shares or opens a sheet for the same glyph and level.
 */
package com.syritia.evchan.write.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.syritia.evchan.write.MainViewModel
import com.syritia.evchan.write.data.Progress
import com.syritia.evchan.write.data.isPassed
import com.syritia.evchan.write.data.openLevels
import com.syritia.evchan.write.print.SheetLink
import com.syritia.evchan.write.print.SheetPdf
import com.syritia.evchan.write.print.SheetShare
import com.syritia.evchan.write.print.SheetSpec
import com.syritia.evchan.write.tracing.Level
import com.syritia.evchan.write.tracing.TraceTarget
import com.syritia.evchan.write.ui.design.AppIcons
import com.syritia.evchan.write.ui.design.Design
import com.syritia.evchan.write.ui.design.Radius
import com.syritia.evchan.write.ui.design.Space
import com.syritia.evchan.write.ui.evchan.EvchanFab
import com.syritia.evchan.write.ui.practice.LevelOne
import com.syritia.evchan.write.ui.practice.LevelThree
import com.syritia.evchan.write.ui.practice.LevelTwo
import com.syritia.evchan.write.ui.practice.PracticeSession
import com.syritia.evchan.write.ui.practice.rememberDemoPlayer
import com.syritia.evchan.write.ui.practice.showsPeek
import com.syritia.evchan.write.ui.practice.showsShowMe
import com.syritia.evchan.write.ui.theme.Dimens
import com.syritia.evchan.write.ui.theme.PisheShapes
import com.syritia.evchan.write.ui.theme.Sizes

import kotlinx.coroutines.delay

/**
 * Drawing size of one level star. Compose's border modifier does not add size, so a star box is 40
 * + 2 × 3 = 46dp, and the 2dp ring leaves a 1dp clear gap before the star.
 */
private val STAR_SIZE = 40.dp
private val RING = 2.dp
private val RING_GAP = 3.dp

/**
 * Practice for one glyph at one level: header, canvas and controls, side by side
 * when [Layout.sideBySide], stacked otherwise, with the evchan button on top.
 * Grading lives inside [PracticeSession]; this screen records the stars and
 * advances to the next level after a finished run.
 */
@Composable
fun PracticeScreen(
    model: MainViewModel,
    target: TraceTarget,
    progress: Progress,
    layout: Layout,
    modifier: Modifier = Modifier,
) {
    val c = Design.colors
    // A change to any key builds a fresh session and drops the current strokes and grade.
    // model.voice is read only when the session is built, so a later change reaches only the next
    // session.
    val session = remember(target.glyph.id, target.level, target.profile.key) {
        PracticeSession(target, model.voice)
    }
    // Record the stars each new grade earns.
    LaunchedEffect(session.grade) {
        // The effect restarts only when grade changes by equality, and a null grade records
        // nothing. A grade equal to the previous one is therefore not recorded again.
        session.grade?.let { model.recordStars(target.glyph.id, target.level, it.stars) }
    }
    // The effect reruns on every flip of justFinished, including the flip back to false that
    // consumeFinished causes, which is why the early return is needed. If the screen leaves
    // composition or the flag changes during the delay, the coroutine is cancelled and neither
    // consumeFinished nor setLevel runs.
    LaunchedEffect(session.justFinished) {
        if (!session.justFinished) return@LaunchedEffect
        // Record the perfect result, let the celebration play, then auto-advance.
        model.recordStars(target.glyph.id, target.level, 3)
        delay(2400)
        // Clearing the flag changes the effect key, so this coroutine is cancelled here, before
        // the next level is computed and setLevel runs.
        session.consumeFinished()
        // The when is an exhaustive expression over Level, so adding a level fails to compile
        // until it is mapped here. For example, finishing CONTOUR selects DOTTED, and finishing
        // ALONE leaves the level unchanged.
        val next: Level? = when (target.level) {
            Level.CONTOUR -> Level.DOTTED
            Level.DOTTED -> Level.ALONE
            Level.ALONE -> null // no auto-advance past the last level
        }
        next?.let { model.setLevel(it) }
    }

    // EvchanFab is the last child, so it draws over the canvas and controls in both arrangements.
    // Its placement comes from EvchanFab itself, not from this Box's TopStart alignment.
    Box(modifier = modifier.fillMaxSize().background(c.background), contentAlignment = Alignment.TopStart) {
        if (layout.sideBySide) {
            Row(
                modifier = Modifier.fillMaxSize().padding(Dimens.sp4),
                horizontalArrangement = Arrangement.spacedBy(Dimens.sp4),
                verticalAlignment = Alignment.Top,
            ) {
                // Header above the controls, in a column beside the canvas.
                Column(
                    modifier = Modifier.width(Sizes.controlsColumn).fillMaxHeight(),
                    verticalArrangement = Arrangement.spacedBy(Dimens.sp4),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Header(model, target)
                    Controls(model, session, target, progress, vertical = true)
                }
                // The weight gives the canvas all the width left after the fixed controls column.
                Canvas(session, target, layout, model.slantDegrees, modifier = Modifier.weight(1f))
            }
        } else {
            Column(
                modifier = Modifier.fillMaxSize().padding(Dimens.sp4),
                verticalArrangement = Arrangement.spacedBy(Dimens.sp3),
                horizontalAlignment = Alignment.Start,
            ) {
                Header(model, target)
                // In the stacked layout the weight gives the canvas the height left between the
                // header and the controls.
                Canvas(session, target, layout, model.slantDegrees, modifier = Modifier.weight(1f))
                Controls(model, session, target, progress, vertical = false)
            }
        }
        // The evchan shows the session's mood and speaking state; a tap pokes the session.
        EvchanFab(mood = session.mood, speaking = session.isSpeaking, onTouch = { session.touch() })
    }
}

/**
 * The drawing board for the current level: fills the available width, its height
 * capped at [Layout.canvasMaxHeight], centered in its box.
 */
@Composable
private fun Canvas(
    session: PracticeSession,
    target: TraceTarget,
    layout: Layout,
    slantDegrees: Float,
    modifier: Modifier = Modifier,
) {
    val c = Design.colors
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // Order matters. The shadow comes before the clip so it is drawn outside the rounded
        // shape, and the clip comes before the background so the paper fills only the rounded
        // shape. The height cap lets the centering Box place a shorter board in the middle.
        val shapeModifier = Modifier
            .heightIn(max = layout.canvasMaxHeight)
            .shadow(elevation = Space.s2, shape = RoundedCornerShape(Radius.xl), ambientColor = c.shadowSoft, spotColor = c.shadowSoft)
            .clip(RoundedCornerShape(Radius.xl))
            .background(c.paper)
        // Every level gets the same framed modifier and slant, so only the drawing inside the
        // board differs.
        when (target.level) {
            Level.CONTOUR -> LevelOne(session, modifier = shapeModifier, slantDegrees = slantDegrees)
            Level.DOTTED -> LevelTwo(session, modifier = shapeModifier, slantDegrees = slantDegrees)
            Level.ALONE -> LevelThree(session, modifier = shapeModifier, slantDegrees = slantDegrees)
        }
    }
}

/**
 * Back button, glyph preview and print button in one row. The preview is one step (sp1) shorter
 * than the sp7 round buttons.
 */
@Composable
private fun Header(model: MainViewModel, target: TraceTarget) {
    val c = Design.colors
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Dimens.sp2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RoundIconButton(label = "Назад", size = Dimens.sp7, onClick = { model.openWrite() }) {
            Glyphicon(icon = AppIcons.back, tint = c.foreground, size = Dimens.sp5)
        }
        GlyphPreview(
            target.glyph, target.metrics, modifier = Modifier.height(Dimens.sp7 - Dimens.sp1),
            color = c.ink, slantDegrees = model.slantDegrees,
        )
        Box(Modifier.weight(1f)) // fills the gap so the print button sits at the end
        PrintButton(model, target)
    }
}

// Print sheet for the current glyph and level: print the PDF directly, share its
// link, or open it.
@Composable
private fun PrintButton(model: MainViewModel, target: TraceTarget) {
    val c = Design.colors
    val context = LocalContext.current
    // Dialog visibility is local to this button. Every dialog action closes the dialog before it
    // runs, so the dialog is gone when the share, open or print handoff starts.
    var shown by remember { mutableStateOf(false) }
    RoundIconButton(label = "Разпечатай", size = Dimens.sp7, onClick = { shown = true }) {
        Glyphicon(icon = AppIcons.printer, tint = c.foreground, size = Dimens.sp5)
    }
    if (shown) {
        // Both values are rebuilt on each recomposition while the dialog is shown, from the glyph
        // character and the level number. Share and open use only the link, while printing uses
        // the spec with model.glyphs.
        val spec = SheetSpec.forExercise(target.glyph.char, target.level.number)
        val url = SheetLink.url(spec)
        AlertDialog(
            onDismissRequest = { shown = false },
            title = { Text("Лист за печат: ${target.glyph.char}") },
            text = {
                Column {
                    Text("Отпечатай листа от телефона или изпрати връзката към него за печат от компютър.")
                    TextButton(onClick = { shown = false; SheetShare.share(context, url) }) { Text("Изпрати печат") }
                    TextButton(onClick = { shown = false; SheetShare.open(context, url) }) { Text("Отвори") }
                }
            },
            confirmButton = { TextButton(onClick = { shown = false; SheetPdf.print(context, spec, model.glyphs) }) { Text("Отпечатай") } },
            dismissButton = { TextButton(onClick = { shown = false }) { Text("Връщане") } },
        )
    }
}

/** Level stars and action buttons: a left-aligned column beside the canvas when
 *  [vertical], otherwise centered below it. */
@Composable
private fun Controls(
    model: MainViewModel,
    session: PracticeSession,
    target: TraceTarget,
    progress: Progress,
    vertical: Boolean,
) {
    // The demo player returns a plain callback, which is passed straight to the demo button.
    val demo = rememberDemoPlayer(session)
    // A star is tappable only when its level is in this set. Lit comes separately from isPassed,
    // so a star can be open but unlit.
    val unlocked = progress.openLevels(target.glyph.id)
    // Held as composable lambdas so the same stars and buttons can be placed in either arrangement
    // below.
    val levels: @Composable () -> Unit = {
        Level.entries.forEach { lvl ->
            LevelStar(lvl, progress.isPassed(target.glyph.id, lvl), lvl == target.level, lvl in unlocked, onClick = { model.setLevel(lvl) })
        }
    }
    // Erase and the forward button are always present. The forward button calls model.next(),
    // separately from the auto-advance after a finished run.
    val actions: @Composable () -> Unit = {
        ActionButton("Изтрий", AppIcons.eraser) { session.clear() }
        // Demo and peek appear only on levels that support them.
        if (target.level.showsShowMe()) {
            ActionButton("Покажи ми", AppIcons.hand, onClick = demo)
        }
        if (target.level.showsPeek()) {
            ActionButton("Надникни", AppIcons.eye) { session.peek() }
        }
        ActionButton("Напред", AppIcons.forward, style = ActionStyle.GO) { model.next() }
    }
    if (vertical) {
        Column(verticalArrangement = Arrangement.spacedBy(Dimens.sp4), horizontalAlignment = Alignment.Start) {
            Row(horizontalArrangement = Arrangement.spacedBy(Dimens.sp2), verticalAlignment = Alignment.Top) { levels() }
            Row(horizontalArrangement = Arrangement.spacedBy(Dimens.sp3), verticalAlignment = Alignment.Top) { actions() }
        }
    } else {
        // Centering is computed inside the width minus the end padding, so both rows sit left of
        // true center by half of sp7 + sp6.
        Column(
            modifier = Modifier.fillMaxWidth().padding(end = Dimens.sp7 + Dimens.sp6), // room at the end edge
            verticalArrangement = Arrangement.spacedBy(Dimens.sp3),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(Dimens.sp2), verticalAlignment = Alignment.Top) {
                levels()
            }
            Row(horizontalArrangement = Arrangement.spacedBy(Dimens.sp3), verticalAlignment = Alignment.Top) { actions() }
        }
    }
}

/**
 * One level star on the practice rail. [enabled] = the level is open; a locked
 * star renders dimmed and does not navigate. [lit] = this level itself is passed.
 * [selected] gets a ring in the star tone when lit, the muted foreground otherwise.
 */
@Composable
private fun LevelStar(level: Level, lit: Boolean, selected: Boolean, enabled: Boolean, onClick: () -> Unit) {
    val c = Design.colors
    val shape = PisheShapes.md
    val tone = if (lit) c.star else c.muted
    // Only the selected star gets a visible ring. A selected star that has not been passed gets a
    // muted ring, and unselected stars draw a transparent ring, so every star uses the same
    // modifier chain.
    val ring = when {
        !selected -> Color.Transparent
        lit -> c.star
        else -> c.mutedForeground
    }
    // Alpha dims the ring and the star together. The clip comes before clickable so the press
    // ripple stays inside the shape, and a disabled star ignores taps but still shows its
    // description to accessibility services.
    val tapModifier = Modifier
        .alpha(if (enabled) 1f else 0.3f) // locked = dimmed
        .clip(shape)
        .clickable(enabled = enabled, onClick = onClick)
        .border(RING, ring, shape)
        .padding(RING_GAP)
        .semantics { contentDescription = "Ниво ${level.number}" + if (lit) ", минато" else "" }
    Box(modifier = tapModifier, contentAlignment = Alignment.Center) {
        Canvas(modifier = Modifier.size(STAR_SIZE)) {
            val cx = size.width / 2f
            val cy = size.height / 2f
            // The radius is half the smaller side, 20dp for a 40dp canvas, so the star fits even
            // if the canvas is not square.
            val outer = size.minDimension / 2f
            val path = starPath(cx, cy, outer)
            drawPath(path, tone)
            // Passed stars get an outline in the darker lip tone.
            if (lit) drawPath(path, c.starLip, style = Stroke(width = outer * 2f * 0.07f))
        }
    }
}
