/*
 * Maps a contact to its raw value without further formatting.
 */
package sk.evlenex.autobazar.activity

import sk.evlenex.autobazar.model.AdDetailModel

val ContactValueFormatter = { contact: AdDetailModel.Contact -> contact.value }
