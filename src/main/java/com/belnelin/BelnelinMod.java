/*
 * Runs a server-side command that stakes part of the held stack on a fifty-fifty roll that returns
 * double or half. /belnelin checks the stack and records a PendingGamble in PENDING. /belnelin
 * confirm removes that record, checks everything again, makes sure a win would fit, rolls,
 * rewrites the hand and inventory, and starts a cooldown in COOLDOWNS. Every handler shares both
 * maps and the static config; reload swaps config and empties PENDING.
 */
package com.belnelin;

import com.mojang.brigadier.CommandDispatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5250;
import net.minecraft.class_5819;
import net.minecraft.class_7157;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server-side double-or-half gamble on the main-hand stack. /belnelin records an offer, and
 * /belnelin confirm rolls it. Pending offers and cooldowns are kept in memory only, keyed by
 * player UUID.
 */
public final class BelnelinMod implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("belneLin");
    static final int HARD_MAX_WAGER = 64;

    private static final Map<UUID, PendingGamble> PENDING = new HashMap<>();
    /**
     * Maps a player UUID to the wall-clock millisecond time when the next gamble is allowed.
     */
    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();
    private static final class_5819 RANDOM = class_5819.method_43047();

    private static BelnelinConfig config;

    @Override
    public void onInitialize() {
        config = BelnelinConfig.load();

        CommandRegistrationCallback.EVENT.register(BelnelinMod::registerCommands);
        // Disconnecting, changing world or respawning drops both the player's pending offer and
        // their cooldown.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> clear(handler.method_32311()));
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) -> clear(player));
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> clear(newPlayer));

        LOGGER.info("belneLin loaded: double it or halve it, fifty-fifty.");
    }

    private static void registerCommands(CommandDispatcher<class_2168> dispatcher, class_7157 access, class_2170.class_5364 environment) {
        dispatcher.register(class_2170.method_9247("belnelin")
                .executes(ctx -> prepare(ctx.getSource()))
                .then(class_2170.method_9247("confirm").executes(ctx -> confirm(ctx.getSource())))
                .then(class_2170.method_9247("cancel").executes(ctx -> cancel(ctx.getSource())))
                .then(class_2170.method_9247("items").executes(ctx -> items(ctx.getSource())))
                .then(class_2170.method_9247("help").executes(ctx -> help(ctx.getSource())))
                .then(class_2170.method_9247("reload")
                        .requires(source -> source.method_9259(2))
                        .executes(ctx -> reload(ctx.getSource()))));
    }

    /**
     * The checks run in order: player source, cooldown, stack, then minimum wager, and the first
     * failure returns 0. Only PENDING is written here; the inventory is left alone.
     */
    private static int prepare(class_2168 source) {
        class_3222 player = player(source);
        if (player == null) {
            return 0;
        }

        long remaining = cooldownRemaining(player);
        if (remaining > 0) {
            return error(player, "Wait " + remaining + " second" + (remaining == 1 ? "" : "s") + " before gambling again.");
        }

        class_1799 stack = player.method_6047();
        String invalid = validate(player, stack);
        if (invalid != null) {
            return error(player, invalid);
        }

        // The wager is the held count, capped by maximumWager and HARD_MAX_WAGER. Holding 100 with
        // a maximum of 64 stakes 64 and leaves 36 out of play. Holding 10 stakes all 10, for a win
        // of 20 or a loss of 5, and an odd wager rounds the loss down, so 7 returns 3.
        int wager = Math.min(stack.method_7947(), Math.min(config.maximumWager, HARD_MAX_WAGER));
        if (wager < config.minimumWager) {
            return error(player, "You need at least " + config.minimumWager + " items in your main hand.");
        }

        boolean replaced = PENDING.containsKey(player.method_5667());
        // The 1000L makes the multiplication long, so a large timeout cannot overflow int.
        long expires = System.currentTimeMillis() + config.confirmationTimeoutSeconds * 1000L;
        // Keeps the stack and the full held count, which confirm compares against to detect any
        // change to the hand.
        PENDING.put(player.method_5667(), new PendingGamble(stack.method_7972(), stack.method_7947(), wager, expires));

        if (replaced) {
            send(player, "Your previous gamble was replaced.", class_124.field_1054);
        }
        send(player, "Gamble " + wager + " " + stack.method_7964().getString() + "? Win: " + wager * 2 + ". Loss: " + (wager / 2) + ".", class_124.field_1065);
        send(player, "Type /belnelin confirm within " + config.confirmationTimeoutSeconds + " seconds.", class_124.field_1054);
        sound(player, class_3417.field_15015.comp_349(), 0.6F, 1.1F);
        return 1;
    }

    private static int confirm(class_2168 source) {
        class_3222 player = player(source);
        if (player == null) {
            return 0;
        }

        // The offer is removed before any check, so every outcome, errors included, uses it up and
        // the player must run /belnelin again.
        PendingGamble pending = PENDING.remove(player.method_5667());
        if (pending == null) {
            return error(player, "You do not have a pending gamble.");
        }
        if (System.currentTimeMillis() > pending.expiresAt) {
            return error(player, "That gamble expired. Run /belnelin again.");
        }

        class_1799 held = player.method_6047();
        // Both the count and the method_31577 comparison must match, so even one item added or
        // removed cancels the gamble.
        if (held.method_7947() != pending.heldCount || !class_1799.method_31577(held, pending.stack)) {
            return error(player, "Your held item changed. Gamble cancelled.");
        }

        String invalid = validate(player, held);
        if (invalid != null) {
            return error(player, invalid + " Gamble cancelled.");
        }
        // Rejects any offer whose wager now exceeds the cap.
        if (pending.wager > Math.min(config.maximumWager, HARD_MAX_WAGER)) {
            return error(player, "The wager limit changed. Gamble cancelled.");
        }
        // Only the net gain of a win, one extra wager on top of the stake, has to fit; a loss only
        // frees room.
        if (!canFitWin(player, held, pending.wager)) {
            return error(player, "You need enough inventory space for a possible win.");
        }

        boolean won = RANDOM.method_43056();
        int returned = won ? pending.wager * 2 : pending.wager / 2;
        // The stake leaves the hand first, and insertIntoInventory then adds the payout to this
        // remainder.
        held.method_7939(pending.heldCount - pending.wager);
        insertIntoInventory(player, held, pending.stack, returned);

        // The cooldown starts only after an actual roll; failed attempts leave it as it was.
        COOLDOWNS.put(player.method_5667(), System.currentTimeMillis() + config.cooldownSeconds * 1000L);
        String itemName = pending.stack.method_7964().getString();
        if (won) {
            send(player, "Success! " + pending.wager + " " + itemName + " became " + returned + ".", class_124.field_1060);
            sound(player, class_3417.field_14709, 0.7F, 1.2F);
        } else {
            send(player, "Bad luck! " + pending.wager + " " + itemName + " became " + returned + ".", class_124.field_1061);
            sound(player, class_3417.field_15008, 0.7F, 0.9F);
        }
        if (config.enableConsoleLogging) {
            LOGGER.info("{} wagered {} {} and {}, receiving {}", player.method_7334().getName(), pending.wager, class_7923.field_41178.method_10221(pending.stack.method_7909()), won ? "WON" : "LOST", returned);
        }
        return 1;
    }

    /**
     * Returns the first failing reason, or null when the stack may be gambled. method_7325 always
     * refuses, method_7337 refuses only while allowCreativePlayers is false, and method_7985
     * refuses only while blockModifiedItems is set.
     */
    private static String validate(class_3222 player, class_1799 stack) {
        if (stack.method_7960()) {
            return "Hold an eligible item in your main hand.";
        }
        if (player.method_7325() || (player.method_7337() && !config.allowCreativePlayers)) {
            return "You cannot gamble in this game mode.";
        }
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        if (!config.allowedIds().contains(id)) {
            return "This item cannot be gambled.";
        }
        if (config.blockModifiedItems && stack.method_7985()) {
            return "Modified items cannot be gambled.";
        }
        return null;
    }

    /**
     * Adds up the room for more of this item: the space left on the held stack, a full method_7914
     * for each empty slot, and the space on each stack that method_31577 matches. It returns as
     * soon as the sum reaches extra. With a cap of 64, holding 40 gives 24, so an extra of 30
     * needs one more empty or matching slot.
     */
    private static boolean canFitWin(class_3222 player, class_1799 held, int extra) {
        int capacity = Math.max(0, held.method_7914() - held.method_7947());
        for (class_1799 slot : player.method_31548().field_7547) {
            if (slot == held) {
                continue;
            }
            if (slot.method_7960()) {
                capacity += held.method_7914();
            } else if (class_1799.method_31577(slot, held)) {
                capacity += Math.max(0, slot.method_7914() - slot.method_7947());
            }
            if (capacity >= extra) {
                return true;
            }
        }
        return capacity >= extra;
    }

    private static void insertIntoInventory(class_3222 player, class_1799 hand, class_1799 template, int amount) {
        int originalRemainder = hand.method_7947();
        // The hand takes remainder plus payout up to the method_7914 cap. With a cap of 64, a
        // remainder of 36 and a payout of 128 puts 64 in the hand and leaves 100.
        int intoHand = Math.min(originalRemainder + amount, template.method_7914());
        class_1799 replacement = template.method_7972();
        replacement.method_7939(intoHand);
        player.method_6122(class_1268.field_5808, replacement);

        // The rest goes in pieces of at most one cap each, so 100 is added as 64 and then 36.
        int left = originalRemainder + amount - intoHand;
        while (left > 0) {
            class_1799 addition = template.method_7972();
            int count = Math.min(left, addition.method_7914());
            addition.method_7939(count);
            // A piece that is refused or only partly taken throws, because canFitWin already
            // required room for all of it.
            if (!player.method_31548().method_7394(addition) || !addition.method_7960()) {
                throw new IllegalStateException("Prevalidated belneLin winnings no longer fit");
            }
            left -= count;
        }
        player.field_7512.method_7623();
    }

    private static int cancel(class_2168 source) {
        class_3222 player = player(source);
        if (player == null) {
            return 0;
        }
        if (PENDING.remove(player.method_5667()) == null) {
            return error(player, "You do not have a pending gamble.");
        }
        send(player, "Pending gamble cancelled.", class_124.field_1054);
        return 1;
    }

    private static int items(class_2168 source) {
        class_3222 player = player(source);
        if (player == null) {
            return 0;
        }
        send(player, "Allowed items: " + String.join(", ", config.allowedItems), class_124.field_1075);
        return 1;
    }

    private static int help(class_2168 source) {
        class_3222 player = player(source);
        if (player == null) {
            return 0;
        }
        send(player, "/belnelin - Prepare a main-hand gamble", class_124.field_1075);
        send(player, "/belnelin confirm - Roll double or half", class_124.field_1075);
        send(player, "/belnelin cancel | /belnelin items | /belnelin help", class_124.field_1075);
        return 1;
    }

    private static int reload(class_2168 source) {
        config = BelnelinConfig.load();
        // Offers made under the old limits are all dropped; cooldowns are kept.
        PENDING.clear();
        source.method_9226(() -> prefix("Configuration reloaded; pending gambles cancelled.").method_27692(class_124.field_1060), false);
        return 1;
    }

    /**
     * Sends an error and returns null when the source is not a player; each handler then returns
     * 0.
     */
    private static class_3222 player(class_2168 source) {
        if (source.method_9228() instanceof class_3222 player) {
            return player;
        }
        source.method_9213(class_2561.method_43470("This command can only be used by a player."));
        return null;
    }

    private static long cooldownRemaining(class_3222 player) {
        long millis = COOLDOWNS.getOrDefault(player.method_5667(), 0L) - System.currentTimeMillis();
        // Rounds up to whole seconds: 1500 ms gives 2 and 1 ms gives 1, so a nonzero wait never
        // shows as 0.
        return millis <= 0 ? 0 : (millis + 999) / 1000;
    }

    private static void clear(class_3222 player) {
        PENDING.remove(player.method_5667());
        COOLDOWNS.remove(player.method_5667());
    }

    /**
     * Failures send the message and a sound and return 0, which the handler passes back as the
     * command result; successes return 1.
     */
    private static int error(class_3222 player, String message) {
        send(player, message, class_124.field_1061);
        sound(player, class_3417.field_14701, 0.5F, 1.0F);
        return 0;
    }

    private static void send(class_3222 player, String message, class_124 color) {
        player.method_7353(prefix(message).method_27692(color), false);
    }

    private static class_5250 prefix(String message) {
        return class_2561.method_43470("[belneLin] ").method_27692(class_124.field_1076).method_10852(class_2561.method_43470(message));
    }

    private static void sound(class_3222 player, class_3414 sound, float volume, float pitch) {
        if (config.enableSounds) {
            player.method_17356(sound, class_3419.field_15248, volume, pitch);
        }
    }

    private record PendingGamble(class_1799 stack, int heldCount, int wager, long expiresAt) {
    }
}
