/*
 * Names four parts of a document: front, front cover, data page and back.
 */
package com.teldabex.sdk.usecase.document

enum class DocumentPart { Front, FrontCover, DataPage, Back }
