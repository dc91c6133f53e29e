// Stand-in server: plays the game's server and the loader, loading the mod through fabric.mod.json and running typed commands.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7923;

public final class MinecraftServer {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    public final List<String> console = new ArrayList<>();
    public final class_2168 consoleSource = new class_2168(null, 4, text -> console.add(text.getString()));

    /** Creates each main entrypoint named in a fabric.mod.json on the class path, then fires command registration. */
    public MinecraftServer start() throws Exception {
        for (URL manifest : Collections.list(getClass().getClassLoader().getResources("fabric.mod.json"))) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(manifest.openStream()))) {
                for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                    ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
                }
            }
        }
        CommandRegistrationCallback.EVENT.fire(callback -> callback.register(dispatcher, null, class_2170.class_5364.DEDICATED));
        return this;
    }

    /** Runs a typed line, without its slash, for a source; an unknown or incomplete command is told to that source. */
    public int run(class_2168 source, String line) {
        try {
            return dispatcher.execute(line, source);
        } catch (IllegalArgumentException exception) {
            source.method_9213(class_2561.method_43470(exception.getMessage()));
            return 0;
        }
    }

    /** Runs a line for a player who is not an operator. */
    public int run(class_3222 player, String line) {
        // Every player runs at level 0 here, unlike the game, where operators get their level from
        // the ops list.
        return run(new class_2168(player, 0, text -> player.method_7353(text, false)), line);
    }

    public void disconnect(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.fire(listener -> listener.onPlayDisconnect(new class_3244(player), this));
    }

    public void changeWorld(class_3222 player) {
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.fire(listener -> listener.afterChangeWorld(player, new class_3218(), new class_3218()));
    }

    public void respawn(class_3222 oldPlayer, class_3222 newPlayer) {
        ServerPlayerEvents.AFTER_RESPAWN.fire(listener -> listener.afterRespawn(oldPlayer, newPlayer, false));
    }

    /** A player holding the first item-id and count pair, with the other pairs in the next slots. */
    public static class_3222 player(String name, String... slots) {
        class_3222 player = new class_3222(new GameProfile(UUID.randomUUID(), name));
        for (int pair = 0; pair + 1 < slots.length; pair += 2) {
            player.method_31548().field_7547.set(pair / 2, new class_1799(class_7923.field_41178.method_10223(class_2960.method_12829(slots[pair])), Integer.parseInt(slots[pair + 1]), false));
        }
        return player;
    }

    /** Reads commands from standard input: a line starting with / runs as the player, any other as the console. */
    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer().start();
        class_3222 player = player("Player", args);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            System.out.println("> " + line);
            if (line.startsWith("/")) {
                server.run(player, line.substring(1));
            } else {
                server.run(server.consoleSource, line);
            }
            player.chat.forEach(message -> System.out.println("player chat: " + message));
            player.sounds.forEach(sound -> System.out.println("player sound: " + sound));
            server.console.forEach(message -> System.out.println("console: " + message));
            player.chat.clear();
            player.sounds.clear();
            server.console.clear();
            for (int slot = 0; slot < player.method_31548().field_7547.size(); slot++) {
                class_1799 stack = player.method_31548().field_7547.get(slot);
                if (!stack.method_7960()) {
                    System.out.println("slot " + slot + (slot == player.method_31548().field_7545 ? " (held): " : ": ") + stack);
                }
            }
        }
    }
}
