/*
 * Loads the settings from belnelin.json in the Fabric config directory and keeps the field
 * defaults when the file is missing, unreadable or parses to null. After loading, sanitize clamps
 * the numbers and turns allowedItems into the allowedIds set, and save writes the result back, so
 * the file ends up holding every key with its clamped values. load is what fills allowedIds; a
 * plain new instance leaves it empty.
 */
package com.belnelin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;

/**
 * Settings loaded from belnelin.json. Public fields are the JSON keys, and Gson fills them by
 * name.
 */
public final class BelnelinConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("belnelin.json");

    public int confirmationTimeoutSeconds = 30;
    public int cooldownSeconds = 3;
    public int minimumWager = 2;
    public int maximumWager = 64;
    public boolean blockModifiedItems = true;
    public boolean allowCreativePlayers = false;
    public boolean enableConsoleLogging = true;
    public boolean enableSounds = true;
    public List<String> allowedItems = List.of(
            "minecraft:coal",
            "minecraft:iron_ingot",
            "minecraft:gold_ingot",
            "minecraft:copper_ingot",
            "minecraft:diamond",
            "minecraft:emerald",
            "minecraft:redstone",
            "minecraft:lapis_lazuli",
            "minecraft:quartz",
            "minecraft:amethyst_shard",
            "minecraft:netherite_scrap",
            "minecraft:netherite_ingot"
    );

    /**
     * Gson skips transient fields, so this is never read from or written to the file; sanitize
     * rebuilds it on every load.
     */
    private transient Set<class_2960> allowedIds = Set.of();

    public static BelnelinConfig load() {
        BelnelinConfig config = new BelnelinConfig();
        if (Files.exists(PATH)) {
            try (Reader reader = Files.newBufferedReader(PATH)) {
                BelnelinConfig loaded = GSON.fromJson(reader, BelnelinConfig.class);
                if (loaded != null) {
                    // A null result keeps the defaults, and a malformed file throws into the catch
                    // below, which also keeps them.
                    config = loaded;
                }
            } catch (Exception exception) {
                BelnelinMod.LOGGER.error("Could not read {}; using defaults", PATH, exception);
            }
        }

        config.sanitize();
        // Writing back adds any missing keys and replaces out-of-range values; if reading failed,
        // the defaults overwrite the file.
        config.save();
        return config;
    }

    private void sanitize() {
        confirmationTimeoutSeconds = Math.max(1, confirmationTimeoutSeconds);
        cooldownSeconds = Math.max(0, cooldownSeconds);
        // minimumWager is clamped to 2..HARD_MAX_WAGER, and then maximumWager to
        // minimumWager..HARD_MAX_WAGER, so the maximum never falls below the minimum: with the cap
        // at 64, a minimum of 1 and a maximum of 100 become 2 and 64.
        minimumWager = Math.max(2, Math.min(BelnelinMod.HARD_MAX_WAGER, minimumWager));
        maximumWager = Math.max(minimumWager, Math.min(BelnelinMod.HARD_MAX_WAGER, maximumWager));

        if (allowedItems == null) {
            allowedItems = List.of();
        }

        // Strings for which method_12829 returns null are logged and skipped, and duplicates
        // collapse. allowedItems itself is saved unchanged, so the skipped strings stay in the
        // file.
        Set<class_2960> parsed = new LinkedHashSet<>();
        for (String value : allowedItems) {
            class_2960 id = class_2960.method_12829(value);
            if (id != null) {
                parsed.add(id);
            } else {
                BelnelinMod.LOGGER.warn("Ignoring invalid allowed item id: {}", value);
            }
        }
        allowedIds = Set.copyOf(parsed);
    }

    private void save() {
        try {
            // Write failures are only logged; load still returns the in-memory config.
            Files.createDirectories(PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(PATH)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException exception) {
            BelnelinMod.LOGGER.error("Could not write {}", PATH, exception);
        }
    }

    public Set<class_2960> allowedIds() {
        return allowedIds;
    }
}
