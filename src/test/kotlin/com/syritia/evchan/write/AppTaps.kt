package com.syritia.evchan.write

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider

/** The app's view model, as the running activity holds it. */
val AndroidComposeTestRule<*, MainActivity>.model: MainViewModel
    get() = ViewModelProvider(activity)[MainViewModel::class.java]

/** Taps the node showing [text]. */
fun AndroidComposeTestRule<*, *>.tap(text: String) = onNodeWithText(text).performClick()

/** Taps the node described as [description] (a button's or tile's content description). */
fun AndroidComposeTestRule<*, *>.tapDescribed(description: String, substring: Boolean = false) =
    onNodeWithContentDescription(description, substring).performClick()
