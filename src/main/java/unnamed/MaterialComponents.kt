/*
 * Draws two kinds of full-width Compose surfaces by driving the runtime Composer directly. One is
 * a plain rounded surface around a content block. The other is a labeled row showing an icon or
 * layout scope with label and subtitle, then a spacer and the content, and it becomes clickable
 * with a ripple when onClick is non-null. Each public entry point forwards through a private
 * wrapper that sets bit 0x1 of changed, passes it through updateChangedFlags and calls a draw
 * function. Each draw function builds a dirty mask from changed and defaultMask, skips its body
 * when every slot reports unchanged, and then registers a restart block that calls the public
 * entry point again.
 */
package unnamed

/**
 * Entry point for drawLabeledSurface, and also the function its restart block calls. Only changed,
 * defaultMask and the composer reach the draw function; extraFlags is not read.
 */
@Suppress("UNUSED_PARAMETER")
public fun labeledSurface(icon: Icon, label: String, modifier: Modifier?, subtitle: String?, enabled: Boolean, onClick: (() -> Any?)?, content: (BoxScope.(Composer, Int) -> Unit)?, changed: Int, defaultMask: Int, composer: Composer, extraFlags: Int): Unit {
	return labeledSurfaceInternal(icon, label, modifier, subtitle, enabled, onClick, content, changed, defaultMask, composer, extraFlags)
}

/**
 * Entry point for drawSurface and the target of its restart block; the private wrapper puts
 * composer after content, the order drawSurface takes.
 */
@Suppress("UNUSED_PARAMETER")
public fun surface(modifier: Modifier?, shape: Shape?, content: BoxScope.(Composer, Int) -> Unit, changed: Int, defaultMask: Int, composer: Composer, extraFlags: Int): Unit {
	return drawSurfaceInternal(modifier, shape, content, changed, defaultMask, composer, extraFlags)
}

/**
 * Scoped counterpart of labeledSurface: it takes a LayoutScope instead of an Icon, and
 * drawLabeledSurfaceScoped's restart block calls it again.
 */
@Suppress("UNUSED_PARAMETER")
public fun labeledSurfaceScoped(layoutScope: LayoutScope, label: String, modifier: Modifier?, subtitle: String?, enabled: Boolean, onClick: (() -> Any?)?, content: (BoxScope.(Composer, Int) -> Unit)?, changed: Int, defaultMask: Int, composer: Composer, extraFlags: Int): Unit {
	return labeledSurfaceScopedInternal(layoutScope, label, modifier, subtitle, enabled, onClick, content, changed, defaultMask, composer, extraFlags)
}

/*
 * Draws a full-width surface holding the content block; bits of defaultMask select the default modifier and shape.
 */
