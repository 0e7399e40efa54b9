/*
 * Implements ReportRepository, which declares no members, so this adds none.
 */
package com.teldabex.sdk.reporting

import com.teldabex.sdk.reports.ReportRepository

internal class ReportRepositoryImpl : ReportRepository
