/*
 * Drives the broadcast command at the console, checks the replies, and advances the scheduler to
 * see which broadcasts fire. Each test starts from the default config, which holds one broadcast
 * named Example with a 60-second delay.
 */
package de.melvirex.simpleBroadcast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules the broadcast jobs rest on: delay parsing, delay groups, usage texts and the loader's
 * fallbacks.
 */
class BroadcastRulesTest extends PluginTestBase {

    @Test
    void delayMustBeAPositiveNumber() {
        // "x" is not numeric, and 99999999999 is beyond the int range, so it is reported as not a
        // number.
        assertTrue(has(type("broadcast create bad x Hi"), "Delay must be a number!"));
        assertTrue(has(type("broadcast create bad 99999999999 Hi"), "Delay must be a number!"));
        // Zero parses but is rejected as not positive.
        assertTrue(has(type("broadcast create bad 0 Hi"), "Delay must be greater than 0!"));
        assertTrue(has(type("broadcast create Example 5 Hi"), "A broadcast with that name already exists!"));
        // Edit applies the same rules: "1.5" is not an integer, and "-5" parses but is rejected.
        assertTrue(has(type("broadcast edit Example delay 1.5"), "Delay must be a number!"));
        assertTrue(has(type("broadcast edit Example delay -5"), "Delay must be greater than 0!"));
        // None of the rejected creates was stored, so the list still shows only Example.
        assertEquals(List.of("chat: §e===== Broadcasts =====", "chat: §eExample §7- Delay: §e60s"), type("broadcast list"));
    }

    @Test
    void delayGroupsFireAtTheirIntervals() {
        type("broadcast create two 2 Two");
        type("broadcast create three 3 Three");
        // After six seconds (120 ticks) the 2-second broadcast has fired at 2, 4 and 6, and the
        // 3-second one at 3 and 6.
        seconds(6);
        assertEquals(3, Collections.frequency(player.getReceived(), "chat: Two"));
        assertEquals(2, Collections.frequency(player.getReceived(), "chat: Three"));

        // The counts fit a timer that fires a broadcast whenever the seconds since enable are a
        // multiple of its delay: seconds 7 to 9 hold no multiple of 5, and the next six hold 10
        // and 15.
        type("broadcast edit two delay 5");
        type("broadcast delete three");
        player.getReceived().clear();
        seconds(3);
        assertEquals(List.of(), player.getReceived());
        seconds(6);
        assertEquals(List.of("chat: Two", "chat: Two"), player.getReceived());
    }

    @Test
    void missingWordsGetTheirUsageText() {
        // Each subcommand given too few words answers with its own usage line.
        assertTrue(has(type("broadcast info"), "Usage: /broadcast info <name>"));
        assertTrue(has(type("broadcast create news 5"), "Usage: /broadcast create <name> <delay> <message>"));
        // This create succeeds, so the edits below find "news" and reach their own checks.
        assertTrue(has(type("broadcast create news 5 Hi"), "created successfully"));
        assertTrue(has(type("broadcast delete"), "Usage: /broadcast delete <name>"));
        assertTrue(has(type("broadcast send"), "Usage: /broadcast send <name>"));
        assertTrue(has(type("broadcast edit news title"), "Usage: /broadcast edit <name> <property> <value>"));
        assertTrue(has(type("broadcast edit news sound loud"), "Usage: /broadcast edit <name> sound <enable/disable> [sound]"));
        assertTrue(has(type("broadcast edit news actionbar message"), "Usage: /broadcast edit news actionbar message <message>"));
        assertTrue(has(type("broadcast edit news actionbar on"), "Usage: /broadcast edit news actionbar <enable/disable/message>"));
        assertTrue(has(type("broadcast edit news title message"), "Usage: /broadcast edit news title message <message>"));
        assertTrue(has(type("broadcast edit news title on"), "Usage: /broadcast edit news title <enable/disable/message>"));
        assertTrue(has(type("broadcast edit news color red"), "Unknown property. Valid properties: message, delay, sound, actionbar, title, subtitle"));
        // A valid property does not help when the broadcast name is unknown.
        assertTrue(has(type("broadcast edit missing delay 5"), "Broadcast §emissing §cnot found."));
    }

    @Test
    void soundActionbarAndTitleFallBackToDefaults() {
        type("broadcast create news 60 Hello");
        // An unknown sound name still enables sound, with ENTITY_EXPERIENCE_ORB_PICKUP as the
        // sound played.
        assertTrue(has(type("broadcast edit news sound enable NOPE"), "Invalid sound! Using default."));
        type("broadcast edit news actionbar enable");
        type("broadcast edit news title message Kept");
        type("broadcast edit news title enable");
        // The actionbar, enabled without text, shows the broadcast message; the title keeps the
        // text set before enabling, and the unset subtitle shows as null.
        type("broadcast send news");
        assertEquals(List.of("chat: Hello", "sound: ENTITY_EXPERIENCE_ORB_PICKUP", "actionbar: Hello", "title: Kept / null"),
                player.getReceived());
    }

    @Test
    void loaderReplacesAnInvalidDelayAndSkipsAnUnknownSound() throws Exception {
        // The server is stopped so the file can be rewritten before the next start reads it.
        server.shutdown();
        Files.writeString(config(), "Prefix: '&7[News]'\nBroadcasts:\n  Rules:\n    message:\n    - Be nice\n    delay: 0\n"
                + "    sound:\n      enabled: true\n      sound: NOPE\n");
        startWith(PLUGIN);
        // The loaded delay of 0 was replaced with 60.
        assertTrue(has(type("broadcast list"), "Rules §7- Delay: §e60s"));
        type("broadcast send Rules");
        // The unknown sound from the file is dropped entirely, so no sound line follows the chat
        // line.
        assertEquals(List.of("chat: Be nice"), player.getReceived());
    }
}