public fun drawSurface(modifier: Modifier?, shape: Shape?, content: BoxScope.(Composer, Int) -> Unit, composer: Composer, changed: Int, defaultMask: Int): Unit {
	// The cast needs the composer to be a ComposerImpl; any other Composer throws
	// ClassCastException here.
	val composerImpl = composer as ComposerImpl
	// endRestartGroup below closes this group, and the fixed key lets the runtime match the group
	// across compositions.
	composerImpl.startRestartGroup(1329331153)
	// Bit 0x1 of defaultMask means modifier was omitted and Modifier is used. Bit 0x2 does the
	// same for shape with a rounded corner shape.
	val modifierDefaultBit = defaultMask and 0x1
	var dirty: Int
	// Bits of dirty record which arguments changed since the last composition.
	if (modifierDefaultBit != 0) {
		// A defaulted argument gets 0x6, static, in its slot and is never compared. Otherwise the
		// argument is compared only when the caller left its slot clear, giving 0x4 when it
		// changed and 0x2 when it is the same.
		dirty = changed or 0x6
	} else {
		if ((changed and 0x6) == 0) {
			dirty = (if (composerImpl.changed(modifier)) 0x4 else 0x2) or changed
		} else {
			dirty = changed
		}
	}
	val shapeDefaultBit = defaultMask and 0x2
	if (shapeDefaultBit != 0) {
		dirty = dirty or 0x30
	} else {
		if ((changed and 0x30) == 0) {
			dirty = dirty or (if (composerImpl.changed(shape)) 0x20 else 0x10)
		}
	}
	// Content is compared by identity with changedInstance, giving 0x100 or 0x80 in slot 0x380.
	if ((changed and 0x180) == 0) {
		dirty = dirty or (if (composerImpl.changedInstance(content)) 0x100 else 0x80)
	}
	var modifierValue: Modifier? = modifier
	// shouldExecute runs the body unless dirty masked with 0x93 equals 0x92, the "same" pattern
	// for all three slots. For example, a changed modifier gives 0x4 instead of 0x2, so the masked
	// value is 0x90 and the body runs. The force bit 0x1 also prevents a match.
	val shapeValue: Shape?
	if (composerImpl.shouldExecute(dirty and 0x1, (dirty and 0x93) != 0x92)) {
		if (modifierDefaultBit != 0) {
			modifierValue = Modifier
		}
		if (shapeDefaultBit != 0) {
			// The default shape is built only when the body executes, with the same
			// Dimens.cornerRadius() value on all four corners.
			val radius = Dimens.cornerRadius()
			shapeValue = RoundedShape(radius, radius, radius, radius)
		} else {
			shapeValue = shape
		}
		// The flags move shape's slot 0x70 up to 0x380 and content's slot 0x380 up to 0x70000 to
		// match their argument positions. 0x30 marks the constant second argument static. The
		// wrapped modifier gets no flags, and defaultMask 24 (0x8 or 0x10) defaults the two null
		// arguments.
		Surface(
			fillMaxWidth(modifierValue, 1.0f),
			SurfaceTone.Surface,
			shapeValue,
			null,
			null,
			content,
			composerImpl,
			((dirty shl 3) and 0x380) or 0x30 or ((dirty shl 9) and 0x70000),
			24
		)
	} else {
		// On skip the previous output stays in place, and shapeValue takes the raw argument so the
		// restart block has a definite value.
		composerImpl.skipToGroupEnd()
		shapeValue = shape
	}
	// Copied into a val so the restart lambda captures a fixed value: the resolved modifier, or
	// the caller's when the body was skipped.
	val restartModifier = modifierValue
	val scopeUpdate = composerImpl.endRestartGroup()
	if (scopeUpdate != null) {
		// Recomposes with the same arguments when this scope is invalidated.
		scopeUpdate.block = { restartComposer, force -> surface(restartModifier, shapeValue, content, changed, defaultMask, restartComposer, force) }
	}
	return
}

/**
 * Reorders the arguments for drawSurface and sets bit 0x1 of changed before updateChangedFlags;
 * extraFlags is not forwarded.
 */
@Suppress("UNUSED_PARAMETER")
private fun drawSurfaceInternal(modifier: Modifier?, shape: Shape?, content: BoxScope.(Composer, Int) -> Unit, changed: Int, defaultMask: Int, composer: Composer, extraFlags: Int): Unit {
	return drawSurface(modifier, shape, content, composer, updateChangedFlags(changed or 1), defaultMask)
}

/*
 * Draws a full-width row with the label, a spacer and the content block; the row gets a clipped card
 * modifier when onClick is set.
 */
