package com.teldabex.sdk.reports

/**
 * No caller in the SDK uses it yet.
 */
internal interface ReportRepository
