// Stand-in for the game's server player: keeps the chat lines and sounds it is sent, for the host to show.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class class_3222 extends class_1297 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    public final class_1703 field_7512 = new class_1703();
    public boolean creative;
    public boolean spectator;
    public final List<String> chat = new ArrayList<>();
    public final List<String> sounds = new ArrayList<>();

    public class_3222(GameProfile profile) {
        this.profile = profile;
    }

    public UUID method_5667() {
        return profile.getId();
    }

    public GameProfile method_7334() {
        return profile;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1799 method_6047() {
        return inventory.field_7547.get(inventory.field_7545);
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        // The hand argument is ignored, so this stub always sets the main-hand slot.
        inventory.field_7547.set(inventory.field_7545, stack);
    }

    public boolean method_7325() {
        return spectator;
    }

    public boolean method_7337() {
        return creative;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        // The overlay flag is ignored: action-bar messages are kept as chat lines here.
        chat.add(message.getString());
    }

    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
        sounds.add(sound.name() + " volume " + volume + " pitch " + pitch);
    }
}