public fun drawLabeledSurface(icon: Icon, label: String, modifier: Modifier?, subtitle: String?, enabled: Boolean, onClick: (() -> Any?)?, content: (BoxScope.(Composer, Int) -> Unit)?, composer: Composer, changed: Int, defaultMask: Int): Unit {
	val composerImpl = composer as ComposerImpl
	composerImpl.startRestartGroup(-1555441829)
	// Slots are 3 bits wide in argument order: icon 0xE, label 0x70, modifier 0x380, subtitle
	// 0x1C00, enabled 0xE000, onClick 0x70000, content 0x380000. Icon and label have no
	// default bit; defaultMask bits 0x4 to 0x40 cover the rest.
	var dirty: Int
	// Icon has no default bit, so its slot is filled from an equality comparison whenever the
	// caller left 0x6 clear.
	if ((changed and 0x6) == 0) {
		dirty = (if (composerImpl.changed(icon)) 0x4 else 0x2) or changed
	} else {
		dirty = changed
	}
	if ((changed and 0x30) == 0) {
		dirty = dirty or (if (composerImpl.changed(label)) 0x20 else 0x10)
	}
	// A defaulted slot is ORed with both of its low bits (static), so that argument is never
	// compared. The argument's value itself is replaced only later, inside the executed body.
	val modifierDefaultBit = defaultMask and 0x4
	var modifierValue: Modifier? = modifier
	if (modifierDefaultBit != 0) {
		dirty = dirty or 0x180
	} else {
		if ((changed and 0x180) == 0) {
			dirty = dirty or (if (composerImpl.changed(modifier)) 0x100 else 0x80)
		}
	}
	val subtitleDefaultBit = defaultMask and 0x8
	var subtitleValue: String? = subtitle
	if (subtitleDefaultBit != 0) {
		dirty = dirty or 0xC00
	} else {
		if ((changed and 0xC00) == 0) {
			dirty = dirty or (if (composerImpl.changed(subtitle)) 0x800 else 0x400)
		}
	}
	val enabledDefaultBit = defaultMask and 0x10
	var enabledValue = enabled
	if (enabledDefaultBit != 0) {
		dirty = dirty or 0x6000
	} else {
		if ((changed and 0x6000) == 0) {
			dirty = dirty or (if (composerImpl.changed(enabled)) 0x4000 else 0x2000)
		}
	}
	val onClickDefaultBit = defaultMask and 0x20
	if (onClickDefaultBit != 0) {
		dirty = dirty or 0x30000
	} else {
		// 196608 is 0x30000, the onClick slot, compared by instance.
		if ((196608 and changed) == 0) {
			dirty = dirty or (if (composerImpl.changedInstance(onClick)) 0x20000 else 0x10000)
		}
	}
	val contentDefaultBit = defaultMask and 0x40
	var contentValue: (BoxScope.(Composer, Int) -> Unit)? = content
	if (contentDefaultBit != 0) {
		dirty = dirty or 0x180000
	} else {
		// 1572864 is 0x180000, the content slot, which is compared by instance like onClick.
		if ((1572864 and changed) == 0) {
			dirty = dirty or (if (composerImpl.changedInstance(content)) 0x100000 else 0x80000)
		}
	}
	// 599186 is 0x92492, the "same" bit of all seven slots. Masking with 0x92493 also keeps the
	// force bit, so the body is skipped only when every slot reports same and 0x1 is clear. A
	// changed label, for example, gives 0x20 instead of 0x10 and forces execution.
	var onClickValue: (() -> Any?)?
	if (composerImpl.shouldExecute(dirty and 0x1, (dirty and 0x92493) != 599186)) {
		val emptyModifier = Modifier
		if (modifierDefaultBit != 0) {
			modifierValue = emptyModifier
		}
		// A defaulted onClick stays null, so no clickable modifier is built.
		onClickValue = null
		if (subtitleDefaultBit != 0) {
			subtitleValue = null
		}
		if (enabledDefaultBit != 0) {
			enabledValue = true
		}
		if (onClickDefaultBit == 0) {
			onClickValue = onClick
		}
		if (contentDefaultBit != 0) {
			// A defaulted content becomes ContentDefaults.iconRowContent(). A null content without
			// its default bit reaches the !! below and throws NullPointerException.
			contentValue = ContentDefaults.iconRowContent()
		}
		// Reads the next remembered slot and calls InteractionSources.rememberNew only when that
		// slot holds Composer.Empty. The read happens before the onClick branch, so both branches
		// consume the same slot.
		val remembered = composerImpl.rememberedValue()
		val interactionSource = (if (remembered == Composer.Empty) InteractionSources.rememberNew(composerImpl) else remembered) as InteractionSource
		val clickableModifier: Modifier
		// Each branch opens its own keyed group. Toggling onClick between null and non-null
		// therefore replaces the group rather than reusing the other branch's remembered ripple
		// state.
		if (onClickValue != null) {
			composerImpl.startGroup(235011471)
			// rememberOnClick gets the onClick slot moved to slot 0: (dirty shr 15) and
			// 0xE turns 0x20000 into 0x4.
			clickableModifier = ClickableKt.clickable(
				clip(emptyModifier, ShapeBuilder.of(ShapeTokens.Card)),
				interactionSource,
				RippleKt.rememberRipple(false, 0.0f, composerImpl, 0x0, 0x3),
				false,
				null,
				ClickableKt.rememberOnClick(onClickValue, composerImpl, (dirty shr 15) and 0xE),
				0x1C
			)
			composerImpl.endGroup(false)
		} else {
			composerImpl.startGroup(-130957437)
			composerImpl.endGroup(false)
			clickableModifier = emptyModifier
		}
		// The caller's modifier is wrapped by fillMaxWidth first, and the clip-and-clickable chain
		// is appended after it.
		val surfaceModifier = fillMaxWidth(modifierValue, 1.0f).then(clickableModifier)
		// 0x36 marks the first two arguments, the alignment and arrangement constants, static (0x6
		// and 0x30).
		val boxMeasurePolicy = BoxMeasure.create(Alignments.TopStart, Arrangements.Top, composerImpl, 0x36)
		val currentCompositeKeyHash = composerImpl.currentCompositeKeyHash
		// Folds the 64-bit key hash into an Int by XORing its high half into the low half. For
		// example, 0x0000000100000002 gives 0x3.
		val compositeKeyHash = (currentCompositeKeyHash xor (currentCompositeKeyHash ushr 32)).toInt()
		val compositionLocalMap = composerImpl.currentCompositionLocalMap
		val materializedModifier = ModifierMaterializer.materialize(composerImpl, surfaceModifier)
		val nodeConstructor = NodeSetters.constructor
		// Node emission follows the runtime's order. startReusableNode comes first, then
		// createNode while inserting or useNode for an existing node, then the Updater writes. The
		// children are emitted next, and endGroup(true) closes the node group.
		composerImpl.startReusableNode()
		if (composerImpl.inserting) {
			composerImpl.createNode(nodeConstructor)
		} else {
			composerImpl.useNode()
		}
		// Updater.set writes a value only when inserting or when it differs from the stored one.
		Updater.set(composerImpl, NodeSetters.measurePolicy, boxMeasurePolicy)
		Updater.set(composerImpl, NodeSetters.compositionLocalMap, compositionLocalMap)
		Updater.set(composerImpl, NodeSetters.compositeKeyHash, compositeKeyHash)
		Updater.update(composerImpl, NodeSetters.reset)
		Updater.set(composerImpl, NodeSetters.modifier, materializedModifier)
		val boxScope = BoxScopeInstance
		// 0xFC7E keeps the icon, label, subtitle and enabled slots in place, since they match
		// LabelSurface.draw's argument positions. It clears the modifier slot 0x380 because the
		// box-aligned modifier replaces the caller's. 0xE0 defaults the sixth to eighth arguments.
		LabelSurface.draw(
			icon,
			label,
			boxScope.align(emptyModifier, true),
			subtitleValue,
			enabledValue,
			0.0f,
			0.0f,
			0L,
			composerImpl,
			dirty and 0xFC7E,
			0xE0
		)
		SpacerKt.Spacer(composerImpl, padding(emptyModifier, Dimens.defaultSpacing()))
		// The content slot 0x380000 is shifted down 15 to the lambda's slot 0x70, so 0x100000
		// (changed) becomes 0x20. 0x6 marks the BoxScope receiver static.
		contentValue!!.invoke(boxScope, composerImpl, ((dirty shr 15) and 0x70) or 0x6)
		composerImpl.endGroup(true)
	} else {
		composerImpl.skipToGroupEnd()
		// On skip nothing is resolved, so the restart block gets onClick as passed.
		onClickValue = onClick
	}
	// Resolved values are copied into vals for the restart lambda. Icon and label are captured
	// directly because they have no defaults.
	val restartModifier = modifierValue
	val restartSubtitle = subtitleValue
	val restartEnabled = enabledValue
	val restartOnClick = onClickValue
	val restartContent = contentValue
	val scopeUpdate = composerImpl.endRestartGroup()
	if (scopeUpdate != null) {
		// Recomposes with the same arguments when this scope is invalidated.
		scopeUpdate.block = { restartComposer, force -> labeledSurface(icon, label, restartModifier, restartSubtitle, restartEnabled, restartOnClick, restartContent, changed, defaultMask, restartComposer, force) }
	}
	return
}

