package com.garrilix.wifi.vfun.model;

/**
 * Stages of drawing a new unlock pattern: the first drawing, a drawing too short to keep, a first
 * drawing kept and waiting to be confirmed, a confirmation that did not match, and the confirmed
 * pattern.
 */
public enum LockStage {
    Introduction,
    ChoiceTooShort,
    FirstChoiceValid,
    ConfirmWrong,
    ChoiceConfirmed
}
