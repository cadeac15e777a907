package com.vellazo.common

import java.time.OffsetDateTime
import java.util.Date

/** Parses an ISO-8601 date-time with an offset, such as "2026-12-17T18:30:00Z". */
fun String.parseDate(): Date = Date.from(OffsetDateTime.parse(this).toInstant())
