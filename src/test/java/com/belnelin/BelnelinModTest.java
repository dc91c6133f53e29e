/*
 * Tests a main-hand gambling command end to end through the stub server: `/belnelin` offers to
 * wager the held stack, `confirm` doubles or halves the wager on a coin flip, and `cancel`,
 * `items`, `help` and `reload` are covered too. One server is started for the whole class, and
 * each test reads the chat lines recorded on a player. After every test the config file is
 * rewritten as `{}` and reloaded, so tests that change settings rely on that reset. The outcome of
 * a roll is random, so `confirmPaysOut` accepts either branch and checks that the payout
 * arithmetic matches the branch reported.
 */
package com.belnelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BelnelinModTest {
    /**
     * Relative to the working directory, which is also where the `FabricLoader` stub puts its
     * config folder, so the test and the mod share this file.
     */
    private static final Path CONFIG = Path.of("config", "belnelin.json");
    /**
     * A wager of 40 doubles to 80 on a win and halves to 20 on a loss.
     */
    private static final String OFFER_40 = "Gamble 40 diamond? Win: 80. Loss: 20.\nType /belnelin confirm within 30 seconds.";
    private static MinecraftServer server;

    @BeforeAll
    static void start() throws Exception {
        server = new MinecraftServer().start();
    }

    @AfterEach
    void defaults() throws Exception {
        // Restores the default settings and drops any pending offers, so no test sees another's
        // config.
        config("{}");
    }

    private static void config(String json) throws Exception {
        Files.writeString(CONFIG, json);
        // Cleared before the reload so that the console holds only the reload reply, which
        // `reloadAppliesTheFileAndDropsOffers` compares exactly.
        server.console.clear();
        server.run(server.consoleSource, "belnelin reload");
    }

    private static class_3222 diamonds(int count) {
        // The stack goes into slot 0, which is the selected slot by default, so the player holds
        // it.
        return MinecraftServer.player("Alex", "minecraft:diamond", String.valueOf(count));
    }

    /** Runs a command for the player and returns the chat lines it sent, without their prefix. */
    private static String reply(class_3222 player, String line) {
        player.chat.clear();
        server.run(player, line);
        return String.join("\n", player.chat).replace("[belneLin] ", "");
    }

    private static int total(class_3222 player) {
        // Sums the counts of the non-empty stacks in all 36 main slots.
        return player.method_31548().field_7547.stream().filter(stack -> !stack.method_7960()).mapToInt(class_1799::method_7947).sum();
    }

    /** Confirms an offer of the wager, and checks that the payout in hand and inventory matches the message. */
    private static void confirmPaysOut(class_3222 player, int wager) {
        int before = total(player);
        // The part of the held stack that is not wagered; for example, holding 50 with a wager of
        // 32 leaves 18.
        int stayed = player.method_6047().method_7947() - wager;
        Matcher outcome = Pattern.compile("(Success|Bad luck)! " + wager + " diamond became (\\d+)\\.").matcher(reply(player, "belnelin confirm"));
        assertTrue(outcome.matches());
        int returned = Integer.parseInt(outcome.group(2));
        // A win pays twice the wager, and a loss pays half with integer division, so 40 gives 80
        // or 20.
        assertEquals(outcome.group(1).equals("Success") ? wager * 2 : wager / 2, returned);
        // The hand holds at most 64: holding 40 and winning 80 leaves min(64, 0 + 80) = 64 in the
        // hand. The check on the next line then confirms that the total count changed by exactly
        // returned minus wager, so the overflow went elsewhere in the inventory.
        assertEquals(Math.min(64, stayed + returned), player.method_6047().method_7947());
        assertEquals(before - wager + returned, total(player));
    }

    @Test
    void loadingWritesTheDefaultConfigAndRegistersTheCommands() throws Exception {
        // With the file gone, starting a server must write the defaults itself.
        Files.deleteIfExists(CONFIG);
        MinecraftServer fresh = new MinecraftServer().start();
        String written = Files.readString(CONFIG);
        assertTrue(written.contains("\"maximumWager\": 64") && written.contains("\"minecraft:diamond\""));
        class_3222 player = diamonds(40);
        fresh.run(player, "belnelin");
        assertEquals("[belneLin] Gamble 40 diamond? Win: 80. Loss: 20.", player.chat.get(0));
    }

    @Test
    void prepareOffersTheHeldStack() {
        assertEquals(OFFER_40, reply(diamonds(40), "belnelin"));
    }

    @Test
    void confirmPaysOutThenCoolsDown() {
        // Slot 1 holds another 60 diamonds, so a win that overflows the hand has a partly filled
        // matching stack to land in.
        class_3222 player = MinecraftServer.player("Alex", "minecraft:diamond", "40", "minecraft:diamond", "60");
        reply(player, "belnelin");
        confirmPaysOut(player, 40);
        // The default cooldown is 3 seconds.
        assertEquals("Wait 3 seconds before gambling again.", reply(player, "belnelin"));
    }

    @Test
    void cancelDropsTheOffer() {
        class_3222 player = diamonds(40);
        reply(player, "belnelin");
        assertEquals("Pending gamble cancelled.", reply(player, "belnelin cancel"));
        assertEquals("You do not have a pending gamble.", reply(player, "belnelin cancel"));
    }

    @Test
    void itemsListsTheAllowedItems() {
        assertTrue(reply(diamonds(40), "belnelin items").startsWith("Allowed items: minecraft:coal, minecraft:iron_ingot,"));
    }

    @Test
    void helpListsTheCommands() {
        assertEquals("/belnelin - Prepare a main-hand gamble\n/belnelin confirm - Roll double or half\n/belnelin cancel | /belnelin items | /belnelin help",
                reply(diamonds(40), "belnelin help"));
    }

    @Test
    void reloadAppliesTheFileAndDropsOffers() throws Exception {
        class_3222 player = diamonds(40);
        reply(player, "belnelin");
        config("{\"maximumWager\": 10}");
        assertEquals(List.of("[belneLin] Configuration reloaded; pending gambles cancelled."), server.console);
        assertEquals("You do not have a pending gamble.", reply(player, "belnelin confirm"));
        assertTrue(reply(player, "belnelin").startsWith("Gamble 10 diamond?"));
    }

    @Test
    void leavingChangingWorldAndRespawningDropOfferAndCooldown() {
        List<Consumer<class_3222>> events = List.of(server::disconnect, server::changeWorld, player -> server.respawn(player, player));
        for (Consumer<class_3222> event : events) {
            class_3222 player = diamonds(40);
            reply(player, "belnelin");
            // Confirming starts the cooldown. The offer on the next line must succeed anyway,
            // which shows that the event cleared the cooldown.
            reply(player, "belnelin confirm");
            event.accept(player);
            assertTrue(reply(player, "belnelin").startsWith("Gamble"));
            // Firing the event a second time must drop the offer that was just made.
            event.accept(player);
            assertEquals("You do not have a pending gamble.", reply(player, "belnelin confirm"));
        }
    }

    @Test
    void configIsClampedAndSanitized() throws Exception {
        // A minimum above the maximum ends with both at 64. The invalid id is dropped, a bare
        // `dirt` is read as `minecraft:dirt`, and the list replaces the default items, so diamonds
        // are refused afterwards.
        config("{\"minimumWager\": 80, \"maximumWager\": 10, \"allowedItems\": [\"Bad Id\", \"dirt\"]}");
        String written = Files.readString(CONFIG);
        assertTrue(written.contains("\"minimumWager\": 64") && written.contains("\"maximumWager\": 64"));
        class_3222 player = MinecraftServer.player("Alex", "minecraft:dirt", "64");
        assertTrue(reply(player, "belnelin").startsWith("Gamble 64 dirt?"));
        assertEquals("This item cannot be gambled.", reply(diamonds(64), "belnelin"));
        // An empty file is treated like a missing one, and the defaults are written back.
        config("");
        assertTrue(Files.readString(CONFIG).contains("\"cooldownSeconds\": 3"));
    }

    @Test
    void wagerIsCappedAtTheMaximumWithTheRestLeftInHand() throws Exception {
        config("{\"maximumWager\": 32}");
        class_3222 player = diamonds(50);
        // 50 held and 32 wagered: a win gives 64, a loss gives 16, and 18 stay in the hand.
        assertTrue(reply(player, "belnelin").startsWith("Gamble 32 diamond? Win: 64. Loss: 16."));
        confirmPaysOut(player, 32);
    }

    @Test
    void prepareRefusals() throws Exception {
        assertEquals("Hold an eligible item in your main hand.", reply(MinecraftServer.player("Alex"), "belnelin"));
        assertEquals("This item cannot be gambled.", reply(MinecraftServer.player("Alex", "minecraft:dirt", "40"), "belnelin"));
        assertEquals("You need at least 2 items in your main hand.", reply(diamonds(1), "belnelin"));
        class_3222 player = diamonds(40);
        // The same item and count, but flagged as modified.
        player.method_31548().field_7547.set(0, new class_1799(player.method_6047().method_7909(), 40, true));
        assertEquals("Modified items cannot be gambled.", reply(player, "belnelin"));
        player = diamonds(40);
        player.spectator = true;
        assertEquals("You cannot gamble in this game mode.", reply(player, "belnelin"));
        player = diamonds(40);
        player.creative = true;
        assertEquals("You cannot gamble in this game mode.", reply(player, "belnelin"));
        config("{\"allowCreativePlayers\": true}");
        assertEquals(OFFER_40, reply(player, "belnelin"));
        // The console source has no entity, so the command refuses it.
        server.run(server.consoleSource, "belnelin");
        assertEquals("This command can only be used by a player.", server.console.get(server.console.size() - 1));
    }

    @Test
    void confirmRefusals() throws Exception {
        class_3222 player = diamonds(40);
        assertEquals("You do not have a pending gamble.", reply(player, "belnelin confirm"));
        reply(player, "belnelin");
        // The held count no longer matches the offer, so `confirm` cancels it.
        player.method_6047().method_7939(39);
        assertEquals("Your held item changed. Gamble cancelled.", reply(player, "belnelin confirm"));
        player = diamonds(40);
        // Fills the other 35 slots with full stacks so that a win of 80 would have nowhere to go.
        for (int slot = 1; slot < 36; slot++) {
            player.method_31548().field_7547.set(slot, new class_1799(player.method_6047().method_7909(), 64, false));
        }
        reply(player, "belnelin");
        assertEquals("You need enough inventory space for a possible win.", reply(player, "belnelin confirm"));
        config("{\"confirmationTimeoutSeconds\": 1}");
        player = diamonds(40);
        reply(player, "belnelin");
        // Sleeps just past the 1-second timeout.
        Thread.sleep(1100);
        assertEquals("That gamble expired. Run /belnelin again.", reply(player, "belnelin confirm"));
    }

    @Test
    void aSecondOfferReplacesTheFirst() {
        class_3222 player = diamonds(40);
        reply(player, "belnelin");
        // A different held count makes the second offer differ from the first.
        player.method_6047().method_7939(30);
        assertTrue(reply(player, "belnelin").startsWith("Your previous gamble was replaced.\nGamble 30 diamond?"));
        confirmPaysOut(player, 30);
    }

    @Test
    void reloadIsRefusedToAPlayerWhoIsNotAnOperator() {
        class_3222 player = diamonds(40);
        reply(player, "belnelin");
        // At permission level 0, the reload literal is hidden, so it reads as an unknown command.
        // The pending offer survives and still pays out.
        assertEquals("Unknown or incomplete command: belnelin reload", reply(player, "belnelin reload"));
        confirmPaysOut(player, 40);
    }
}