/*
 * Draws a full-width row with the scoped label, a spacer and the content block; the row gets a clipped card
 * modifier when onClick is set.
 */
public fun drawLabeledSurfaceScoped(layoutScope: LayoutScope, label: String, modifier: Modifier?, subtitle: String?, enabled: Boolean, onClick: (() -> Any?)?, content: (BoxScope.(Composer, Int) -> Unit)?, composer: Composer, changed: Int, defaultMask: Int): Unit {
	val composerImpl = composer as ComposerImpl
	composerImpl.startRestartGroup(1387123816)
	var dirty: Int
	if ((changed and 0x6) == 0) {
		// When bit 0x8 of changed is set, layoutScope is compared by identity with
		// changedInstance; otherwise it is compared by equality with changed.
		val scopeChanged = if ((changed and 0x8) == 0) composerImpl.changed(layoutScope) else composerImpl.changedInstance(layoutScope)
		dirty = (if (scopeChanged) 0x4 else 0x2) or changed
	} else {
		dirty = changed
	}
	if ((changed and 0x30) == 0) {
		dirty = dirty or (if (composerImpl.changed(label)) 0x20 else 0x10)
	}
	val modifierDefaultBit = defaultMask and 0x4
	if (modifierDefaultBit != 0) {
		dirty = dirty or 0x180
	} else {
		if ((changed and 0x180) == 0) {
			dirty = dirty or (if (composerImpl.changed(modifier)) 0x100 else 0x80)
		}
	}
	val subtitleDefaultBit = defaultMask and 0x8
	var subtitleValue: String? = subtitle
	if (subtitleDefaultBit != 0) {
		dirty = dirty or 0xC00
	} else {
		if ((changed and 0xC00) == 0) {
			dirty = dirty or (if (composerImpl.changed(subtitle)) 0x800 else 0x400)
		}
	}
	val enabledDefaultBit = defaultMask and 0x10
	var enabledValue = enabled
	if (enabledDefaultBit != 0) {
		dirty = dirty or 0x6000
	} else {
		if ((changed and 0x6000) == 0) {
			dirty = dirty or (if (composerImpl.changed(enabled)) 0x4000 else 0x2000)
		}
	}
	val onClickDefaultBit = defaultMask and 0x20
	var onClickValue: (() -> Any?)? = onClick
	if (onClickDefaultBit != 0) {
		dirty = dirty or 0x30000
	} else {
		if ((196608 and changed) == 0) {
			dirty = dirty or (if (composerImpl.changedInstance(onClick)) 0x20000 else 0x10000)
		}
	}
	val contentDefaultBit = defaultMask and 0x40
	var contentValue: (BoxScope.(Composer, Int) -> Unit)? = content
	if (contentDefaultBit != 0) {
		dirty = dirty or 0x180000
	} else {
		if ((1572864 and changed) == 0) {
			dirty = dirty or (if (composerImpl.changedInstance(content)) 0x100000 else 0x80000)
		}
	}
	// Assigned exactly once in each branch below: the resolved modifier when the body runs, or the
	// caller's modifier on skip.
	val modifierValue: Modifier?
	if (composerImpl.shouldExecute(dirty and 0x1, (dirty and 0x92493) != 599186)) {
		val emptyModifier = Modifier
		if (modifierDefaultBit != 0) {
			modifierValue = emptyModifier
		} else {
			modifierValue = modifier
		}
		if (subtitleDefaultBit != 0) {
			subtitleValue = null
		}
		if (enabledDefaultBit != 0) {
			enabledValue = true
		}
		if (onClickDefaultBit != 0) {
			onClickValue = null
		}
		if (contentDefaultBit != 0) {
			// A defaulted content becomes ContentDefaults.scopedRowContent(). A null content
			// without its default bit throws at the !! below.
			contentValue = ContentDefaults.scopedRowContent()
		}
		val remembered = composerImpl.rememberedValue()
		val interactionSource = (if (remembered == Composer.Empty) InteractionSources.rememberNew(composerImpl) else remembered) as InteractionSource
		val clickableModifier: Modifier
		// Same null and non-null split as drawLabeledSurface, each branch with its own group key.
		if (onClickValue != null) {
			composerImpl.startGroup(1925629314)
			clickableModifier = ClickableKt.clickable(
				clip(emptyModifier, ShapeBuilder.of(ShapeTokens.Card)),
				interactionSource,
				RippleKt.rememberRipple(false, 0.0f, composerImpl, 0x0, 0x3),
				false,
				null,
				ClickableKt.rememberOnClick(onClickValue, composerImpl, (dirty shr 15) and 0xE),
				0x1C
			)
			composerImpl.endGroup(false)
		} else {
			composerImpl.startGroup(1586146608)
			composerImpl.endGroup(false)
			clickableModifier = emptyModifier
		}
		val surfaceModifier = fillMaxWidth(modifierValue, 1.0f).then(clickableModifier)
		val boxMeasurePolicy = BoxMeasure.create(Alignments.TopStart, Arrangements.Top, composerImpl, 0x36)
		val currentCompositeKeyHash = composerImpl.currentCompositeKeyHash
		val compositeKeyHash = (currentCompositeKeyHash xor (currentCompositeKeyHash ushr 32)).toInt()
		val compositionLocalMap = composerImpl.currentCompositionLocalMap
		val materializedModifier = ModifierMaterializer.materialize(composerImpl, surfaceModifier)
		val nodeConstructor = NodeSetters.constructor
		composerImpl.startReusableNode()
		if (composerImpl.inserting) {
			composerImpl.createNode(nodeConstructor)
		} else {
			composerImpl.useNode()
		}
		Updater.set(composerImpl, NodeSetters.measurePolicy, boxMeasurePolicy)
		Updater.set(composerImpl, NodeSetters.compositionLocalMap, compositionLocalMap)
		Updater.set(composerImpl, NodeSetters.compositeKeyHash, compositeKeyHash)
		Updater.update(composerImpl, NodeSetters.reset)
		Updater.set(composerImpl, NodeSetters.modifier, materializedModifier)
		val boxScope = BoxScopeInstance
		// Forwards the scope, label, subtitle and enabled slots unchanged and clears the modifier
		// slot. It adds 0x8, the bit this function reads from changed to compare layoutScope by
		// instance.
		LabelSurface.drawScoped(
			layoutScope,
			label,
			boxScope.align(emptyModifier, true),
			subtitleValue,
			enabledValue,
			0.0f,
			0.0f,
			0L,
			composerImpl,
			(dirty and 0xE) or 0x8 or (dirty and 0x70) or (dirty and 0x1C00) or (dirty and 0xE000),
			0xE0
		)
		SpacerKt.Spacer(composerImpl, padding(emptyModifier, Dimens.defaultSpacing()))
		contentValue!!.invoke(boxScope, composerImpl, ((dirty shr 15) and 0x70) or 0x6)
		composerImpl.endGroup(true)
	} else {
		composerImpl.skipToGroupEnd()
		// On skip the caller's modifier is kept, so the restart block receives it.
		modifierValue = modifier
	}
	val restartSubtitle = subtitleValue
	val restartEnabled = enabledValue
	val restartOnClick = onClickValue
	val restartContent = contentValue
	val scopeUpdate = composerImpl.endRestartGroup()
	if (scopeUpdate != null) {
		// Recomposes with the same arguments when this scope is invalidated.
		scopeUpdate.block = { restartComposer, force -> labeledSurfaceScoped(layoutScope, label, modifierValue, restartSubtitle, restartEnabled, restartOnClick, restartContent, changed, defaultMask, restartComposer, force) }
	}
	return
}

