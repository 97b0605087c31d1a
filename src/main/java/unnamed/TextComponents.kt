package unnamed

import android.graphics.Color

import java.util.Locale

fun renderTitledSection(
    scope: ColumnScope,
    str: String?,
    skVar: RootProvider,
    rg: Composer,
    i: Int,
) {
    var i2: Int
    val mm = rg as ComposerImpl
    mm.startRestartGroup(1498887170)
    // When bits 0x6 of i are zero the caller gave no change state for scope, so it is compared
    // here: 4 if changed, 2 if equal. The 0x30 (32/16) and 0x180 (256/128) checks do the same for
    // str and skVar.
    if ((i and 0x6) == 0) {
        i2 = if (mm.changed(scope)) 4 else 2
        i2 = i2 or i
    } else i2 = i
    if ((i and 0x30) == 0) {
        i2 = i2 or if (mm.changed(str)) 32 else 16
    }
    if ((i and 0x180) == 0) {
        i2 = i2 or if (mm.changedInstance(skVar)) 256 else 128
    }
    // 146 = 2 + 16 + 128, meaning all three arguments are known to be equal; only then, with bit 0
    // clear, can the body be skipped.
    if (mm.shouldExecute(i2 and 0x1, (i2 and 0x93) != 146)) {
        // The null and non-null cases use different group keys so their slots never mix; either
        // group is closed by end(false) below.
        if (str == null) {
            mm.startReplaceableGroup(-1427152720)
        } else {
            mm.startReplaceableGroup(-1427152719)
            Layouts.card(
                PaddingModifiers.padding(
                    scope.align(Modifier, Alignments.BottomCenter),
                    16f
                ), null,
                PaddingModifiers.cardColors(
                    (mm.consume(ThemeLocals.local) as ThemeValues).colors.cardBackground, 0L, mm, 14
                ),
                null, null,
                ComposableLambdas.rememberComposableLambda(
                    355922642,
                    { jdVar: LabelStyle, composer: Composer, changed: Int ->
                        renderLabelContent(str, skVar, jdVar, composer, changed)
                    },
                    mm
                ),
                mm, 196608, 26
            )
        }
        mm.end(false)
    } else mm.skipToGroupEnd()
    // On restart the same arguments are passed again with bit 0 set in i.
    val restartScope = mm.endRestartGroup()
    if (restartScope != null) {
        restartScope.updateScope = { composer: Composer, _: Int ->
            renderTitledSection(scope, str, skVar, composer, ChangedFlags.update(i or 1))
        }
    }
}

private fun renderLabelContent(
    str: String,
    skVar: RootProvider,
    jdVar: LabelStyle,
    rg: Composer,
    i: Int,
) {
    val z = (i and 0x11) != 16
    val i1 = i and 0x1
    val mm = rg as ComposerImpl
    if (mm.shouldExecute(i1, z)) {
        val a = Modifier
        val qu = PaddingModifiers.padding(a, 16f)
        val x = RowMeasure.measure(Layouts.rowStart, Alignments.CenterVertically, mm, 48)
        val l = mm.lastChangedInGroup
        // Folds the 64-bit value into an Int by xoring the high and low halves, e.g.
        // 0x0000000100000002 gives 3.
        val i2 = (l xor (l ushr 32)).toInt()
        val fh = mm.currentCompositeKeyHash()
        val qu1 = ComposedModifiers.materialize(mm, qu)
        val constructor = ComposeNodes.Constructor
        // A new node is created while inserting; otherwise the existing node at this position is
        // reused.
        mm.startNode()
        if (mm.inserting) {
            mm.createNode(constructor)
        } else {
            mm.useNode()
        }
        Updater.set(mm, ComposeNodes.SetMeasure, x)
        Updater.set(mm, ComposeNodes.SetKey, fh)
        Updater.set(mm, ComposeNodes.SetId, i2)
        Updater.update(mm, ComposeNodes.SetEnd)
        Updater.set(mm, ComposeNodes.SetModifier, qu1)
        IconKt.Icon(
            Icons.info(), null, null,
            (mm.consume(ThemeLocals.local) as ThemeValues).colors.secondaryContent,
            mm, 48, 4
        )
        SpacerKt.Spacer(mm, SizeModifiers.width(a, 12f))
        TextKt.Text(
            str, LayoutWeight(1f, true), 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null,
            mm, 0, 0, 262140
        )
        ChipKt.Chip(skVar, null, false, null, null, null, LabelStyles.buttonContent(), mm, 805306368, 510)
        // Closes the node opened by startNode above.
        mm.end(true)
    } else mm.skipToGroupEnd()
}

/**
 * Renders the current entry of the active group as a styled text overlay.
 */
