/*
 * Holds an election widget's call-to-action and embed, and renders its last download time as hours
 * and minutes.
 */
package fr.fentefen.lefigarov3.data.model

import java.util.Date

import org.apache.commons.lang3.time.FastDateFormat

class DynamicElectionWidget(val callToAction: CTA?, val embed: Embed?) {
    /**
     * Epoch milliseconds; left at 0, it renders the epoch instant in the default time zone.
     */
    var lastDownloadTimestamp: Long = 0

    fun getFormattedTime(): String {
        return DATE_FORMAT.format(Date(lastDownloadTimestamp))
    }

    inner class CTA(val link: String?, val label: String?)
    inner class Embed(val code: String?)

    companion object {
        val DATE_FORMAT: FastDateFormat = FastDateFormat.getInstance("HH:mm")
    }
}
