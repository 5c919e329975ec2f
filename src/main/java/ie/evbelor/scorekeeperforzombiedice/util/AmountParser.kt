package ie.evbelor.scorekeeperforzombiedice.util

/**
 * Parses text into a numeric amount.
 */
object AmountParser {

    /**
     * Extracts a double from a string by stripping all characters other than
     * digits and decimal separators, dropping any separator before the first
     * digit or after the last, dropping every separator but the last one as a
     * thousands separator, and normalising comma-decimal locales to
     * period-decimal.
     */
    fun parseAmount(input: String): Double {
        return input.replace(Regex("[^0-9.,]+"), "").replace(Regex("^[.,]+|[.,]+$"), "").replace(Regex("[.,](?=.*[.,])"), "").replace(',', '.').toDouble()
    }
}