@Suppress("UNUSED_PARAMETER")
private fun labeledSurfaceInternal(icon: Icon, label: String, modifier: Modifier?, subtitle: String?, enabled: Boolean, onClick: (() -> Any?)?, content: (BoxScope.(Composer, Int) -> Unit)?, changed: Int, defaultMask: Int, composer: Composer, extraFlags: Int): Unit {
	// Sets bit 0x1 of changed before updateChangedFlags and moves composer ahead of changed;
	// extraFlags is not forwarded.
	return drawLabeledSurface(icon, label, modifier, subtitle, enabled, onClick, content, composer, updateChangedFlags(changed or 1), defaultMask)
}

@Suppress("UNUSED_PARAMETER")
private fun labeledSurfaceScopedInternal(layoutScope: LayoutScope, label: String, modifier: Modifier?, subtitle: String?, enabled: Boolean, onClick: (() -> Any?)?, content: (BoxScope.(Composer, Int) -> Unit)?, changed: Int, defaultMask: Int, composer: Composer, extraFlags: Int): Unit {
	// Same forwarding as labeledSurfaceInternal, but with the LayoutScope in place of the icon.
	return drawLabeledSurfaceScoped(layoutScope, label, modifier, subtitle, enabled, onClick, content, composer, updateChangedFlags(changed or 1), defaultMask)
}
