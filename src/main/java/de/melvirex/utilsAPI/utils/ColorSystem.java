package de.melvirex.utilsAPI.utils;

import java.util.regex.Pattern;

import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/**
 * Turns & colour codes and MiniMessage tags, mixed in one string, into legacy § text. A null text
 * (a subtitle never set) stays null, as a title takes a null subtitle.
 */
public class ColorSystem {

    private static final Pattern CODE = Pattern.compile("&([0-9a-fk-or])", Pattern.CASE_INSENSITIVE);
    private static final String CODES = "0123456789abcdefklmnor";
    private static final String[] TAGS = {"black", "dark_blue", "dark_green", "dark_aqua", "dark_red",
            "dark_purple", "gold", "gray", "dark_gray", "blue", "green", "aqua", "red", "light_purple",
            "yellow", "white", "obfuscated", "bold", "strikethrough", "underlined", "italic", "reset"};

    /**
     * Replaces each & code with its MiniMessage tag, e.g. "&6&lHi" with "<gold><bold>Hi"; MiniMessage
     * tags stay as they are.
     */
    public String convertCustomToMiniMessage(String text) {
        if (text == null) return null;
        return CODE.matcher(text).replaceAll(code -> "<" + TAGS[CODES.indexOf(code.group(1).toLowerCase())] + ">");
    }

    public String toPlainLegacy(String miniMessage) {
        if (miniMessage == null) return null;
        return LegacyComponentSerializer.legacySection().serialize(MiniMessage.miniMessage().deserialize(miniMessage));
    }
}
