/*
 * Draws two kinds of card and provides two helpers: one card shows a titled row with an icon, the
 * title and a chip, and the other overlays the current entry of the active group, styled by the
 * config's overlay style. The helpers map a font name to a FontFamilyValue and a color string to a
 * packed color, and renderInfoCard uses both. Each renderer opens a restart group and merges the
 * caller's change bits with its own argument comparisons into dirty. It then runs or skips its
 * body. On exit it registers a lambda that calls it again with the same arguments. Every layout
 * node is started, created or reused, given its measure policy, key, id and modifier in that
 * order, and closed with end(true).
 */
package unnamed

import android.graphics.Color

import java.util.Locale

/**
 * Shows a card aligned to the bottom center of the column with 16 of padding and the theme's card
 * background, holding renderLabelContent; when title is null, no card is drawn.
 */
fun renderTitledSection(
    scope: ColumnScope,
    title: String?,
    onClick: () -> Any?,
    composer: Composer,
    changed: Int,
) {
    var dirty: Int
    val composerImpl = composer as ComposerImpl
    composerImpl.startRestartGroup(1498887170)
    // When bits 0x6 of changed are zero the caller gave no change state for scope, so it is compared
    // here: 4 if changed, 2 if equal. The 0x30 (32/16) and 0x180 (256/128) checks do the same for
    // title and onClick.
    if ((changed and 0x6) == 0) {
        dirty = if (composerImpl.changed(scope)) 4 else 2
        dirty = dirty or changed
    } else dirty = changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or if (composerImpl.changed(title)) 32 else 16
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or if (composerImpl.changedInstance(onClick)) 256 else 128
    }
    // Bits 0x93 equal 146 when all three arguments were reported unchanged and bit 0 is clear; for
    // example, dirty 2|16|128 = 146 skips the body unless shouldExecute forces it.
    if (composerImpl.shouldExecute(dirty and 0x1, (dirty and 0x93) != 146)) {
        if (title == null) {
            // The null and non-null branches use different group keys, so a title that appears or
            // disappears replaces the group instead of reusing slots from the other branch; both
            // branches close at the shared end(false).
            composerImpl.startReplaceableGroup(-1427152720)
        } else {
            composerImpl.startReplaceableGroup(-1427152719)
            CardKt.Card(
                PaddingModifiers.padding(
                    scope.align(Modifier, Alignments.BottomCenter),
                    16f
                ), null,
                CardDefaults.cardColors(
                    (composerImpl.consume(ThemeLocals.local) as ThemeValues).colors.cardBackground, 0L, composerImpl, 14
                ),
                null, null,
                ComposableLambdas.rememberComposableLambda(
                    355922642,
                    { cardScope: ColumnScope, composer: Composer, changed: Int ->
                        renderLabelContent(title, onClick, cardScope, composer, changed)
                    },
                    composerImpl
                ),
                composerImpl, 196608, 26
            )
        }
        composerImpl.end(false)
    } else composerImpl.skipToGroupEnd()
    // On restart the same arguments are passed again with bit 0 set in changed.
    val restartScope = composerImpl.endRestartGroup()
    // The restart scope is null when nothing read during this call can trigger recomposition, and
    // then no restart lambda is stored.
    if (restartScope != null) {
        restartScope.updateScope = { composer: Composer, _: Int ->
            renderTitledSection(scope, title, onClick, composer, ChangedFlags.update(changed or 1))
        }
    }
}

/**
 * Lays out one row inside the card: an info icon, a 12-wide spacer, the title taking the remaining
 * width, and a chip that calls onClick.
 */
