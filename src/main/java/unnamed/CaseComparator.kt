/*
 * Orders cue entries by ascending start time in microseconds, using Long.compare.
 */
package unnamed

// Kind 17 orders cue entries by start time.
class CaseComparator(private val kind : Int) : Comparator<CueEntry>
{
    override fun compare(a : CueEntry, b : CueEntry) : Int
    {
        return java.lang.Long.compare(a.startTimeUs, b.startTimeUs)
    }
}
