/*
 * Defines the fixed set of spoken narration lines, each pairing a Bulgarian text with an audio
 * asset file named after the entry. An entry's name serves as both its string id and its audio
 * file name, and `of` maps an id string back to the entry. Lookups from stored or external ids
 * therefore depend on entry names staying unchanged.
 */
package com.syritia.evchan.write.voice

/**
 * A voice line of `:write`'s narration, with the Bulgarian text it speaks.
 */
@Suppress("EnumEntryName")
enum class VoiceLine(val text: String) {
    // ---- Letters (30) ---- content id = "letter_<name>"
    letter_a("а"),
    /**
     * Consonant entries add ъ after the letter, while vowel entries hold the letter alone. `text`
     * is therefore a spoken form and cannot serve as the letter itself.
     */
    letter_b("бъ"),
    letter_v("въ"),
    letter_g("гъ"),
    letter_d("дъ"),
    letter_e("е"),
    letter_zh("жъ"),
    letter_z("зъ"),
    letter_i("и"),
    letter_i_kratko("и кратко"),

    letter_k("къ"),
    letter_l("лъ"),
    letter_m("мъ"),
    letter_n("нъ"),
    letter_o("о"),
    letter_p("пъ"),
    letter_r("ръ"),
    letter_s("съ"),
    letter_t("тъ"),
    letter_u("у"),
    letter_f("фъ"),
    letter_h("хъ"),
    letter_ts("цъ"),
    letter_ch("чъ"),
    letter_sh("шъ"),
    letter_sht("щъ"),
    letter_er_golyam("ъ"),
    letter_er_malak("ер малък"),
    letter_yu("ю"),
    letter_ya("я"),

    // ---- Digits (10) ---- content id = "digit_<n>"
    digit_0("нула"),
    digit_1("едно"),
    digit_2("две"),
    digit_3("три"),
    digit_4("четири"),
    digit_5("пет"),
    digit_6("шест"),
    digit_7("седем"),
    digit_8("осем"),
    digit_9("девет"),

    // ---- Short prompts ----
    prompt_this_is("Това е буквата"),
    prompt_this_is_digit("Това е цифрата"),
    prompt_watch_me("Гледай как се пише."),
    prompt_trace_inside("Сега ти. Следвай с пръста вътре в буквата."),
    prompt_follow_dots("Свържи точките по реда на числата."),
    prompt_write_alone("Сега напиши буквата сам."),
    prompt_start_here("Започни оттук."),
    prompt_next_stroke("Браво! Сега следващата черта."),
    prompt_lift_finger("Вдигни пръста и опитай пак."),

    // ---- Hints ----
    hint_start_top("Започни буквата отгоре."),
    hint_start_bottom("Започни отдолу."),
    hint_wrong_direction("Тръгни в другата посока."),
    hint_stay_inside("Опитай да останеш вътре в буквата."),
    hint_too_big("Буквата стана много голяма. Направи я по-малка."),
    hint_too_small("Буквата стана много малка. Направи я по-голяма."),
    hint_off_baseline("Буквата стъпва на линията. Опитай пак."),
    hint_round_more("Закръгляй повече."),
    hint_straighten("Направи чертата по-права."),

    // ---- Granular mistake reads ----
    hint_missing_stroke("Забрави една черта."),
    hint_extra_stroke("Една черта е в повече."),
    hint_finish_it("Довърши буквата докрай."),

    // ---- Generic "try again" fallback ----
    hint_try_again("Няма нищо. Опитай още веднъж."),

    // ---- Praise ----
    praise_three_stars("Браво! Три звезди!"),
    praise_two_stars("Много добре! Две звезди."),
    praise_one_star("Получи се! Една звезда."),
    praise_keep_going("Справяш се чудесно."),
    praise_letter_done("Браво! Вече знаеш тази буква!"),
    praise_digit_done("Браво! Вече знаеш тази цифра!"),
    praise_well_done("Браво, добре се справи!"),
    praise_nice("Много хубаво стана!"),
    praise_great("Справи се чудесно!"),

    // ---- End-of-set praise ----
    praise_can_it("Готово! Това вече го можеш."),
    praise_all_done("Готово! Вече знаеш всички букви."),
    praise_all_digits_done("Готово! Вече знаеш всички цифри."),

    // ---- Navigation / hub prompts ----
    nav_choose_letter("Избери буква."),
    nav_letters_small("малки букви"),
    nav_letters_big("главни букви"),
    nav_digits("цифри"),
    nav_choose_game("Избери игра."),
    nav_game_write("пиши букви"),
    nav_game_print("листове за печат"),

    // ---- UI labels ----
    ui_level_1("първо ниво"),
    ui_level_2("второ ниво"),
    ui_level_3("трето ниво"),
    ui_clear("изтрий"),
    ui_show_me("покажи ми"),
    ui_peek("надникни"),
    ui_next("напред"),
    ui_back("назад"),
    ui_print("за печат"),

    // ---- Welcome prompts ----
    touch_hub("Избери на какво да поиграем."),
    touch_letters_small("Това са малките букви. Избери някоя."),
    touch_letters_big("Това са главните букви. Избери коя искаш да научиш."),
    touch_digits("Това са цифрите. Избери някоя."),
    /**
     * This semicolon closes the entry list, and Kotlin requires it because members follow.
     */
    ;

    /**
     * `id` is the enum name itself, so renaming an entry changes both its id and its asset path,
     * and lookups through `of` with the old string stop matching.
     */
    val id: String get() = name

    /** asset filename under `assets/voice/<id>.mp3` */
    val asset: String get() = "$VOICE_DIR/$name.$VOICE_EXT"

    companion object {
        const val VOICE_DIR = "voice"
        const val VOICE_EXT = "mp3"

        /**
         * `of` scans every entry in declaration order and compares names exactly and
         * case-sensitively. An unknown, empty or differently cased id yields null instead of the
         * exception `valueOf` would throw.
         */
        fun of(id: String): VoiceLine? = entries.firstOrNull { it.name == id }
    }
}
