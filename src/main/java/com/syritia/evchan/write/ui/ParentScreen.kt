/*
 * Renders the grown-ups' settings screen and a print dialog, reading every shown value from
 * Progress and MainViewModel and sending each change back through a MainViewModel setter. The
 * small controls at the bottom (Segmented, OutlineButton, Toggle, DesignSwitch) hold no state of
 * their own: they draw the value they are given and report taps through a callback, so a control
 * only changes once the model updates Progress and the screen recomposes. The only local state is
 * the two remembered flags for the reset confirmation and the print dialog. Layout.parentAsDialog
 * decides whether the content sits in a centred card or fills the screen from the top.
 */
package com.syritia.evchan.write.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import com.syritia.evchan.write.MainViewModel
import com.syritia.evchan.write.data.Progress
import com.syritia.evchan.write.data.ThemeMode
import com.syritia.evchan.write.print.SheetLink
import com.syritia.evchan.write.print.SheetPdf
import com.syritia.evchan.write.print.SheetShare
import com.syritia.evchan.write.print.SheetSpec
import com.syritia.evchan.write.tracing.GradingProfile
import com.syritia.evchan.write.ui.design.AppIcons
import com.syritia.evchan.write.ui.design.Design
import com.syritia.evchan.write.ui.theme.Dimens
import com.syritia.evchan.write.ui.theme.PisheShapes
import com.syritia.evchan.write.ui.theme.Sizes
import com.syritia.evchan.write.ui.theme.Strokes
import com.syritia.evchan.write.ui.theme.sheetShadow
import com.syritia.evchan.write.ui.theme.tileDepth
import com.syritia.evchan.write.update.UpdateRow
import com.syritia.evchan.write.update.UpdateViewModel

/** Settings for grown-ups: grading strictness, theme, slant, sound, voice status,
 *  a confirmed progress reset, printable sheets and app updates. */
