package me.clip.placeholderapi.expansion;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for PlaceholderAPI's PlaceholderExpansion: an expansion registered under its
 * identifier, one at a time.
 */
public abstract class PlaceholderExpansion {

    private static final Map<String, PlaceholderExpansion> REGISTERED = new ConcurrentHashMap<>();

    public abstract String getIdentifier();

    /**
     * False when another expansion holds the identifier.
     */
    public boolean register() {
        return REGISTERED.putIfAbsent(getIdentifier(), this) == null;
    }

    public boolean unregister() {
        return REGISTERED.remove(getIdentifier(), this);
    }

    public boolean isRegistered() {
        return REGISTERED.get(getIdentifier()) == this;
    }
}