fun renderInfoCard(
    scope: ColumnScope,
    config: ShellConfig,
    actions: ShellActions,
    rg: Composer,
    i: Int,
) {
    val z = Alignments.Center
    val mm = rg as ComposerImpl
    mm.startRestartGroup(-808370943)
    var i1: Int
    if ((i and 0x6) == 0) {
        i1 = (if (mm.changed(scope)) 4 else 2) or i
    } else {
        i1 = i
    }
    if ((i and 0x30) == 0) {
        i1 = i1 or if (mm.changedInstance(config)) 32 else 16
    }
    if ((i and 0x180) == 0) {
        i1 = i1 or if (mm.changedInstance(actions)) 256 else 128
    }
    if (mm.shouldExecute(i1 and 0x1, (i1 and 0x93) != 146)) {
        val group = actions.currentGroup()
        if (group == null) {
            // Each early exit still closes the restart group and installs the restart lambda, so a
            // later change to the group, the index or the overlay flag redraws the card.
            val restartScope = mm.endRestartGroup()
            if (restartScope != null) {
                restartScope.updateScope = { composer: Composer, _: Int ->
                    renderInfoCard(scope, config, actions, composer, ChangedFlags.update(i or 1))
                }
            }
            return
        }
        val entries = group.entries()
        // getOrNull turns an out-of-range index into null, and then nothing is drawn.
        val entry = entries.getOrNull(actions.currentIndex())
        if (entry == null) {
            val restartScope = mm.endRestartGroup()
            if (restartScope != null) {
                restartScope.updateScope = { composer: Composer, _: Int ->
                    renderInfoCard(scope, config, actions, composer, ChangedFlags.update(i or 1))
                }
            }
            return
        }
        if (!config.isOverlayShown()) {
            val restartScope = mm.endRestartGroup()
            if (restartScope != null) {
                restartScope.updateScope = { composer: Composer, _: Int ->
                    renderInfoCard(scope, config, actions, composer, ChangedFlags.update(i or 1))
                }
            }
            return
        }
        val themeConfig = config.overlayStyle()
        val backgroundColorStr = themeConfig?.backgroundColor()
        val black = ColorValues.BLACK
        // A missing or unparsable background falls back to black at 50% alpha.
        val backgroundColor = parseColorOr(backgroundColorStr, ColorValues.withAlpha(0.5f, black))
        val textColor = parseColorOr(themeConfig?.textColor(), ColorValues.WHITE)
        // Defaults to 18 when there is no style or no size.
        val fontSize = TextSizes.pack(themeConfig?.fontSize() ?: 18f, 4294967296L)
        val fontFamily = fontFamilyFromName(themeConfig?.fontFamily())
        val outlineWidth = themeConfig?.outlineWidth() ?: 0f
        val outlineColorStr = themeConfig?.outlineColor()
        val unspecified = ColorValues.UNSPECIFIED
        val outlineColor = parseColorOr(outlineColorStr, unspecified)
        // The shadow is on unless a style exists and disables it.
        val shadow = if (themeConfig != null && !themeConfig.shadowEnabled()) {
            null
        } else {
            BorderStyle(ColorValues.withAlpha(0.8f, black), 2)
        }
        var desc = entry.subtitle()
        // The subtitle is dropped when it is null or blank, or when a style exists that hides it.
        if (desc == null || themeConfig != null && !themeConfig.showSubtitle() || desc.isBlank()) {
            desc = null
        }
        val anchorAlignment = themeConfig?.position()
        // Only the exact strings "TOP" and "CENTER" are matched; anything else, including null,
        // gives bottom center.
        val boxAlignment = if (anchorAlignment == "TOP") {
            Alignments.TopCenter
        } else if (anchorAlignment == "CENTER") {
            z
        } else {
            Alignments.BottomCenter
        }

        val baseModifier = Modifier
        val paddedModifier = PaddingModifiers.paddingSymmetric(
            ChipKt.background(
                PaddingModifiers.padding(scope.align(baseModifier, boxAlignment), 16f),
                backgroundColor,
                (mm.consume(ThemeLocals.local) as ThemeValues).shapes.cardShape
            ),
            16f,
            8f
        )
        // Outer box: the padded, rounded background that holds the column.
        val boxMeasurePolicy = BoxBuilder.build(z, false)
        val compositeKey = mm.lastChangedInGroup
        val changedHash = (compositeKey xor (compositeKey ushr 32)).toInt()
        val compositeHash = mm.currentCompositeKeyHash()
        val materializedModifier = ComposedModifiers.materialize(mm, paddedModifier)
        val factory1 = ComposeNodes.Constructor
        mm.startNode()
        if (mm.inserting) {
            mm.createNode(factory1)
        } else {
            mm.useNode()
        }
        val setMeasure = ComposeNodes.SetMeasure
        Updater.set(mm, setMeasure, boxMeasurePolicy)
        val setKey = ComposeNodes.SetKey
        Updater.set(mm, setKey, compositeHash)
        val setId = ComposeNodes.SetId
        Updater.set(mm, setId, changedHash)
        val setEnd = ComposeNodes.SetEnd
        Updater.update(mm, setEnd)
        val setModifier = ComposeNodes.SetModifier
        Updater.set(mm, setModifier, materializedModifier)
        val columnMeasurePolicy = ColumnMeasure.measure(Layouts.columnTop, Alignments.CenterHorizontally, mm, 48)
        val compositeKey2 = mm.lastChangedInGroup
        val changedHash2 = (compositeKey2 xor (compositeKey2 ushr 32)).toInt()
        val compositeHash2 = mm.currentCompositeKeyHash()
        val materializedModifier2 = ComposedModifiers.materialize(mm, baseModifier)
        mm.startNode()
        if (mm.inserting) {
            mm.createNode(factory1)
        } else {
            mm.useNode()
        }
        Updater.set(mm, setMeasure, columnMeasurePolicy)
        Updater.set(mm, setKey, compositeHash2)
        RowBlocks.setNodeId(changedHash2, mm, setId, mm, setEnd)
        Updater.set(mm, setModifier, materializedModifier2)
        // A bad outline color parses to UNSPECIFIED, so the outline is skipped even when the width
        // is positive.
        if (outlineWidth > 0f && !ColorValues.equal(outlineColor, unspecified)) {
            mm.startReplaceableGroup(-2146863426)
            // Outlined text: a stroked copy drawn underneath the filled text.
            val boxMeasurePolicy2 = BoxBuilder.build(z, false)
            val compositeKey3 = mm.lastChangedInGroup
            val changedHash3 = (compositeKey3 xor (compositeKey3 ushr 32)).toInt()
            val compositeHash3 = mm.currentCompositeKeyHash()
            val materializedModifier3 = ComposedModifiers.materialize(mm, baseModifier)
            mm.startNode()
            if (mm.inserting) {
                mm.createNode(factory1)
            } else {
                mm.useNode()
            }
            Updater.set(mm, setMeasure, boxMeasurePolicy2)
            Updater.set(mm, setKey, compositeHash3)
            RowBlocks.setNodeId(changedHash3, mm, setId, mm, setEnd)
            Updater.set(mm, setModifier, materializedModifier3)
            val outlineText = entry.text()
            // The stroke is centered on the glyph edge, and the filled copy drawn next covers its
            // inner half; doubling the width leaves about outlineWidth visible outside.
            val stroke = StrokeStyle(outlineWidth * 2f, 0f, 0, 1, 22)
            TextKt.Text(
                outlineText, null, outlineColor, fontSize, null, fontFamily, 0L, null, 0L, 0, false, 0, 0, null,
                TextStyleValue(0L, 0L, null, 0L, shadow, stroke, 0, 0L, 16752639),
                mm, 0, 0, 130922
            )
            TextKt.Text(
                entry.text(), null, textColor, fontSize, null, fontFamily, 0L, null, 0L, 0, false, 0, 0, null,
                TextStyleValue(0L, 0L, null, 0L, shadow, null, 0, 0L, 16769023),
                mm, 0, 0, 130922
            )
            // end(true) closes the inner box node, end(false) closes the replaceable group started
            // above.
            mm.end(true)
            mm.end(false)
        } else {
            mm.startReplaceableGroup(-2145857445)
            TextKt.Text(
                entry.text(), null, textColor, fontSize, null, fontFamily, 0L, null, 0L, 0, false, 0, 0, null,
                TextStyleValue(0L, 0L, null, 0L, shadow, null, 0, 0L, 16769023),
                mm, 0, 0, 130922
            )
            mm.end(false)
        }
        if (desc != null) {
            mm.startReplaceableGroup(-2145523234)
            val descColor = ColorValues.withAlpha(0.75f, textColor)
            TextSizes.checkArithmetic(fontSize)
            TextKt.Text(
                desc, null, descColor,
                TextSizes.pack(TextUnitValues.value(fontSize) * 0.8f, 0xff00000000L and fontSize),
                null, fontFamily, 0L, null, 0L, 0, false, 0, 0, null,
                TextStyleValue(0L, 0L, null, 0L, shadow, null, 0, 0L, 16769023),
                mm, 0, 0, 130922
            )
        } else {
            // An empty group keeps the group layout the same whether or not there is a subtitle;
            // end(false) below closes either.
            mm.startReplaceableGroup(2145927205)
        }
        mm.end(false)
        // Closes the column node, then the outer box node.
        mm.end(true)
        mm.end(true)
    } else {
        mm.skipToGroupEnd()
    }
    val restartScope = mm.endRestartGroup()
    if (restartScope != null) {
        restartScope.updateScope = { composer: Composer, _: Int ->
            renderInfoCard(scope, config, actions, composer, ChangedFlags.update(i or 1))
        }
    }
}

fun fontFamilyFromName(name: String?): FontFamilyValue {
    // Locale.ROOT keeps the match independent of the device locale. Both "sans-serif" and
    // "sans_serif" are accepted; null or unknown names give Default.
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
    return try {
        // Color.parseColor throws IllegalArgumentException on strings it does not recognize; this
        // is caught and the fallback is returned.
        ColorConversions.fromArgb(Color.parseColor(value ?: ""))
    } catch (_: Exception) {
        fallback
    }
}