private fun renderLabelContent(
    title: String,
    onClick: () -> Any?,
    cardScope: ColumnScope,
    composer: Composer,
    changed: Int,
) {
    val inputsChanged = (changed and 0x11) != 16
    val forceFlag = changed and 0x1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldExecute(forceFlag, inputsChanged)) {
        val baseModifier = Modifier
        val paddedModifier = PaddingModifiers.padding(baseModifier, 16f)
        val rowMeasurePolicy = RowMeasure.measure(Layouts.rowStart, Alignments.CenterVertically, composerImpl, 48)
        // The 64-bit value is folded to an Int by xoring its halves; for example, 0x1_0000_0002
        // becomes 1 xor 2 = 3.
        val compositeKey = composerImpl.lastChangedInGroup
        val changedHash = (compositeKey xor (compositeKey ushr 32)).toInt()
        val compositeHash = composerImpl.currentCompositeKeyHash()
        val materializedModifier = ComposedModifiers.materialize(composerImpl, paddedModifier)
        val constructor = ComposeNodes.Constructor
        // While inserting, a new node is built from the constructor; otherwise the existing node
        // at this position is reused, and in both cases the setters below apply to it until
        // end(true).
        composerImpl.startNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(constructor)
        } else {
            composerImpl.useNode()
        }
        Updater.set(composerImpl, ComposeNodes.SetMeasure, rowMeasurePolicy)
        Updater.set(composerImpl, ComposeNodes.SetKey, compositeHash)
        Updater.set(composerImpl, ComposeNodes.SetId, changedHash)
        Updater.update(composerImpl, ComposeNodes.SetEnd)
        Updater.set(composerImpl, ComposeNodes.SetModifier, materializedModifier)
        IconKt.Icon(
            Icons.info(), null, null,
            (composerImpl.consume(ThemeLocals.local) as ThemeValues).colors.secondaryContent,
            composerImpl, 48, 4
        )
        SpacerKt.Spacer(composerImpl, SizeModifiers.width(baseModifier, 12f))
        // LayoutWeight(1f, true) makes the title fill whatever width the icon, spacer and chip
        // leave.
        TextKt.Text(
            title, LayoutWeight(1f, true), 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null,
            composerImpl, 0, 0, 262140
        )
        ChipKt.Chip(onClick, null, false, null, null, null, LabelStyles.buttonContent(), composerImpl, 805306368, 510)
        composerImpl.end(true)
    } else composerImpl.skipToGroupEnd()
}

/**
 * Renders the current entry of the active group as a styled text overlay.
 */
