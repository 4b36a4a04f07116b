/*
 * Defines a closed set of trace shortcomings, each pairing a voice line with an integer priority;
 * stroke-specific cases also carry a stroke index, while the rest are singleton data objects.
 */
package com.syritia.evchan.write.tracing

import com.syritia.evchan.write.voice.VoiceLine

/** A specific reason a trace falls short. */
sealed class Issue(val voice: VoiceLine, val priority: Int) {
    data class StrokeMissing(val strokeIndex: Int) : Issue(VoiceLine.hint_missing_stroke, 10)
    /**
     * StartTooHigh and StartTooLow share priority 30 and differ only in the voice line they carry.
     */
    data class StartTooHigh(val strokeIndex: Int) : Issue(VoiceLine.hint_start_bottom, 30)
    data class StartTooLow(val strokeIndex: Int) : Issue(VoiceLine.hint_start_top, 30)
    data object Incomplete : Issue(VoiceLine.hint_finish_it, 20)
    data object TooSmall : Issue(VoiceLine.hint_too_small, 50)
    data object TooBig : Issue(VoiceLine.hint_too_big, 50)
    data object OffBaseline : Issue(VoiceLine.hint_off_baseline, 55)
    data object LeftCorridor : Issue(VoiceLine.hint_stay_inside, 80)
    data object TooWavy : Issue(VoiceLine.hint_straighten, 70)
    data object TooAngular : Issue(VoiceLine.hint_round_more, 70)
    data class WrongDirection(val strokeIndex: Int) : Issue(VoiceLine.hint_wrong_direction, 40)
    data class StrokeExtra(val strokeIndex: Int) : Issue(VoiceLine.hint_extra_stroke, 60)
    /**
     * Priority 99 is the highest value among all cases here.
     */
    data object TryAgain : Issue(VoiceLine.hint_try_again, 99)
}
