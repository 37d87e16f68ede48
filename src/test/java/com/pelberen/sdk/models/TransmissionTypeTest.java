/*
 * Checks that each static classifier of TransmissionType picks exactly its expected constants.
 * Every value a rule accepts is collected into an EnumSet and the whole set is compared, so adding
 * a constant or moving one between rules fails the test.
 */
package com.pelberen.sdk.models;

import org.junit.Test;

import java.util.EnumSet;

import static com.pelberen.sdk.models.TransmissionType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class TransmissionTypeTest {

    private static EnumSet<TransmissionType> where(java.util.function.Predicate<TransmissionType> rule) {
        EnumSet<TransmissionType> set = EnumSet.noneOf(TransmissionType.class);
        for (TransmissionType type : values()) {
            if (rule.test(type)) {
                set.add(type);
            }
        }
        return set;
    }

    @Test
    public void eachRuleCoversItsTypesAndNullIsNone() {
        assertEquals(EnumSet.of(Audio, Video, InterruptedAudio, InterruptedVideo), where(TransmissionType::isActive));
        assertEquals(EnumSet.of(BusyAudio, BusyVideo), where(TransmissionType::isBusy));
        assertEquals(EnumSet.of(InterruptedAudio, InterruptedVideo, StoppedInterruptedAudio, StoppedInterruptedVideo),
                where(TransmissionType::isInterrupted));
        assertEquals(EnumSet.of(Video, InterruptedVideo, StoppedInterruptedVideo, BusyVideo), where(TransmissionType::isVideo));
        // Every rule must answer false for null rather than throwing.
        assertFalse(isActive(null) || isBusy(null) || isInterrupted(null) || isVideo(null));
    }
}