fun renderInfoCard(
    scope: ColumnScope,
    config: ShellConfig,
    actions: ShellActions,
    composer: Composer,
    changed: Int,
) {
    val center = Alignments.Center
    val composerImpl = composer as ComposerImpl
    composerImpl.startRestartGroup(-808370943)
    var dirty: Int
    if ((changed and 0x6) == 0) {
        dirty = (if (composerImpl.changed(scope)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or if (composerImpl.changedInstance(config)) 32 else 16
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or if (composerImpl.changedInstance(actions)) 256 else 128
    }
    // The skip test is the same one renderTitledSection uses, with config and actions compared by
    // instance.
    if (composerImpl.shouldExecute(dirty and 0x1, (dirty and 0x93) != 146)) {
        val group = actions.currentGroup()
        // Each early exit closes the restart group and registers the same restart lambda before
        // returning, so a later recomposition can call renderInfoCard again once a group, an entry
        // or the overlay becomes available.
        if (group == null) {
            val restartScope = composerImpl.endRestartGroup()
            if (restartScope != null) {
                restartScope.updateScope = { composer: Composer, _: Int ->
                    renderInfoCard(scope, config, actions, composer, ChangedFlags.update(changed or 1))
                }
            }
            return
        }
        val entries = group.entries()
        // getOrNull turns an index outside the list into null instead of an exception.
        val entry = entries.getOrNull(actions.currentIndex())
        if (entry == null) {
            val restartScope = composerImpl.endRestartGroup()
            if (restartScope != null) {
                restartScope.updateScope = { composer: Composer, _: Int ->
                    renderInfoCard(scope, config, actions, composer, ChangedFlags.update(changed or 1))
                }
            }
            return
        }
        if (!config.isOverlayShown()) {
            val restartScope = composerImpl.endRestartGroup()
            if (restartScope != null) {
                restartScope.updateScope = { composer: Composer, _: Int ->
                    renderInfoCard(scope, config, actions, composer, ChangedFlags.update(changed or 1))
                }
            }
            return
        }
        val overlayStyle = config.overlayStyle()
        val backgroundColorStr = overlayStyle?.backgroundColor()
        val black = ColorValues.BLACK
        // With no style, or with a missing or unparseable background string, the background is
        // black at 0.5 alpha.
        val backgroundColor = parseColorOr(backgroundColorStr, ColorValues.withAlpha(0.5f, black))
        val textColor = parseColorOr(overlayStyle?.textColor(), ColorValues.WHITE)
        // The font size defaults to 18 when there is no style or the style gives no size.
        val fontSize = TextSizes.pack(overlayStyle?.fontSize() ?: 18f, 4294967296L)
        val fontFamily = fontFamilyFromName(overlayStyle?.fontFamily())
        // The default width of 0 turns off the outlined branch below.
        val outlineWidth = overlayStyle?.outlineWidth() ?: 0f
        val outlineColorStr = overlayStyle?.outlineColor()
        val unspecified = ColorValues.UNSPECIFIED
        val outlineColor = parseColorOr(outlineColorStr, unspecified)
        // The shadow is on unless a style exists and disables it, so having no style at all means
        // a shadow is drawn.
        val shadow = if (overlayStyle != null && !overlayStyle.shadowEnabled()) {
            null
        } else {
            BorderStyle(ColorValues.withAlpha(0.8f, black), 2)
        }
        var desc = entry.subtitle()
        // Since && binds tighter than ||, the subtitle is dropped when it is null, when a style
        // hides subtitles, or when it is blank.
        if (desc == null || overlayStyle != null && !overlayStyle.showSubtitle() || desc.isBlank()) {
            desc = null
        }
        val anchorAlignment = overlayStyle?.position()
        // Only the exact strings "TOP" and "CENTER" are matched; null or any other value places
        // the card at the bottom center.
        val boxAlignment = if (anchorAlignment == "TOP") {
            Alignments.TopCenter
        } else if (anchorAlignment == "CENTER") {
            center
        } else {
            Alignments.BottomCenter
        }

        val baseModifier = Modifier
        // The modifiers apply in this order: align, outer padding of 16, background in the card
        // shape, then inner padding of 16 horizontally and 8 vertically. The background therefore
        // covers the inner padding but not the outer.
        val paddedModifier = PaddingModifiers.paddingSymmetric(
            ChipKt.background(
                PaddingModifiers.padding(scope.align(baseModifier, boxAlignment), 16f),
                backgroundColor,
                (composerImpl.consume(ThemeLocals.local) as ThemeValues).shapes.cardShape
            ),
            16f,
            8f
        )
        val boxMeasurePolicy = BoxBuilder.build(center, false)
        val compositeKey = composerImpl.lastChangedInGroup
        val changedHash = (compositeKey xor (compositeKey ushr 32)).toInt()
        val compositeHash = composerImpl.currentCompositeKeyHash()
        val materializedModifier = ComposedModifiers.materialize(composerImpl, paddedModifier)
        val nodeConstructor = ComposeNodes.Constructor
        composerImpl.startNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(nodeConstructor)
        } else {
            composerImpl.useNode()
        }
        val setMeasure = ComposeNodes.SetMeasure
        Updater.set(composerImpl, setMeasure, boxMeasurePolicy)
        val setKey = ComposeNodes.SetKey
        Updater.set(composerImpl, setKey, compositeHash)
        val setId = ComposeNodes.SetId
        Updater.set(composerImpl, setId, changedHash)
        val setEnd = ComposeNodes.SetEnd
        Updater.update(composerImpl, setEnd)
        val setModifier = ComposeNodes.SetModifier
        Updater.set(composerImpl, setModifier, materializedModifier)
        // A column centered horizontally sits inside the box, so the main text and the subtitle
        // stack vertically.
        val columnMeasurePolicy = ColumnMeasure.measure(Layouts.columnTop, Alignments.CenterHorizontally, composerImpl, 48)
        val columnCompositeKey = composerImpl.lastChangedInGroup
        val columnChangedHash = (columnCompositeKey xor (columnCompositeKey ushr 32)).toInt()
        val columnCompositeHash = composerImpl.currentCompositeKeyHash()
        val columnMaterializedModifier = ComposedModifiers.materialize(composerImpl, baseModifier)
        composerImpl.startNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(nodeConstructor)
        } else {
            composerImpl.useNode()
        }
        Updater.set(composerImpl, setMeasure, columnMeasurePolicy)
        Updater.set(composerImpl, setKey, columnCompositeHash)
        RowBlocks.setNodeId(columnChangedHash, composerImpl, setId, composerImpl, setEnd)
        Updater.set(composerImpl, setModifier, columnMaterializedModifier)
        // The outline is drawn only for a positive width and a parsed outline color; a missing or
        // invalid color falls back to UNSPECIFIED and disables it.
        if (outlineWidth > 0f && !ColorValues.equal(outlineColor, unspecified)) {
            composerImpl.startReplaceableGroup(-2146863426)
            // Outlined text: a stroked copy drawn underneath the filled text.
            val outlineBoxMeasurePolicy = BoxBuilder.build(center, false)
            val outlineBoxCompositeKey = composerImpl.lastChangedInGroup
            val outlineBoxChangedHash = (outlineBoxCompositeKey xor (outlineBoxCompositeKey ushr 32)).toInt()
            val outlineBoxCompositeHash = composerImpl.currentCompositeKeyHash()
            val outlineBoxMaterializedModifier = ComposedModifiers.materialize(composerImpl, baseModifier)
            composerImpl.startNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeConstructor)
            } else {
                composerImpl.useNode()
            }
            Updater.set(composerImpl, setMeasure, outlineBoxMeasurePolicy)
            Updater.set(composerImpl, setKey, outlineBoxCompositeHash)
            RowBlocks.setNodeId(outlineBoxChangedHash, composerImpl, setId, composerImpl, setEnd)
            Updater.set(composerImpl, setModifier, outlineBoxMaterializedModifier)
            val outlineText = entry.text()
            // The stroke width is twice outlineWidth, so an outlineWidth of 2 gives a stroke of 4.
            val stroke = StrokeStyle(outlineWidth * 2f, 0f, 0, 1, 22)
            // The stroked copy and the filled text share font size, family and text, so the two
            // copies line up within their common box.
            TextKt.Text(
                outlineText, null, outlineColor, fontSize, null, fontFamily, 0L, null, 0L, 0, false, 0, 0, null,
                TextStyleValue(0L, 0L, null, 0L, shadow, stroke, 0, 0L, 16752639),
                composerImpl, 0, 0, 130922
            )
            TextKt.Text(
                entry.text(), null, textColor, fontSize, null, fontFamily, 0L, null, 0L, 0, false, 0, 0, null,
                TextStyleValue(0L, 0L, null, 0L, shadow, null, 0, 0L, 16769023),
                composerImpl, 0, 0, 130922
            )
            // end(true) closes the outline box node and end(false) closes its replaceable group,
            // in reverse order of opening.
            composerImpl.end(true)
            composerImpl.end(false)
        } else {
            composerImpl.startReplaceableGroup(-2145857445)
            TextKt.Text(
                entry.text(), null, textColor, fontSize, null, fontFamily, 0L, null, 0L, 0, false, 0, 0, null,
                TextStyleValue(0L, 0L, null, 0L, shadow, null, 0, 0L, 16769023),
                composerImpl, 0, 0, 130922
            )
            composerImpl.end(false)
        }
        // When there is no subtitle, an empty group with its own key is still opened, so both
        // branches close at the shared end(false) and switching between them replaces the group.
        if (desc != null) {
            composerImpl.startReplaceableGroup(-2145523234)
            val descColor = ColorValues.withAlpha(0.75f, textColor)
            // The subtitle is drawn at 0.8 of the main size, for example 18 becomes 14.4, and in
            // textColor at 0.75 alpha.
            TextSizes.checkArithmetic(fontSize)
            TextKt.Text(
                desc, null, descColor,
                TextSizes.pack(TextUnitValues.value(fontSize) * 0.8f, 0xff00000000L and fontSize),
                null, fontFamily, 0L, null, 0L, 0, false, 0, 0, null,
                TextStyleValue(0L, 0L, null, 0L, shadow, null, 0, 0L, 16769023),
                composerImpl, 0, 0, 130922
            )
        } else {
            composerImpl.startReplaceableGroup(2145927205)
        }
        composerImpl.end(false)
        // These calls close the column node and then the box node, matching the two startNode
        // calls.
        composerImpl.end(true)
        composerImpl.end(true)
    } else {
        composerImpl.skipToGroupEnd()
    }
    // The normal exit registers the same restart lambda as the early returns.
    val restartScope = composerImpl.endRestartGroup()
    if (restartScope != null) {
        restartScope.updateScope = { composer: Composer, _: Int ->
            renderInfoCard(scope, config, actions, composer, ChangedFlags.update(changed or 1))
        }
    }
}

/**
 * Matching ignores case by lowercasing with Locale.ROOT. Both "sans-serif" and "sans_serif" give
 * SansSerif, and null or an unknown name gives Default.
 */
fun fontFamilyFromName(name: String?): FontFamilyValue {
    return when (name?.lowercase(Locale.ROOT)) {
        "sans-serif" -> FontFamilyValue.SansSerif
        "monospace" -> FontFamilyValue.Monospace
        "sans_serif" -> FontFamilyValue.SansSerif
        "serif" -> FontFamilyValue.Serif
        "cursive" -> FontFamilyValue.Cursive
        else -> FontFamilyValue.Default
    }
}

/** Parses a color string; returns [fallback] when it is missing or invalid. */
fun parseColorOr(value: String?, fallback: Long): Long {
    // Any exception from parsing or conversion returns fallback, so malformed strings never reach
    // the caller.
    return try {
        ColorConversions.fromArgb(Color.parseColor(value ?: ""))
    } catch (_: Exception) {
        fallback
    }
}
