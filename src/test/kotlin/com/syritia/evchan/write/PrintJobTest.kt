/*
 * Drives the running app through its print paths under Robolectric and checks what reaches the
 * print manager and the intent system. Each test taps through the screens by visible text or
 * content description, then either counts the pages of the PDF that ShadowPrintManager last
 * captured or takes the activity intents Robolectric recorded as started. openPractice is the
 * shared route to the practice screen's print dialog, and the dialog tests save a screenshot
 * before acting.
 */
package com.syritia.evchan.write

import android.content.Intent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.syritia.evchan.write.print.SheetLink
import com.syritia.evchan.write.print.SheetSpec
import com.syritia.evchan.write.stubs.ShadowPrintManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Printable sheets, from the parent screen and from the practice screen's printer button. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PrintJobTest {
    /**
     * Launches MainActivity before each test; model, tap and tapDescribed are reached through this
     * rule.
     */
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Three taps in this order lead from the home screen through a character's practice screen to
     * its print dialog; the second tap matches part of a description.
     */
    private fun openPractice() {
        compose.tapDescribed("Пиши буквички")
        compose.tapDescribed("малко а,", substring = true)
        compose.tapDescribed("Разпечатай")
    }
    private fun printedPages(): Int {
        // ISO-8859-1 maps every byte to one char, so binary streams in the PDF survive the read
        // and the text keys stay searchable. The !! fails the test if nothing was printed.
        val pdf = ShadowPrintManager.lastFile!!.readText(Charsets.ISO_8859_1)
        // Takes the first /Count value in the PDF as the page total; the !! fails the test if
        // there is none.
        return Regex("/Count (\\d+)").find(pdf)!!.groupValues[1].toInt()
    }
    /**
     * Each call consumes one recorded start, so two calls in a row return two successive intents.
     */
    private fun started(): Intent = shadowOf(compose.activity.application).nextStartedActivity

    @Test fun parentPrintsOnePagePerCharacterOfTheGroup() {
        compose.tapDescribed("За родители")
        compose.tap("Печат")
        screenshot(compose, "parent-print-dialog")
        compose.onNodeWithText("Лист за печат").assertExists()
        // The dialog's confirm button carries the same text as the button that opened it, so the
        // match is restricted to a node inside a dialog.
        compose.onNode(hasText("Печат") and hasAnyAncestor(isDialog())).performClick()
        // One page per glyph of the group the model currently shows; a group of 10 glyphs must
        // print 10 pages.
        assertEquals(compose.model.glyphs.group(compose.model.group).size, printedPages())
    }

    @Test fun practicePrinterPrintsOnePage() {
        openPractice()
        screenshot(compose, "practice-print-dialog")
        compose.tap("Отпечатай")
        assertEquals(1, printedPages())
    }

    @Test fun shareAndOpenSendTheSheetLink() {
        openPractice()
        // The level is read from the live practice screen so the expected link matches whatever
        // level the app opened.
        val level = (compose.model.screen as Screen.Practice).level.number
        val url = SheetLink.url(SheetSpec.forExercise("а", level))
        compose.tap("Изпрати печат")
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real send intent in EXTRA_INTENT; the two-argument
        // getParcelableExtra is the typed form.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT))
        // The print dialog is opened again before tapping the open button, which is then expected
        // to send the same link as data of a view intent.
        compose.tapDescribed("Разпечатай")
        compose.tap("Отвори")
        val view = started()
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(url, view.dataString)
    }
}
