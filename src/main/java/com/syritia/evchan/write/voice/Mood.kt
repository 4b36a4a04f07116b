package com.syritia.evchan.write.voice

/** Настроенията на Евчан; всяко има свой кадър. */
enum class Mood { NEUTRAL, CHEER, EXPLAIN, PROUD, ENCOURAGE, SLEEPY }
