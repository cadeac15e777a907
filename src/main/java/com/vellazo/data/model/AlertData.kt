package com.vellazo.data.model

/** An alert's message, its button's text, and optional detail such as an error message. */
data class AlertData(
    val text: String,
    val buttonText: String,
    val data: String? = null,
)