@Composable
fun ParentScreen(model: MainViewModel, updates: UpdateViewModel, progress: Progress, layout: Layout, modifier: Modifier = Modifier) {
    val c = Design.colors
    // Drives the two-step reset. It is remembered only while this screen stays in composition, so
    // leaving and returning shows the plain summary again.
    var confirmReset by remember { mutableStateOf(false) }
    // Whether the print dialog is shown.
    var printOpen by remember { mutableStateOf(false) }
    // In dialog mode the card is centred; otherwise the column starts at the top and spans the
    // full width.
    Box(modifier.fillMaxSize().background(c.background), contentAlignment = if (layout.parentAsDialog) Alignment.Center else Alignment.TopCenter) {
        val contentMod = if (layout.parentAsDialog) {
            // The shadow is applied before the clip so the clip does not cut it off, and the clip
            // comes before the background so the card colour takes the rounded shape. The width
            // cap is dialogMax plus twice sp7.
            Modifier.padding(Dimens.sp5).widthIn(max = Sizes.dialogMax + Dimens.sp7 * 2).sheetShadow(PisheShapes.xxl).clip(PisheShapes.xxl).background(c.card)
        } else Modifier
        // contentMod comes first, so scrolling happens inside the clipped card. Padding comes
        // after verticalScroll, so the inner margin scrolls with the content rather than staying
        // fixed.
        Column(contentMod.fillMaxWidth().verticalScroll(rememberScrollState()).padding(Dimens.sp5), verticalArrangement = Arrangement.spacedBy(Dimens.sp5)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("За родители", style = MaterialTheme.typography.headlineSmall, color = c.foreground, modifier = Modifier.weight(1f))
                // The round button's size is sp7 minus sp2, and the glyph inside is sp5 minus sp1.
                RoundIconButton("Затвори", Dimens.sp7 - Dimens.sp2, onClick = model::closeParent) { Glyphicon(AppIcons.close, c.foreground, size = Dimens.sp5 - Dimens.sp1) }
            }
            Section("Строгост на оценяването") {
                val profiles = GradingProfile.all
                // If no profile key equals progress.profileKey, indexOfFirst gives -1 and no cell
                // is highlighted, because no index equals -1.
                Segmented(profiles.map { it.label }, profiles.indexOfFirst { it.key == progress.profileKey }) {
                    // The tapped index maps back into the same GradingProfile.all list that
                    // produced the labels, so the position and the key stay in step.
                    model.setProfile(GradingProfile.all[it].key)
                }
                ParentHint("Колко близо до образеца трябва да е буквата, за да получи звезди. „Лесно“ е за начало; прагове се менят само тук.")
            }
            Section("Изглед") {
                // Same index round trip over ThemeMode.entries. A theme missing from entries would
                // give -1 and leave every cell unselected.
                Segmented(ThemeMode.entries.map { it.label }, ThemeMode.entries.indexOf(progress.theme)) { model.setTheme(ThemeMode.entries[it]) }
                ParentHint("Светлата тема е хартия, тъмната е за вечер.")
            }
            Toggle(
                "Наклонени букви",
                "Буквите се рендират наклонени надясно, както в тетрадката. Данните остават прави — наклонът не мени оценката.",
                progress.slantOn
            ) { model.setSlant(it) }
            Toggle(
                "Звук и глас",
                "Изключен звук значи, че детето няма да чува указанията. То още не чете — това е по-скоро за тих час, отколкото за постоянно.",
                progress.soundOn
            ) { model.setSound(it) }
            Section("Глас") {
                // A missing Bulgarian voice is checked first, so the TTS count is not shown in
                // that case.
                if (model.bulgarianVoiceMissing) {
                    Text(
                        "На това устройство няма български глас за четене на глас. Инсталирай го от настройките на Android (Синтез на реч) или изчакай записите на Евчан.",
                        style = MaterialTheme.typography.bodyMedium, color = c.destructive
                    )
                } else if (model.linesOnTts > 0) {
                    ParentHint(
                        "${model.linesOnTts} реплики още се изговарят от системния глас на телефона. " +
                            "Останалите са записани с гласа на Евчан."
                    )
                } else {
                    ParentHint("Всички реплики са записани с гласа на Евчан.")
                }
            }
            // The reset row and the print row share the same bordered, rounded frame, with the
            // clip before the border.
            Row(Modifier.fillMaxWidth().clip(PisheShapes.md).border(Strokes.border, c.border, PisheShapes.md).padding(Dimens.sp3), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Dimens.sp3)) {
                Column(Modifier.weight(1f)) {
                    Text("Нулирай напредъка", style = MaterialTheme.typography.labelLarge, color = c.foreground)
                    ParentHint(
                        if (confirmReset) "Сигурен ли си? Звездите се изтриват, настройките остават."
                        else "Общо ${progress.totalStars} звездички от ${progress.attempts} опита."
                    )
                }
                // In confirm mode the row shows both Cancel and Confirm. Only the Confirm button
                // calls resetProgress, and both buttons clear the flag so the row returns to the
                // star summary.
                if (confirmReset) {
                    OutlineButton(
                        "Откажи",
                        onClick = { confirmReset = false },
                        color = c.mutedForeground
                    )
                    OutlineButton(
                        "Да, нулирай",
                        onClick = { model.resetProgress(); confirmReset = false },
                        color = c.destructive
                    )
                } else {
                    OutlineButton(
                        "Нулирай",
                        onClick = { confirmReset = true },
                        color = c.destructive
                    )
                }
            }
            Row(Modifier.fillMaxWidth().clip(PisheShapes.md).border(Strokes.border, c.border, PisheShapes.md).padding(Dimens.sp3), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Dimens.sp3)) {
                Column(Modifier.weight(1f)) {
                    Text("Листове за печат", style = MaterialTheme.typography.labelLarge, color = c.foreground)
                    ParentHint("Букви и цифри за упражнение на хартия.")
                }
                OutlineButton(
                    "Печат",
                    onClick = { printOpen = true },
                    color = c.mutedForeground
                )
            }
            // Update status and actions are delegated entirely to UpdateRow and its own view
            // model.
            UpdateRow(updates)
        }
    }
    // The dialog is declared outside the Box. An AlertDialog opens in its own window, so its place
    // in this tree does not affect layout.
    if (printOpen) PrintDialog(model, onClose = { printOpen = false })
}

/** Offers printing the current group's sheet from the phone, or sharing/opening its link. */
@Composable
private fun PrintDialog(model: MainViewModel, onClose: () -> Unit) {
    val context = LocalContext.current
    // The sheet spec is built from the characters of the glyphs in model.group. It is rebuilt on
    // every recomposition of the dialog, because it is not remembered.
    val spec = SheetSpec.create(model.glyphs.group(model.group).map { it.char })
    // The link comes from the same spec, so printing, sharing and opening all refer to the same
    // set of characters.
    val url = SheetLink.url(spec)
    // Every action closes the dialog before doing its work, and a dismiss also calls onClose, so
    // printOpen is cleared on every exit path.
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = {
            TextButton(onClick = {
                onClose()
                SheetPdf.print(context, spec, model.glyphs)
            }) { Text("Печат") }
        },
        dismissButton = {
            TextButton(onClick = onClose) { Text("Откажи") }
        },
        title = { Text("Лист за печат") },
        text = {
            Column {
                Text("Отпечатай листовете от телефона или изпрати връзката към тях за печат от компютър.")
                TextButton(onClick = { onClose(); SheetShare.share(context, url) }) { Text("Изпрати връзката") }
                TextButton(onClick = { onClose(); SheetShare.open(context, url) }) { Text("Отвори връзката в браузъра") }
            }
        }
    )
}

