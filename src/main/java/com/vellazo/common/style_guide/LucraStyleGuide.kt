package com.vellazo.common.style_guide

/**
 * A host's colours, by colour role name (e.g. "PRIMARY"), as hex strings such as "#FF7A00".
 */
data class LucraStyleGuide(val colors: Map<String, String> = emptyMap())
