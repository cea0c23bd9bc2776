/*
 * Lambda that returns a contact's value unchanged, with no extra formatting.
 */
package sk.evlenex.autobazar.activity

import sk.evlenex.autobazar.model.AdDetailModel

val ContactValueFormatterAlt = { contact: AdDetailModel.Contact -> contact.value }