// ---- primitives ----

@Composable
private fun Section(title: String, content: @Composable () -> Unit) {
    // Title and content are spaced by sp2, tighter than the sp5 gap between sections on the
    // screen.
    Column(verticalArrangement = Arrangement.spacedBy(Dimens.sp2)) {
        Text(title, style = MaterialTheme.typography.labelLarge, color = Design.colors.foreground)
        content()
    }
}

/** Segmented control: the selected cell gets the paper surface, the rest stay
 *  transparent on the muted track. */
@Composable
private fun Segmented(options: List<String>, selectedIndex: Int, onSelect: (Int) -> Unit) {
    val c = Design.colors
    Row(
        Modifier.fillMaxWidth().clip(PisheShapes.md).background(c.muted).padding(Dimens.sp1),
        horizontalArrangement = Arrangement.spacedBy(Dimens.sp1)
    ) {
        // Selection is by position only. onSelect receives the cell index, and the caller maps it
        // back to its own list.
        options.forEachIndexed { i, label ->
            val selected = i == selectedIndex
            // tileDepth is added only for the selected cell and sits before the clip, so the clip
            // does not cut it. clickable comes after the clip, so the touch ripple keeps the
            // rounded shape. The RadioButton role lets accessibility services read the cells as
            // exclusive choices.
            Box(
                Modifier
                    .weight(1f)
                    .height(Dimens.touchParent - Dimens.sp2)
                    .then(if (selected) Modifier.tileDepth(PisheShapes.sm) else Modifier)
                    .clip(PisheShapes.sm)
                    .background(if (selected) c.paper else Color.Transparent)
                    .clickable { onSelect(i) }
                    .semantics { role = Role.RadioButton },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    label,
                    style = MaterialTheme.typography.labelLarge,
                    color = if (selected) c.ink else c.mutedForeground,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/** Outlined text action whose border and label share the given colour. */
@Composable
private fun OutlineButton(label: String, color: Color, onClick: () -> Unit) {
    // The clip comes before clickable so the ripple stays rounded. Padding comes after clickable,
    // so the whole box, margin included, responds to taps.
    Box(
        Modifier.height(Dimens.touchParent - Dimens.sp2)
            .clip(PisheShapes.md)
            .border(Strokes.border, color, PisheShapes.md)
            .clickable(onClick = onClick)
            .padding(horizontal = Dimens.sp3),
        contentAlignment = Alignment.Center
    ) {
        Text(label, style = MaterialTheme.typography.labelLarge, color = color)
    }
}

/**
 * A row with a label, a hint and a DesignSwitch. The checked value comes entirely from the caller,
 * which must store the value passed to onChange for the switch to move.
 */
@Composable
private fun Toggle(label: String, hint: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Dimens.sp3)) {
        Column(Modifier.weight(1f)) {
            Text(label, style = MaterialTheme.typography.labelLarge, color = Design.colors.foreground)
            ParentHint(hint)
        }
        DesignSwitch(checked, onChange)
    }
}

/** The design's switch, drawn from design tokens. */
@Composable
private fun DesignSwitch(checked: Boolean, onChange: (Boolean) -> Unit) {
    val c = Design.colors
    // A tap reports the opposite of the current value and never flips anything itself. The track
    // is sp7 wide and sp5+sp1 tall; with sp1 of inner padding, an sp5−sp1 thumb plus 2·sp1 of
    // padding exactly fills that height.
    Box(
        Modifier.size(width = Dimens.sp7, height = Dimens.sp5 + Dimens.sp1)
            .clip(PisheShapes.full)
            .background(if (checked) c.primary else c.locked)
            .clickable { onChange(!checked) }
            .semantics { role = Role.Switch }
            .padding(Dimens.sp1),
        // The thumb rests at the end when on, at the start when off.
        contentAlignment = if (checked) Alignment.CenterEnd else Alignment.CenterStart
    ) {
        // The thumb is sized sp5 minus sp1 to fit inside the padded track, and it is drawn in the
        // paper colour in both states.
        Box(
            Modifier.size(Dimens.sp5 - Dimens.sp1)
                .clip(PisheShapes.full)
                .background(c.paper)
        )
    }
}
