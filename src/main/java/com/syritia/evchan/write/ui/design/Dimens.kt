package com.syritia.evchan.write.ui.design

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Minimum touch target size.
val TouchMin: Dp = 96.dp
